/*
 * Fills the media store with four audio files, starts the main screen and works the third tab's
 * list, search field and player controls. setUp points SdkTestSupport at a fresh store folder, and
 * tearDown resets it to null. titles() reads the song names from the rows the list currently
 * shows, after letting the UI run. The play checks read the tab's title and timer and the playing
 * flags kept in TrackRepository.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.MainTestSupport.audio;
import static unnamed.MainTestSupport.noon;
import static unnamed.MainTestSupport.tapRow;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivono.SdkTestSupport;
import com.fennero.voicechanger.ResultActivity;
import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;

import hostparts.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The all-audio tab: the media store's wav/mp3/flac/ogg rows, the search filter, opening one. */
@RunWith(RobolectricTestRunner.class)
public class AllAudioTabTest {

    /**
     * The store folder backs the SDK state; the music folder holds the tone files.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    private File two;
    private PlayerFragment tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset(store.getRoot());
        Host.install();
        audio(music.getRoot(), "one.mp3", "One", noon(0));
        two = audio(music.getRoot(), "two.wav", "Two", noon(1));
        audio(music.getRoot(), "three.ogg", "Three", noon(2));
        // The aac file is added but is absent from every expected list.
        audio(music.getRoot(), "notes.aac", "Notes", noon(3));
        MainActivity activity = MainTestSupport.startMain();
        // The all-audio tab is page index 2.
        tab = (PlayerFragment) MainTestSupport.page(activity, 2);
        list = tab.getView().findViewById(R.id.rv_list);
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset(null);
    }

    private List<String> titles() {
        // The list is given 50 ms to redraw before its children are read.
        Host.pass(50);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.songName)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsSupportedFormatsAndPickingOneOpensTheEffects() {
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());
        tapRow(list, 1, R.id.songItem);
        Host.pass(200);
        assertTrue(Host.top() instanceof ResultActivity);
        // The effects screen gets the absolute path under "key_path_file_change_voice".
        assertEquals(two.getAbsolutePath(), Host.top().getIntent().getStringExtra("key_path_file_change_voice"));
    }

    @Test
    public void searchKeepsTitlesContainingTheTextInAnyCase() {
        EditText search = tab.getView().findViewById(R.id.etSearch);
        search.setText("t");
        // "t" keeps Two and Three, not One, though the search is case-insensitive.
        assertEquals(Arrays.asList("Two", "Three"), titles());
        search.setText("TH");
        // "TH" matches "Three" regardless of case; "Two" does not contain "th".
        assertEquals(Arrays.asList("Three"), titles());
        search.setText("");
        // Clearing the text brings back the full list.
        assertEquals(Arrays.asList("One", "Two", "Three"), titles());
    }

    @Test
    public void playNextAndPreviousMoveThePlayingTrack() {
        tapRow(list, 0, R.id.songAction);
        TextView title = tab.getView().findViewById(R.id.tvTitle);
        assertEquals("One", title.getText().toString());
        Host.pass(1100);
        // After 1100 ms the timer shows one whole second.
        assertEquals("00:01", ((TextView) tab.getView().findViewById(R.id.tvTimeRun)).getText().toString());
        tab.getView().findViewById(R.id.ic_next_music_playing).performClick();
        assertEquals("Two", title.getText().toString());
        // The flag is read from the shown tracks, where Two is at index 1.
        assertTrue(TrackRepository.tracks.get(1).playing);
        tab.getView().findViewById(R.id.ic_previous_music_playing).performClick();
        assertEquals("One", title.getText().toString());
        tab.getView().findViewById(R.id.ivPlayStop).performClick();
        // The play/stop button pauses One.
        assertEquals(false, TrackRepository.tracks.get(0).playing);
    }

    @Test
    public void playAfterASearchResumesThePausedTrack() {
        tapRow(list, 2, R.id.songAction);
        Host.pass(1100);
        tab.getView().findViewById(R.id.ivPlayStop).performClick();
        ((EditText) tab.getView().findViewById(R.id.etSearch)).setText("tw");
        // Play resumes Three, the paused track, not the first filtered row, and its time is kept.
        tab.getView().findViewById(R.id.ivPlayStop).performClick();
        assertEquals("Three", ((TextView) tab.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("00:01", ((TextView) tab.getView().findViewById(R.id.tvTimeRun)).getText().toString());
        // Three's flag is checked in the full playlist, where it sits at index 2.
        assertTrue(TrackRepository.playlist.get(2).playing);
    }
}
