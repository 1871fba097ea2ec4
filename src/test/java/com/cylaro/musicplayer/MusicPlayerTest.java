/*
 * Checks the MusicPlayer Activity's playback of a SoundDetail passed as the "song_detail" extra.
 * The tests cover the title and artist labels, the play/pause button, seeking by a touch on
 * MaskProgressView, and closing at the track's end. They also cover media-store rows played
 * through their content Uri, unreadable files, and pauses caused by the lifecycle and by audio
 * focus. Each test builds 5-second tone files in a temporary folder, starts the Activity through
 * Host, and reads the private mediaPlayer field by reflection to check its state. Host.pass and
 * Host.idle advance the looper, so timed progress and posted work run.
 */
package com.cylaro.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cylaro.musicplayer.widget.MaskProgressView;
import com.valsavio.voicechanger.model.SoundDetail;

import hostparts.Host;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.R;
import unnamed.SoundUtils;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.install();
    }

    private File tone(String name) throws Exception {
        // Every tone lasts 5 seconds, so a quarter of a track is 1250 ms.
        return Host.toneFile(new File(tmp.getRoot(), name), 5);
    }

    private static Intent play(SoundDetail detail) {
        return new Intent().putExtra("song_detail", detail);
    }

    private static MediaPlayer player(MusicPlayer activity) throws Exception {
        // Reflection on the private field named mediaPlayer; renaming that field breaks every test
        // here.
        Field field = MusicPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    private static String text(MusicPlayer activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        // Runs the work the click posted before the test checks any state.
        Host.idle();
    }

    @Test
    public void playsAFileTapPausesAndResumesDragSeeksAndTheEndCloses() throws Exception {
        SoundDetail detail = SoundUtils.findSoundDetail(tone("walk.wav").getPath());
        // A file outside the media store gets soundId -1; its title comes from the file name and
        // its artist is a default.
        assertEquals(-1, detail.getSoundId());
        MusicPlayer activity = Host.start(MusicPlayer.class, play(detail));
        MediaPlayer player = player(activity);
        MaskProgressView progress = activity.findViewById(R.id.mask_progress_view);
        View button = activity.findViewById(R.id.mp_button);
        assertEquals("walk", text(activity, R.id.track_name));
        assertEquals("Unknown", text(activity, R.id.track_artist));
        assertTrue(player.isPlaying());
        int started = progress.getCurrentMillis();
        // One simulated second should move the progress by about 1000 ms; the test accepts 900 up
        // to 1499.
        Host.pass(1000);
        int advanced = progress.getCurrentMillis() - started;
        assertTrue("advanced " + advanced, advanced >= 900 && advanced < 1500);

        tap(button);
        assertFalse(player.isPlaying());
        assertEquals("Play", button.getContentDescription());
        int paused = progress.getCurrentMillis();
        // While paused, half a second passes and the progress must not move.
        Host.pass(500);
        assertEquals(paused, progress.getCurrentMillis());

        // a drag ending at 3 o'clock is a quarter of the track
        float x = progress.getWidth() - 1;
        // The right edge at mid-height is the ring's 3 o'clock point, a quarter turn from the top,
        // so 0.25 × 5000 = 1250 ms.
        float y = progress.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Only a down and an up at the same point; no move events are sent for the seek.
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle();
        // Both the player and the view land on 1250 ms, within 10 ms.
        assertEquals(1250, player.getCurrentPosition(), 10);
        assertEquals(1250, progress.getCurrentMillis(), 10);

        tap(button);
        assertTrue(player.isPlaying());
        assertEquals("Pause", button.getContentDescription());

        // From 1250 ms, 3750 ms of track remain; within 6000 ms the track ends and the Activity
        // leaves the top and finishes.
        assertTrue(Host.passUntil(() -> Host.top() != activity, 6000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsAMediaStoreRowThroughItsUri() throws Exception {
        File file = tone("song.mp3");
        // Adds a media-store row for the file with title Song and artist Band, which
        // findSoundDetail then finds with a positive id.
        Host.addToMediaStore(file, "Song", "Band", 0);
        SoundDetail detail = SoundUtils.findSoundDetail(file.getPath());
        assertTrue(detail.getSoundId() > 0);
        MusicPlayer activity = Host.start(MusicPlayer.class, play(detail));
        assertEquals("Song", text(activity, R.id.track_name));
        assertEquals("Band", text(activity, R.id.track_artist));
        assertTrue(player(activity).isPlaying());
        // The player was handed the row's content Uri rather than the file path.
        assertEquals(DataSource.toDataSource(activity, Uri.parse(detail.getMediaUri())),
                shadowOf(player(activity)).getDataSource());
    }

    @Test
    public void aFileThePlayerCannotOpenShowsTheErrorAndCloses() throws Exception {
        // A zero-byte file, which the player cannot open.
        File bad = tmp.newFile("bad.mp3");
        // Only create(): the error toast and the finish already happen in onCreate.
        MusicPlayer activity = Robolectric.buildActivity(MusicPlayer.class,
                play(new SoundDetail(-1, "Unknown", "bad", bad.getPath(), 0))).create().get();
        assertEquals("Cannot play this audio file", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumesOnlyAfterAPauseFromOnPauseAndFocusLossPauses() throws Exception {
        SoundDetail detail = SoundUtils.findSoundDetail(tone("walk.wav").getPath());
        ActivityController<MusicPlayer> controller = Robolectric.buildActivity(MusicPlayer.class, play(detail)).setup();
        MusicPlayer activity = controller.get();
        MediaPlayer player = player(activity);
        // A lifecycle pause stops playback that was running, and resume starts it again.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        tap(activity.findViewById(R.id.mp_button));
        // After the user's own pause, a pause followed by a resume leaves it paused.
        controller.pause().resume();
        assertFalse(player.isPlaying());

        tap(activity.findViewById(R.id.mp_button));
        // A transient focus loss pauses playback and sets the button back to Play; regaining focus
        // does not restart it.
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        assertEquals("Play", activity.findViewById(R.id.mp_button).getContentDescription());
        activity.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
    }
}
