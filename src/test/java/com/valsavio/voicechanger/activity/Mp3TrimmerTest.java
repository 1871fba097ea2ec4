/*
 * Drives the trimmer activity under Robolectric with generated tone files in a temporary folder.
 * open() starts it through intentFor and waits for the waveform to get a width, and each test then
 * works the views. Times are read back from the info text by shownTimes. click and drag call
 * Host.idle after the view event, so its effects have settled before the test asserts on them.
 * Host.install runs before every test.
 */
package com.valsavio.voicechanger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.MarkerView;

import hostparts.Host;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.SoundUtils;

@RunWith(RobolectricTestRunner.class)
public class Mp3TrimmerTest {

    /**
     * Each test gets a fresh root folder, so the tone files of one test never meet another's.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.install();
    }

    private Intent intentFor(String name) throws Exception {
        // The tone lasts 10 units, which the 10000 ms checks below treat as seconds; only the
        // extension of the name differs between the mp3 and wav runs.
        File file = Host.toneFile(new File(tmp.getRoot(), name), 10);
        // The activity receives the sound's details under the key "extra_sound_detail", built by
        // SoundUtils.findSoundDetail from the path.
        return new Intent().putExtra("extra_sound_detail", SoundUtils.findSoundDetail(file.getPath()));
    }

    private Mp3Trimmer open(String name) throws Exception {
        final Mp3Trimmer trimmer = Host.start(Mp3Trimmer.class, intentFor(name));
        // A maxPos of 0 means nothing is laid out yet, so the test polls for up to 15000 ms before
        // touching any marker or time.
        assertTrue("waveform loaded", Host.passUntil(() -> trimmer.mWaveformView.maxPos() > 0, 15000));
        return trimmer;
    }

    /** Start, end and length shown in the info text, in ms. */
    private static int[] shownTimes(Mp3Trimmer trimmer) {
        // Matches "minutes:seconds.hundredths"; the first three matches are taken as start, end
        // and length, and a missing one fails with the whole text as the message.
        Matcher m = Pattern.compile("(\\d+):(\\d+\\.\\d\\d)").matcher(trimmer.mInfo.getText());
        int[] times = new int[3];
        for (int i = 0; i < 3; i++) {
            assertTrue(trimmer.mInfo.getText().toString(), m.find());
            // Example: "0:09.98" gives 0 * 60000 + 9.98 * 1000 = 9980 ms; rounding keeps a product
            // such as 9979.999 from truncating to 9979.
            times[i] = (int) Math.round(Integer.parseInt(m.group(1)) * 60000 + Double.parseDouble(m.group(2)) * 1000);
        }
        return times;
    }

    private static int left(MarkerView marker) {
        // The marker's left margin is its x position, so end minus start is the selected width in
        // pixels.
        return ((FrameLayout.LayoutParams) marker.getLayoutParams()).leftMargin;
    }

    private static void click(View view) {
        view.performClick();
        Host.idle();
    }

    @Test
    public void showsMp3AndWavWithWaveformAndMarkersAtTheEnds() throws Exception {
        for (String name : new String[]{"tone.mp3", "tone.wav"}) {
            Mp3Trimmer trimmer = open(name);
            assertEquals("Unknown - tone", trimmer.mArtistAndName.getText().toString());
            int[] times = shownTimes(trimmer);
            assertEquals(name, 0, times[0]);
            assertEquals(name, 10000, times[1], 150);
            assertEquals(name, 10000, times[2], 150);
            // With both markers at the ends, the gap between them equals the waveform's full
            // width.
            assertEquals(name, trimmer.mWaveformView.maxPos(), left(trimmer.mEndMarker) - left(trimmer.mStartMarker));

            View wave = trimmer.mWaveformView;
            Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
            wave.draw(new Canvas(bitmap));
            int accent = ContextCompat.getColor(trimmer, R.color.colorAccent);
            // Samples one pixel column, 10 px past half the marker size, and counts the rows
            // painted in the accent colour.
            int column = trimmer.mMarkerSize / 2 + 10;
            int loud = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                loud += bitmap.getPixel(column, y) == accent ? 1 : 0;
            }
            // the tone fills most of the height between the paddings
            assertTrue(name + " drawn rows " + loud, loud > (wave.getHeight() - 2 * trimmer.mDefaultMargin) / 2);
            // Closes this trimmer before the loop opens the next file.
            Host.back();
        }
    }

    @Test
    public void playsFromTheStartMarkerPausesAndStepsFiveSecondsWithinTheAudio() throws Exception {
        Mp3Trimmer trimmer = open("tone.mp3");
        click(trimmer.mPlayPauseButton);
        assertTrue(trimmer.mPlayer.isPlaying());
        assertEquals("Pause", trimmer.mPlayPauseButton.getContentDescription());
        // Play starts from the start marker, which is still at 0 here.
        int started = trimmer.mPlayer.getCurrentPosition();
        Host.pass(1000);
        click(trimmer.mPlayPauseButton);
        assertFalse(trimmer.mPlayer.isPlaying());
        assertEquals("Play", trimmer.mPlayPauseButton.getContentDescription());
        int paused = trimmer.mPlayer.getCurrentPosition();
        // the main looper's clock also moves on for the screen's frames
        assertTrue(paused - started >= 1000 && paused - started < 1500);

        View forward = trimmer.findViewById(R.id.ffwd);
        View rewind = trimmer.findViewById(R.id.rew);
        click(forward);
        // One forward step adds exactly 5000 ms to the paused position.
        assertEquals(paused + 5000, trimmer.mPlayer.getCurrentPosition());
        click(forward);
        int duration = trimmer.mPlayer.getDuration();
        // Example: paused at 1100, the first step reaches 6100 and the second would reach 11100,
        // past the audio, so the position stops at the duration.
        assertEquals(duration, trimmer.mPlayer.getCurrentPosition());
        click(rewind);
        // Rewind from the end subtracts 5000; the next two steps would go below 0 and stop there.
        assertEquals(duration - 5000, trimmer.mPlayer.getCurrentPosition());
        click(rewind);
        click(rewind);
        assertEquals(0, trimmer.mPlayer.getCurrentPosition());

        // before the start marker, play starts at the marker
        drag(trimmer.mStartMarker, 40);
        click(trimmer.mPlayPauseButton);
        assertTrue(trimmer.mPlayer.isPlaying());
        // The 40 px drag is converted to a time, and play must start no more than 500 ms after it.
        int startMs = trimmer.mWaveformView.pixelsToMillisecs(40);
        assertTrue(trimmer.mPlayer.getCurrentPosition() >= startMs);
        assertTrue(trimmer.mPlayer.getCurrentPosition() < startMs + 500);
    }

    @Test
    public void zoomChangesTheLevelStopsAtItsLimitsAndKeepsTheMarkerTimes() throws Exception {
        Mp3Trimmer trimmer = open("tone.wav");
        int level = trimmer.mWaveformView.getZoomLevel();
        int width = trimmer.mWaveformView.maxPos();
        click(trimmer.mZoomIn);
        assertEquals(level + 1, trimmer.mWaveformView.getZoomLevel());
        // One zoom step doubles the width, allowing 1 px for rounding.
        assertEquals(2 * width, trimmer.mWaveformView.maxPos(), 1);
        for (int i = 0; i < 10; i++) {
            click(trimmer.mZoomIn);
        }
        int max = trimmer.mWaveformView.getZoomLevel();
        // Ten more steps stop at level 5, the upper limit.
        assertEquals(5, max);
        // Zooming changes the scale but not the end marker's time.
        assertEquals(10000, shownTimes(trimmer)[1], 150);
        for (int i = 0; i < 10; i++) {
            click(trimmer.mZoomOut);
        }
        // Ten steps out from 5 stop at level 0, the lower limit.
        assertEquals(0, trimmer.mWaveformView.getZoomLevel());
        assertEquals(10000, shownTimes(trimmer)[1], 150);
    }

    /**
     * DOWN at x 100, then MOVE and UP at 100 + dx, 10 ms apart and sharing one down time, so dx is
     * the distance moved.
     */
    private static void drag(MarkerView marker, float dx) {
        long t = SystemClock.uptimeMillis();
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 10, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 10, 0));
        Host.idle();
    }

    @Test
    public void draggedMarkersMoveButStayOnTheAudioAndInOrder() throws Exception {
        Mp3Trimmer trimmer = open("tone.wav");
        drag(trimmer.mStartMarker, 40);
        assertEquals(trimmer.mWaveformView.pixelsToMillisecs(40), shownTimes(trimmer)[0], 10);
        // Dragging far to the left clamps the start marker at the beginning of the audio.
        drag(trimmer.mStartMarker, -1000);
        assertEquals(0, shownTimes(trimmer)[0]);
        drag(trimmer.mStartMarker, 40);
        // The end marker pushed far to the left stops at the start marker, so start and end times
        // become equal.
        drag(trimmer.mEndMarker, -100000);
        int[] times = shownTimes(trimmer);
        assertEquals(times[0], times[1]);
        // Pushed far to the right, the end marker stops at the end of the audio.
        drag(trimmer.mEndMarker, 100000);
        assertEquals(10000, shownTimes(trimmer)[1], 150);
    }

    @Test
    public void bannerStaysHiddenUntilItsLoadAnswers() throws Exception {
        // A controller is built by hand so the banner can be checked between create and resume.
        ActivityController<Mp3Trimmer> controller = Robolectric.buildActivity(Mp3Trimmer.class, intentFor("tone.wav"));
        controller.create();
        View banner = controller.get().findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        controller.start().resume();
        Host.idle();
        // The banner is shown only after resume and after the looper has run the load.
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
