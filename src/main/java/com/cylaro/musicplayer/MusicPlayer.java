/*
 * Plays one sound passed in the starting intent and keeps a progress view and a play/pause button
 * in step with the player. onCreate builds the MediaPlayer first; on failure it shows a toast and
 * closes, otherwise it wires up the views, starts playback, keeps the screen on and takes audio
 * focus. Lifecycle pauses, focus loss and button clicks all go through play and pause, which drive
 * the player, the progress view and the button together. The shouldResume flag carries the
 * paused-by-lifecycle state from onPause to onResume, and the end of the track closes the screen.
 */
package com.cylaro.musicplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.valsavio.voicechanger.model.SoundDetail;
import com.cylaro.musicplayer.widget.MaskProgressView;
import com.cylaro.musicplayer.widget.PlayPauseView;
import com.cylaro.widget.MarqueeTextView;

import java.io.File;
import java.util.ArrayList;

import unnamed.OnProgressDraggedListener;
import unnamed.R;

public class MusicPlayer extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
        View.OnClickListener, OnProgressDraggedListener {

    private MediaPlayer mediaPlayer;
    private MaskProgressView progressView;
    private PlayPauseView playPauseView;
    /**
     * Set only when onPause stopped active playback, so onResume restarts only what the lifecycle
     * paused, not a track the user paused.
     */
    private boolean shouldResume;

    private AudioManager audioManager;

    private ArrayList<SoundDetail> songList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        SoundDetail songDetail = getIntent().getParcelableExtra("song_detail");
        songList = getIntent().getParcelableArrayListExtra("list_song_detail");

        if (!prepareMediaPlayer(songDetail)) {
            Toast.makeText(this, R.string.msg_error_create_player, Toast.LENGTH_LONG).show();
            finish();

        } else {
            mediaPlayer.setOnCompletionListener(this);

            progressView = findViewById(R.id.mask_progress_view);
            progressView.setCoverImage(songDetail.getAlbumArtUri());
            progressView.setMaxMillis((int) songDetail.getDuration());
            progressView.setOnProgressDraggedListener(this);

            MarqueeTextView songTitle = findViewById(R.id.track_name);
            songTitle.setText(songDetail.getTitle());

            MarqueeTextView songArtist = findViewById(R.id.track_artist);
            songArtist.setText(songDetail.getArtist());

            playPauseView = findViewById(R.id.mp_button);
            playPauseView.setOnClickListener(this);

            // Needs progressView and playPauseView assigned above; if called earlier, it would
            // dereference null fields.
            play();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    private boolean prepareMediaPlayer(SoundDetail songDetail) {
        // A sound id of -1 selects a file path outside the library; any other id plays from its
        // media URI.
        if (songDetail.getSoundId() == -1) { //sound from external ( not in library)
            Uri externalTrack = Uri.fromFile(new File(songDetail.getPath()));
            mediaPlayer = MediaPlayer.create(this, externalTrack);
        } else {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(songDetail.getMediaUri()));
        }

        // MediaPlayer.create returns null when the source cannot be prepared, and onCreate turns
        // that into a toast and finish.
        return mediaPlayer != null;
    }

    @Override
    public void onProgressDragged(int millis) {
        mediaPlayer.seekTo(millis);
    }

    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldResume && !mediaPlayer.isPlaying()) {
            play();
            shouldResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            pause();
            shouldResume = true;
        }
    }

    @Override
    public void onProgressChanged(int millis) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
       finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation for every finish, including the one after
        // track completion.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // When creation failed, finish from onCreate still leads here with a null player and no
        // audioManager, so both are skipped.
        if (mediaPlayer != null) {
            audioManager.abandonAudioFocus(this);
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void play() {
        mediaPlayer.start();
        progressView.startProgress();
        playPauseView.morphToPause();
    }

    private void pause() {
        mediaPlayer.pause();
        progressView.pauseProgress();
        playPauseView.morphToPlay();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus loss codes are negative and gain codes are positive, so any loss, transient
        // or not, pauses playback.
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pause();
            }
        }
    }
}
