/*
 * Lists tracks from TrackRepository in a RecyclerView, narrows them with a search box, and plays
 * the chosen one through a single MediaPlayer with a control bar. Adapter callbacks and the
 * previous, next and play buttons all lead into playItem. playItem either resumes a paused player
 * or hands the file to TrackRepository.playFile, then starts a one-second ProgressTicker. current,
 * currentItem with its playing flag, paused, playedSeconds and the static durationSeconds are
 * shared by these methods, the ticker and SeekListener. initViews must run before any playback
 * method, because it creates the player and looks up the views they touch.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennero.voicechanger.R;
import com.fennero.voicechanger.ResultActivity;
import com.valsavio.voicechanger.customview.WaveBar;

import java.util.ArrayList;

public class PlayerFragment extends BaseFragment implements TextWatcher, View.OnKeyListener, RecordListAdapter.OnRecordActionListener {

    /**
     * Length of the current track in whole seconds, set by playItem and compared by ProgressTicker
     * against playedSeconds; e.g. a duration of 185400 ms gives 185.
     */
    private static long durationSeconds = 0;

    private AppCompatSeekBar seekBar;
    private RecyclerView recyclerView;
    private RelativeLayout playerLayout;
    private AppCompatImageView playButton;

    private TextView elapsedView;

    private TextView titleView;
    private EditText searchInput;

    private BaseEntry currentItem;
    private WaveBar waveBar;

    private MediaPlayer player;
    /**
     * Index into TrackRepository.tracks of the current item; filterList sets it to -1 when the
     * search leaves that item out.
     */
    private int current;

    /**
     * True from pausePlayback until the next playItem; it tells playItem to call start() on the
     * prepared player instead of loading the file again.
     */
    private boolean paused;
    private RecordListAdapter adapter;

    private String currentPath;
    private Handler progressHandler;

    /**
     * Elapsed time counted by the ticker and overwritten by user seeks; it is never read back from
     * the player.
     */
    private int playedSeconds;
    private Runnable progressTask;

    public static PlayerFragment newInstance() {
        return new PlayerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void initViews() {
        // One player is reused for every track: stopPlayback resets it and onDestroy releases it.
        player = new MediaPlayer();

        searchInput = findViewById(R.id.etSearch);
        recyclerView = findViewById(R.id.rv_list);
        playButton = findViewById(R.id.ivPlayStop);

        elapsedView = findViewById(R.id.tvTimeRun);
        titleView = findViewById(R.id.tvTitle);
        seekBar = findViewById(R.id.sb_player);

        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        playerLayout = findViewById(R.id.rl_contain_item_control_music);

        adapter = new RecordListAdapter(getContext());
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(this);
        searchInput.setOnKeyListener(this);

        findViewById(R.id.ic_previous_music_playing).setOnClickListener(this);
        findViewById(R.id.ic_next_music_playing).setOnClickListener(this);
        // All three control buttons are handled by onClick below.
        findViewById(R.id.ivPlayStop).setOnClickListener(this);

        // The listener keeps a reference to this fragment and writes its fields directly.
        seekBar.setOnSeekBarChangeListener(new SeekListener(this));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke re-filters from the full playlist, so deleting characters widens the
        // result again.
        filterList(searchInput.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("aaa", "afterTextChanged: ");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the key-down of Enter or D-pad center, so those keys never reach the
        // field's own handling; every other key passes through.
        return event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER);
    }

    /**
     * Case-insensitive substring match on title, so an empty key keeps every item. When playlist is
     * null, tracks is left as it was. current follows the current item into the new list, or is -1
     * when the search leaves it out.
     */
    private void filterList(String key) {
        ArrayList<SongInfo> items = new ArrayList<>();
        if (TrackRepository.playlist != null) {
            for (SongInfo item : TrackRepository.playlist) {
                if (item.title.toLowerCase().contains(key.toLowerCase())) {
                    items.add(item);
                }
            }
            // tracks is replaced by the filtered list, and playItem and playNext index into it,
            // while playlist keeps every song.
            TrackRepository.tracks = items;
            // Example: titles "Alpha", "Beta", "Cello" with "Beta" current; the key "ce" keeps
            // only "Cello", so current becomes -1.
            current = items.indexOf(currentItem);
            adapter.notifyDataSetChanged();
            // Positions have changed, so the list returns to the top.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onPlayToggled(int index, WaveBar waveBar) {
        if (TrackRepository.tracks != null) {
            // Tapping the row that is already current keeps paused, so a paused track resumes; a
            // different row starts from the beginning.
            if (current != index) paused = false;

            current = index;
            this.waveBar = waveBar;

            playItem(current);
        }
    }

    private void startProgressTicker() {
        // A new Handler and task are made on each start; playItem stops the previous task first,
        // so only one ticker runs.
        progressHandler = new Handler();
        progressTask = new ProgressTicker(PlayerFragment.this);
        progressHandler.postDelayed(progressTask, 1000L);
    }

    public void stopProgressTicker() {
        // Clearing playing here is what makes onClick choose playItem over pausePlayback on the
        // next tap.
        if (currentItem != null) currentItem.playing = false;
        if (progressHandler != null && progressTask != null)
            progressHandler.removeCallbacks(progressTask);
    }

    @Override
    public void onRecordSelected(String path) {
        currentPath = path;

        // Request code 121 carries the launch through onRequestPermissionsResult once the
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
        } else {
            // Stops the player so audio does not continue under the result screen.
            stopPlayback();

            Intent intent = new Intent(getActivity(), ResultActivity.class);
            intent.putExtra("key_path_file_change_voice", path);
            intent.putExtra("from_open_folder_tab", true);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_previous_music_playing:
                playPrevious();
                break;

            case R.id.ic_next_music_playing:
                playNext();
                break;

            case R.id.ivPlayStop:
                // When paused, playItem(current) resumes rather than restarting.
                if (currentItem.playing) {
                    pausePlayback();
                } else {
                    playItem(current);
                }
                break;
        }
    }

    private void playItem(int position) {
        if (TrackRepository.tracks != null) {
            playerLayout.setVisibility(View.VISIBLE);
            // -1: the current item is left out by the search, and stays the one played.
            if (position >= 0) currentItem = TrackRepository.tracks.get(position);
            // A tap on an item that is already playing does nothing, so its playback is not
            // restarted.
            if (!currentItem.playing) {
                stopProgressTicker();
                TrackRepository.setPlayingTrack(position);
                currentItem.playing = true;
                playButton.setImageResource(R.drawable.btn_pause_item_control_music);
                titleView.setText(currentItem.title);
                // Integer division drops the fraction: 185400 ms gives 185, so the bar ends up to
                // a second short of the file.
                durationSeconds = currentItem.duration / 1000L;

                // resume a paused track, otherwise start the file from the beginning
                if (paused) {
                    player.start();
                    paused = false;
                } else {
                    elapsedView.setText("00:00");
                    playedSeconds = 0;
                    TrackRepository.playFile(player, currentItem.path);
                }

                // On resume, playedSeconds still holds the paused position, so the bar continues
                // from there; a new file starts it at 0.
                seekBar.setProgress(playedSeconds);
                seekBar.setMax((int) durationSeconds);
                startProgressTicker();
                recyclerView.scrollToPosition(position);
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * The player stays prepared and paused is set, so the next playItem resumes at the same point.
     */
    public void pausePlayback() {
        if (player != null && currentItem != null) {
            player.pause();
            paused = true;
            currentItem.playing = false;
            playButton.setImageResource(R.drawable.btn_play_item_control_music);
            stopProgressTicker();
        }
    }

    /**
     * Only hides the bar and the keyboard; playback is left running. The null checks cover calls
     * made before initViews.
     */
    public void hidePlayer() {
        if (playerLayout != null) {
            playerLayout.setVisibility(View.GONE);
        }
        if (searchInput != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void playPrevious() {
        // No wrap-around: at the first item this does nothing.
        if (TrackRepository.tracks != null && current - 1 >= 0) {
            current--;
            // paused is cleared so playItem loads the new file instead of resuming the old one.
            paused = false;
            TrackRepository.selectTrack(current);
            adapter.notifyDataSetChanged();
            playItem(current);
        }
    }

    private void playNext() {
        // No wrap-around: at the last item this does nothing.
        if (TrackRepository.tracks != null && current + 1 < TrackRepository.tracks.size()) {
            current++;
            paused = false;
            TrackRepository.selectTrack(current);
            adapter.notifyDataSetChanged();
            playItem(current);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayback();
    }

    public void stopPlayback() {
        if (player != null) {
            // reset returns the MediaPlayer to its idle state, from which a new data source can be
            // set for the next track.
            player.stop();
            player.reset();
            paused = false;
            stopProgressTicker();

            elapsedView.setText("00:00");
            seekBar.setProgress(0);
            playButton.setImageResource(R.drawable.btn_play_item_control_music);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    public RecordListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Proceeds for code 121 once the permission is granted. It finishes the host activity after
        // launching ResultActivity.
        if (requestCode == 121 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            stopPlayback();
            Intent intent = new Intent(getActivity(), ResultActivity.class);
            // currentPath was saved by onRecordSelected, because the permission result arrives in
            // a later call.
            intent.putExtra("key_path_file_change_voice", currentPath);
            intent.putExtra("from_open_folder_tab", true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    static class SeekListener implements SeekBar.OnSeekBarChangeListener {

        PlayerFragment owner;

        SeekListener(PlayerFragment owner) {
            this.owner = owner;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (owner.player != null) {
                // The ticker's own setProgress calls arrive with fromUser false, so only drags
                // seek. Progress is in seconds: 42 seeks to 42000 ms.
                if (fromUser) {
                    owner.playedSeconds = progress;
                    owner.player.seekTo(progress * 1000);
                    owner.elapsedView.setText(TimeFormatter.formatMinSec(owner.playedSeconds));
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Counts seconds itself instead of asking the player for its position.
     */
    static class ProgressTicker implements Runnable {

        PlayerFragment owner;

        ProgressTicker(PlayerFragment owner) {
            this.owner = owner;
        }

        public void run() {
            owner.playedSeconds += 1;

            owner.seekBar.setProgress(owner.playedSeconds);
            owner.elapsedView.setText(TimeFormatter.formatMinSec(owner.playedSeconds));

            // Example with durationSeconds 185: ticks 1 to 184 come a second apart, at 185 the
            // next tick comes 250 ms later, and at 186 the check below resets the bar.
            if (owner.playedSeconds != PlayerFragment.durationSeconds) {
                owner.progressHandler.postDelayed(this, 1000L);
            } else {
                owner.progressHandler.postDelayed(this, 250L);
            }

            // The task has already rescheduled itself above, so stopProgressTicker's
            // removeCallbacks is what ends the loop; with durationSeconds 0 this happens on the
            // first tick.
            if (owner.playedSeconds > PlayerFragment.durationSeconds) {
                owner.playButton.setImageResource(R.drawable.btn_play_item_control_music);
                owner.seekBar.setProgress(0);
                owner.elapsedView.setText("00:00");

                owner.stopProgressTicker();
            }
        }

    }
}
