/*
 * Plays audio files from the shared AudioLibrary.songs list through a single MediaPlayer, and
 * handles rename and delete requests coming from the list adapter and the voice options dialog.
 * Row play toggles and the previous, next and play buttons all go through playAt. playAt marks the
 * item as playing, starts or resumes the player, and starts a one-second ticker that moves the
 * seek bar and the position text. pause, stop, resetPlayback and the lifecycle callbacks cancel
 * that ticker. The fields currentItem, selectedIndex, position and paused are shared by all these
 * paths, and rename and delete also show an interstitial ad one second later.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.WaveBar;

import java.io.File;

/**
 * Receives row callbacks from SelectableListAdapter and rename, delete and cancel callbacks from
 * VoiceOptionsDialog; initViews registers this fragment as the click listener of the three player
 * buttons.
 */
public class AudioPlayerFragment extends BaseFragment
		implements SelectableListAdapter.OnItemActionListener, VoiceOptionsDialog.VoiceOptionsListener {
	private AudioManager audioManager;
	private VoiceOptionsDialog audioDialog;
	private AppCompatSeekBar seekBar;
	private TitledToggle currentItem;
	private RecyclerView recyclerView;
	/**
	 * Static so the list adapter is reachable without an instance; each initViews call replaces
	 * it.
	 */
	public static SelectableListAdapter adapter;
	private Handler progressHandler;
	private AppCompatImageView playButton;
	private MediaPlayer mediaPlayer;
	private View panel;
	private Runnable progressTask;
	/**
	 * Track length in whole seconds, set in playAt from the item's duration in milliseconds;
	 * integer division drops the remainder, so 185900 ms becomes 185.
	 */
	private static long duration;
	private TextView positionText, titleText;
	/**
	 * When true, the next playAt resumes the existing player instead of loading the file again;
	 * toggling a different row, stop, prev, next and deleting the selected row clear it.
	 */
	private boolean paused;
	/**
	 * position is the elapsed playback in seconds and drives the seek bar; selectedIndex is an
	 * index into AudioLibrary.songs, which may contain header rows.
	 */
	private int position,selectedIndex;
	private WaveBar waveBar;
	private InterstitialAd interstitialAd;
	private Handler adHandler = new Handler();
	private int adShownCount = 0;
	private int adThreshold = 1;
	/**
	 * Set to false by onRename when any existing title equals the new name, and reset to true at
	 * the end of every rename.
	 */
	private boolean nameUnique = true;

	public static AudioPlayerFragment newInstance() {
		return new AudioPlayerFragment();
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_audio_player, container, false);
	}
	/**
	 * Creates the player and dialog, binds and tints the views, builds the adapter and registers
	 * listeners; the playback methods dereference these fields, so this must run before any of
	 * them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		mediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		initDialog();
		findViewById(R.id.snippet_play_prev).setOnClickListener(this);
		findViewById(R.id.snippet_play_next).setOnClickListener(this);
		findViewById(R.id.snippet_play).setOnClickListener(this);
		seekBar = findViewById(R.id.snippet_seekBar);
		seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(ContextCompat.getColor(getContext(),R.color.accent), PorterDuff.Mode.SRC_IN);
		panel = findViewById(R.id.snippet_player_panel);
		playButton = findViewById(R.id.snippet_play);
		positionText = findViewById(R.id.snippet_position);
		titleText = findViewById(R.id.snippet_title);
		recyclerView = findViewById(R.id.list_file);
	
		adapter = new SelectableListAdapter(getContext());
		adapter.setListener(this);
		recyclerView.setLayoutManager(
				new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		// When the back stack empties and MainFragment is current, the list is redrawn so changes
		// made on other screens appear; the getActivity check covers a detached fragment.
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getActivity() != null && getActivity().getSupportFragmentManager().
						getBackStackEntryCount() == 0) {
					Fragment currentFragment = getCurrentFragment();
					if (currentFragment != null && currentFragment instanceof MainFragment) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		initAds();
	}

	/**
	 * Each call builds a fresh interstitial and requests an ad, and onResume calls it too, so
	 * every resume replaces the ad object.
	 */
	private void initAds() {
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getString(R.string.adFullId));
		requestAd();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				if (adShownCount == adThreshold) {
					Toast.makeText(getActivity(), "Close ads", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	private void requestAd() {
		AdRequest request = new AdRequest.Builder().build();
		interstitialAd.loadAd(request);
	}

	/**
	 * Only user drags move playback: progress is in seconds, so dragging to 90 seeks to 90000 ms
	 * and sets position so the ticker continues from there; setProgress calls made by the ticker
	 * arrive with fromUser false and are ignored.
	 */
	class SeekListener implements SeekBar.OnSeekBarChangeListener {
		AudioPlayerFragment owner;

		SeekListener(AudioPlayerFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (mediaPlayer != null) {
				if (fromUser) {
					owner.position = progress;
					mediaPlayer.seekTo(owner.position * 1000);
					positionText.setText(TimeFormatter.formatMinSec(owner.position));
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	private void initDialog() {
		audioDialog = VoiceOptionsDialog.newInstance();
        audioDialog.setListener(this);

	}

	/**
	 * The row index travels to the dialog under "key_pos_audio"; the isAdded check keeps the
	 * single dialog instance from being shown twice.
	 */
	@Override
	public void onItemSelected(int position) {
		if (!audioDialog.isAdded()) {
			Bundle bundle = new Bundle(position);
			bundle.putInt("key_pos_audio", position);
			audioDialog.setArguments(bundle);
			audioDialog.show(getActivity().getSupportFragmentManager(),audioDialog.getTag());
		}

	}

	/**
	 * Toggling a different row clears paused so playAt loads that row's file; toggling the same
	 * paused row resumes it.
	 */
	@Override
	public void onItemPlayToggled(int position, WaveBar waveBar) {
		if (selectedIndex != position) {
			paused = false;
		}
		this.selectedIndex = position;
		this.waveBar = waveBar;
		playAt(position);
		this.waveBar.setPlaying(true);
	}
	/**
	 * Does nothing if the item is already playing. resetPlayback runs first to cancel the previous
	 * item's ticker before a new one starts. A paused item resumes at the kept position, for
	 * example progress 40 of max 185, while any other item starts at 0 from its path.
	 */
	private void playAt(int position) {
		if (AudioLibrary.songs != null) {
			panel.setVisibility(View.VISIBLE);
			currentItem = AudioLibrary.songs.get(position);
			if (!currentItem.playing) {
				resetPlayback();
				AudioLibrary.markPlaying(position);
				currentItem.playing = true;
				playButton.setImageResource(R.drawable.snip_pause);
				titleText.setText(currentItem.title);
				duration = currentItem.duration / 1000;
				if (paused) {
					mediaPlayer.start();
					paused = false;
				} else {
					positionText.setText("00:00");
					this.position = 0;
					AudioLibrary.startPlayback(mediaPlayer, currentItem.path);
				}
				seekBar.setProgress(this.position);
				seekBar.setMax((int) duration);
				startProgressTimer();
				recyclerView.scrollToPosition(position);
			}
		}

	}

	/**
	 * Leaves position frozen at the current second and sets paused, so the next playAt on this
	 * item resumes rather than restarts.
	 */
	public void pause() {
		if (mediaPlayer != null && currentItem != null) {
			paused = true;
			mediaPlayer.pause();
			resetPlayback();
			currentItem.playing = false;
			playButton.setImageResource(R.drawable.snip_play);
		}
	}

	/**
	 * Unlike pause, clears paused, so the next playAt reloads the file from the start; onStop
	 * calls this.
	 */
	public void stop() {
			if (mediaPlayer != null) {
				paused = false;
				mediaPlayer.stop();
				resetPlayback();
				positionText.setText("00:00");
				seekBar.setProgress(0);
				playButton.setImageResource(R.drawable.snip_play);
			}
	}

	public void hidePanel() {
		if (panel != null)
			panel.setVisibility(View.GONE);
	}

	/**
	 * Builds the file name from name and extension, so "take" and "mp3" give "take.mp3". Any
	 * matching list title rejects the name; otherwise the file is renamed, the item's title and
	 * its path under AppConstants.appFolder are updated, and the ad is scheduled. An empty name
	 * takes the else branch, and both branches hide the soft keyboard.
	 */
	@Override
	public void onRename(String audioName,String extension, int position) {
		if (AudioLibrary.songs != null && !audioName.equals("")) {
			String fileName = audioName + "." + extension;
			TitledToggle item = AudioLibrary.songs.get(position);
			for (TitledToggle songItem : AudioLibrary.songs) {
				if (fileName.equals(songItem.title)) {
					nameUnique = false;
				}
			}
			if (nameUnique) {
				AudioLibrary.renameSong(getActivity(), fileName, item);
				item.title = fileName;
				item.path = AppConstants.appFolder + File.separator + item.title;
				adapter.notifyDataSetChanged();
				ToastHelper.showShortToast(getString(R.string.message_rename_audio_success));
				adHandler = new Handler();
				adHandler.postDelayed(showAdTask,1000L);

			} else {
				Toast.makeText(getActivity(), R.string.message_rename_exist, Toast.LENGTH_SHORT).show();
			}

			// Reset here so the next rename starts from unique, whatever this one found.
			nameUnique = true;
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Tracks are reloaded after every non-empty rename attempt, whether it succeeded or
			// not.
			TrackRepository.loadTracks(getActivity());
		} else {
			ToastHelper.showShortToast(getString(R.string.message_name_is_not_null));
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initAds();
	}
	/**
	 * Posted one second after a rename or delete; shows the interstitial only if it has finished
	 * loading, otherwise nothing happens.
	 */
	private Runnable showAdTask = new Runnable() {
		@Override
		public void run() {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	};
	@Override
	public void onCancel() {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Deletes the file, removes the row, drops the day header if it is now empty, and hides the
	 * panel.
	 */
	@Override
	public void onDelete(int position) {
		if (AudioLibrary.songs != null) {
			TitledToggle item = AudioLibrary.songs.get(position);
			AudioLibrary.deleteSongFile(getContext(), new File(item.path));
			AudioLibrary.songs.remove(position);
			AudioLibrary.removeDateIfEmpty(item.dayLabel);
			adapter.notifyDataSetChanged();
			panel.setVisibility(View.GONE);
			// Playback is stopped only when the deleted row was the selected one; otherwise the
			// index follows the selected item to its new row.
			if (selectedIndex == position) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				resetPlayback();
				paused = false;
			} else {
				// Deleting a row other than the selected one can shift the selection: with the
				// selection at 5 and row 2 deleted, indexOf finds currentItem at 4.
				selectedIndex = AudioLibrary.songs.indexOf(currentItem);
			}
			// The playlist tab is refreshed only when TrackRepository reports that it held this
			// path.
			if (TrackRepository.removeTrack(item.path)) {
				refreshPlaylistTab();
			}
			ToastHelper.showShortToast(getString(R.string.message_delete_audio_success));
			adHandler = new Handler();
			adHandler.postDelayed(showAdTask,1000L);
		}
	}

	/**
	 * Expects page 2 of MainFragment to be a PlayerFragment; the type checks skip the refresh
	 * otherwise.
	 */
	private void refreshPlaylistTab() {
		Fragment fragment = getCurrentFragment();
		if (fragment != null && fragment instanceof MainFragment) {
			Fragment playlistFragment = ((MainFragment)(fragment)).
					getPageFragment(2);
			if (playlistFragment != null && playlistFragment instanceof PlayerFragment) {
				((PlayerFragment)playlistFragment).getAdapter().notifyDataSetChanged();
			}
		}
	}
	/**
	 * The play button reads currentItem, which only playAt sets; resuming goes through
	 * selectedIndex.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.snippet_play_prev:
				playPrevious();
				break;
			case R.id.snippet_play_next:
				playNext();
				break;
			case R.id.snippet_play:
				if (currentItem.playing) {
					pause();
				} else {
					playAt(selectedIndex);
				}
				break;
		}
	}
	private void playPrevious() {
		if (AudioLibrary.songs != null) {
			// Steps back one; if that item is a header it steps once more when possible, otherwise
			// it returns forward. From index 1 with item 0 a header this ends at 1 again.
			if ((selectedIndex - 1) >= 0) {
				selectedIndex--;
				TitledToggle audioItem = AudioLibrary.songs.get(selectedIndex);
				if (audioItem.isHeader && (selectedIndex - 1) >= 0) {
					selectedIndex--;
				} else if (audioItem.isHeader && (selectedIndex - 1) < 0) {
					selectedIndex++;
				}
				AudioLibrary.selectSong(selectedIndex);
				paused = false;
				playAt(selectedIndex);
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void playNext() {
		if (AudioLibrary.songs != null) {
			// Mirror of playPrevious: with 5 songs at index 3 and item 4 a header, this ends at 3
			// again.
			if ((selectedIndex + 1) < AudioLibrary.songs.size()) {
				selectedIndex++;
				TitledToggle audioItem = AudioLibrary.songs.get(selectedIndex);
				if (audioItem.isHeader && (selectedIndex + 1) < AudioLibrary.songs.size()) {
					selectedIndex++;
				} else if (audioItem.isHeader && (selectedIndex + 1) >= AudioLibrary.songs.size()) {
					selectedIndex--;
				}
				AudioLibrary.selectSong(selectedIndex);
				paused = false;
				playAt(selectedIndex);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each run adds one second to position and reposts itself: after 1000 ms normally, after 250
	 * ms when position equals duration. Once position exceeds duration it resets the UI. The
	 * repost happens before the end check, so resetPlayback's removeCallbacks cancels that pending
	 * run. With duration 3, the ticks show 1, 2 and 3, and the fourth tick, 250 ms later, ends
	 * playback.
	 */
	class ProgressTicker implements Runnable {
		AudioPlayerFragment owner;

		ProgressTicker(AudioPlayerFragment owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			owner.position++;
			owner.seekBar.setProgress(position);
			owner.positionText.setText(TimeFormatter.formatMinSec(position));

			if (position == duration) {
				progressHandler.postDelayed(this, 250);
			} else {
				progressHandler.postDelayed(this, 1000);
			}

			if (position > duration) {
				playButton.setImageResource(R.drawable.snip_play);
				seekBar.setProgress(0);
				positionText.setText("00:00");
				resetPlayback();
			}
		}
	}

	/**
	 * Creates a new handler and ticker on each call; the first tick lands one second after
	 * playback starts.
	 */
	private void startProgressTimer() {
		progressHandler = new Handler();
		progressTask = new ProgressTicker(this);
		progressHandler.postDelayed(progressTask, 1000);
	}

	/**
	 * Clears the playing flag and cancels any pending tick but leaves the MediaPlayer itself
	 * untouched.
	 */
	public void resetPlayback() {
		if (currentItem != null) {
			currentItem.playing = false;
		}
		if (progressHandler != null && progressTask != null) {
			progressHandler.removeCallbacks(progressTask);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		stop();
	}

	/**
	 * Releases the player and cancels the ticker and any pending ad display so none of them fire
	 * after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		resetPlayback();
		adHandler.removeCallbacks(showAdTask);
	}
}
