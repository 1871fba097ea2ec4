/*
 * Lets the user pick a range of an audio file with two markers on its waveform, and plays the
 * file, pausing once playback passes the end marker. Marker positions are kept in waveform pixels
 * and converted to milliseconds through the WaveformView whenever the player needs them. Zooming
 * converts them to milliseconds and back, so they keep their times. Every change ends in
 * updateDisplay, which scrolls to the playback head or to the last moved marker and then places
 * the markers. The waveform is decoded on a worker thread after the player is created, so until it
 * arrives both markers sit at 0.
 */
package com.valsavio.voicechanger.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.cylaro.musicplayer.widget.PlayPauseView;
import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.MarkerView;
import com.valsavio.voicechanger.customview.WaveformView;
import com.valsavio.voicechanger.model.SoundDetail;
import com.zallalor.androidlame.WaveReader;

import de.sciss.jump3r.Main;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import unnamed.SoundUtils;

/**
 * Shows the waveform of the audio of its intent ("extra_sound_detail") with a start and an end
 * marker, and plays it from the start marker up to the end marker.
 */
public class Mp3Trimmer extends BaseActivity implements MarkerView.Listener {

    /**
     * Samples per waveform column. Each gain entry covers this many samples, and setAudio receives
     * the same value so it can convert columns to time.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    /**
     * Step of the rewind and fast-forward buttons.
     */
    private static final int STEP_MILLIS = 5000;
    private static final int TICK_MILLIS = 100;

    @BindView(R.id.waveform)
    WaveformView mWaveformView;
    @BindView(R.id.startmarker)
    MarkerView mStartMarker;
    @BindView(R.id.endmarker)
    MarkerView mEndMarker;
    @BindView(R.id.info)
    TextView mInfo;
    @BindView(R.id.pre_artist_and_music_name)
    TextView mArtistAndName;
    @BindView(R.id.play)
    PlayPauseView mPlayPauseButton;
    @BindView(R.id.zoom_in)
    ImageView mZoomIn;
    @BindView(R.id.zoom_out)
    ImageView mZoomOut;
    @BindColor(R.color.colorAccent)
    int mColorAccent;
    @BindColor(R.color.white)
    int mTextColorPrimary;
    @BindDimen(R.dimen.knob_size)
    int mMarkerSize;
    @BindDimen(R.dimen.default_margin)
    int mDefaultMargin;

    /**
     * Null until onCreate creates it and again after onDestroy. The background load checks it so
     * that a closed screen is left alone.
     */
    MediaPlayer mPlayer;
    private final Handler mHandler = new Handler();
    /** Marker positions and the first shown position, in waveform pixels. */
    private int mStartPos;
    private int mEndPos;
    private int mOffset;
    /** The position kept in view while not playing: the last moved marker. */
    private int mFocusPos;
    /**
     * The finger's raw x and the marker's position when a touch began. A move applies the finger's
     * offset from these, one screen pixel per waveform column.
     */
    private float mTouchStart;
    private int mTouchInitialPos;

    /**
     * Checked against endMillis on every tick, so playback pauses within about one tick past the
     * end marker. Once the player is no longer playing, the chain stops.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.isPlaying() && mPlayer.getCurrentPosition() >= endMillis()) {
                pausePlayback();
            }
            updateDisplay();
            if (mPlayer.isPlaying()) {
                mHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_trimmer);

        SoundDetail sound = SoundUtils.getSoundDetailFromIntent(getIntent());
        if (sound != null) {
            mPlayer = MediaPlayer.create(this, Uri.fromFile(new File(sound.getPath())));
        }
        // A missing sound detail and a file the player cannot open both end here, so the code
        // below may assume sound is not null.
        if (mPlayer == null) {
            Toast.makeText(this, R.string.msg_error_create_player, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // At the end of the file the button is reset and the display redrawn. The tick stops on
        // its own because isPlaying turns false.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayPauseButton.morphToPlay();
                updateDisplay();
            }
        });

        mArtistAndName.setText(getString(R.string.artist_and_title, sound.getArtist(), sound.getTitle()));
        mArtistAndName.setTextColor(mTextColorPrimary);
        mInfo.setTextColor(mColorAccent);
        // Half a marker of padding on each side lets a marker centred on the first or last
        // position stay inside the screen.
        mWaveformView.setPadding(mMarkerSize / 2, mDefaultMargin, mMarkerSize / 2, mDefaultMargin);
        // Scrolling depends on the waveform's width, which is zero before layout. Redrawing when
        // the width changes places the markers once the width is known.
        mWaveformView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft) {
                    updateDisplay();
                }
            }
        });
        mStartMarker.setListener(this);
        mEndMarker.setListener(this);
        // First draw, before the waveform exists, with both markers at 0.
        updateDisplay();
        loadWaveform(new File(sound.getPath()));
    }

    /**
     * Decodes the audio on a worker thread (an MP3 through a WAV in the cache), then shows it with
     * the markers at both ends.
     */
    private void loadWaveform(final File file) {
        // Only an .mp3 extension, in any letter case, is decoded first; any other file is read
        // directly as WAV. The decoded file has a fixed name, so each load overwrites the previous
        // one.
        final File wav = file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")
                ? new File(getCacheDir(), "trimmer_decoded.wav") : file;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (wav != file) {
                        new Main().run(new String[]{"--silent", "--decode", file.getPath(), wav.getPath()});
                    }
                    WaveReader reader = new WaveReader(wav);
                    final int[] gains;
                    try {
                        reader.open();
                        gains = readFrameGains(reader);
                    } finally {
                        // The reader is closed even when reading fails; getSampleRate is then
                        // called on the closed reader.
                        reader.close();
                    }
                    final int sampleRate = reader.getSampleRate();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mPlayer is null once onDestroy has run, so a load that finishes
                            // after the screen closed changes nothing.
                            if (mPlayer != null) {
                                mWaveformView.setAudio(gains, sampleRate, SAMPLES_PER_FRAME);
                                // The new waveform selects the whole audio, from the first column
                                // to the last.
                                mStartPos = 0;
                                mEndPos = mWaveformView.maxPos();
                                updateDisplay();
                            }
                        }
                    });
                } catch (IOException e) {
                    // A decoding or reading failure is only logged, and both markers stay at 0
                    // with no waveform.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** The peak amplitude of each frame of SAMPLES_PER_FRAME samples, over both channels. */
    static int[] readFrameGains(WaveReader reader) throws IOException {
        short[] left = new short[SAMPLES_PER_FRAME];
        short[] right = new short[SAMPLES_PER_FRAME];
        // Starts at 64 entries and doubles when full; the final copy trims it to the frames
        // actually read.
        int[] gains = new int[64];
        int count = 0;
        int read;
        // A short read marks the end. For example, 2500 samples give frames of 1024, 1024 and 452,
        // and the loop stops after the third. A read of 0 or less adds no frame.
        do {
            read = reader.getChannels() == 2
                    ? reader.readStereo(left, right, SAMPLES_PER_FRAME)
                    : reader.readMono(left, SAMPLES_PER_FRAME);
            if (read > 0) {
                int peak = 0;
                for (int i = 0; i < read; i++) {
                    // Math.abs works on the value widened to int, so -32768 becomes 32768 without
                    // overflow. Mono reads fill only left, which is why only stereo also checks
                    // right.
                    peak = Math.max(peak, Math.abs(left[i]));
                    if (reader.getChannels() == 2) {
                        peak = Math.max(peak, Math.abs(right[i]));
                    }
                }
                if (count == gains.length) {
                    gains = Arrays.copyOf(gains, count * 2);
                }
                gains[count++] = peak;
            }
        } while (read == SAMPLES_PER_FRAME);
        return Arrays.copyOf(gains, count);
    }

    @OnClick(R.id.play)
    void togglePlayPause() {
        if (mPlayer.isPlaying()) {
            pausePlayback();
        } else {
            // Playback resumes where it paused if that point lies inside the range. Otherwise it
            // jumps to the start marker, for example after pausing at the end marker or after
            // moving the start past the paused point.
            int position = mPlayer.getCurrentPosition();
            int startMs = mWaveformView.pixelsToMillisecs(mStartPos);
            if (position < startMs || position >= endMillis()) {
                mPlayer.seekTo(startMs);
            }
            mPlayer.start();
            mPlayPauseButton.morphToPause();
            // Posted rather than run inline, so the first end check happens on the next message
            // loop pass.
            mHandler.post(mTick);
        }
        updateDisplay();
    }

    /** Where playback stops: the end marker, or the end of the audio if that comes first. */
    private int endMillis() {
        // Capping by the duration means an end marker beyond the last sample still stops at the
        // real end.
        return Math.min(mWaveformView.pixelsToMillisecs(mEndPos), mPlayer.getDuration());
    }

    private void pausePlayback() {
        mPlayer.pause();
        mPlayPauseButton.morphToPlay();
        mHandler.removeCallbacks(mTick);
    }

    @OnClick(R.id.zoom_in)
    void waveformZoomIn() {
        // Markers are read as times before zoomIn changes the pixel scale and then mapped back, so
        // each keeps its time.
        int startMs = mWaveformView.pixelsToMillisecs(mStartPos);
        int endMs = mWaveformView.pixelsToMillisecs(mEndPos);
        mWaveformView.zoomIn();
        setPositionsFromMillis(startMs, endMs);
    }

    @OnClick(R.id.zoom_out)
    void waveformZoomOut() {
        int startMs = mWaveformView.pixelsToMillisecs(mStartPos);
        int endMs = mWaveformView.pixelsToMillisecs(mEndPos);
        mWaveformView.zoomOut();
        setPositionsFromMillis(startMs, endMs);
    }

    private void setPositionsFromMillis(int startMs, int endMs) {
        mStartPos = mWaveformView.millisecsToPixels(startMs);
        // Only the end is capped to the new last column. The view then centres on the start
        // marker.
        mEndPos = Math.min(mWaveformView.maxPos(), mWaveformView.millisecsToPixels(endMs));
        mFocusPos = mStartPos;
        updateDisplay();
    }

    @OnClick(R.id.rew)
    void rewind5Seconds() {
        // Clamped to 0..duration. The seek may land outside the marked range; playback then
        // continues until the tick sees the end marker.
        mPlayer.seekTo(Math.max(0, mPlayer.getCurrentPosition() - STEP_MILLIS));
        updateDisplay();
    }

    @OnClick(R.id.ffwd)
    void forward5Seconds() {
        mPlayer.seekTo(Math.min(mPlayer.getDuration(), mPlayer.getCurrentPosition() + STEP_MILLIS));
        updateDisplay();
    }

    /** Moves a marker, keeping the start marker before the end marker and both on the audio. */
    private void setMarkerPos(MarkerView marker, int pos) {
        // The start stays in 0..end and the end in start..last column, so start <= end holds after
        // every move. For example, dragging the start to 500 while the end is at 300 leaves the
        // start at 300.
        if (marker == mStartMarker) {
            mStartPos = Math.max(0, Math.min(pos, mEndPos));
            mFocusPos = mStartPos;
        } else {
            mEndPos = Math.max(mStartPos, Math.min(pos, mWaveformView.maxPos()));
            mFocusPos = mEndPos;
        }
        updateDisplay();
    }

    private int markerPos(MarkerView marker) {
        return marker == mStartMarker ? mStartPos : mEndPos;
    }

    private void updateDisplay() {
        // Visible columns: the view width minus one marker, matching the half-marker padding on
        // each side.
        int width = Math.max(0, mWaveformView.getWidth() - mMarkerSize);
        int maxPos = mWaveformView.maxPos();
        // -1 means no playback head. While playing, the view follows the head; otherwise it
        // follows the last moved marker.
        int playPos = mPlayer.isPlaying() ? mWaveformView.millisecsToPixels(mPlayer.getCurrentPosition()) : -1;
        int focus = playPos >= 0 ? playPos : mFocusPos;
        // Centres the focus, then clamps so the view never scrolls before column 0 or past the
        // last full screen. For example, with width 600 and maxPos 2000, focus 100 gives offset 0
        // and focus 1900 gives 1400.
        mOffset = Math.max(0, Math.min(focus - width / 2, maxPos - width));
        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.setPlayback(playPos);
        placeMarker(mStartMarker, mStartPos);
        placeMarker(mEndMarker, mEndPos);
        mInfo.setText(getString(R.string.trimmer_info, formatTime(mWaveformView.pixelsToMillisecs(mStartPos)),
                formatTime(mWaveformView.pixelsToMillisecs(mEndPos)), formatTime(mPlayer.getDuration())));
    }

    private void placeMarker(MarkerView marker, int pos) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) marker.getLayoutParams();
        // The margin is the column minus the scroll offset, so it can be negative or past the
        // width when the marker is scrolled out of view.
        params.leftMargin = pos - mOffset;
        marker.setLayoutParams(params);
    }

    private static String formatTime(int millis) {
        // Minutes, then seconds with two decimals padded to five characters. For example, 83450 ms
        // gives 1:23.45 and 5000 ms gives 0:05.00.
        return String.format(Locale.US, "%d:%05.2f", millis / 60000, (millis % 60000) / 1000.0);
    }

    @Override
    public void onKeyLeft(MarkerView marker, int multiplier) {
        // multiplier is applied as a count of waveform columns.
        setMarkerPos(marker, markerPos(marker) - multiplier);
    }

    @Override
    public void onKeyRight(MarkerView marker, int multiplier) {
        setMarkerPos(marker, markerPos(marker) + multiplier);
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onKeyCenter(MarkerView marker) {
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onTouchStart(MarkerView marker, float rawX) {
        // rawX is measured on the screen, so the offset does not depend on where the marker has
        // moved.
        mTouchStart = rawX;
        mTouchInitialPos = markerPos(marker);
    }

    @Override
    public void onTouchMove(MarkerView marker, float rawX) {
        setMarkerPos(marker, mTouchInitialPos + (int) (rawX - mTouchStart));
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    @Override
    public void onTouchEnd(MarkerView marker) {
        // A final redraw once the marker is released.
        updateDisplay();
    }

    @Override
    public void onDestroy() {
        // The pending tick is removed before release so it cannot query a released or null player.
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
