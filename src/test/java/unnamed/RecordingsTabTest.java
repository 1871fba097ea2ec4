/*
 * Exercises the recordings tab (page 1 of MainActivity, an AudioPlayerFragment) over three
 * recordings made in setUp. a is at noon today, b a minute earlier and c at noon on the day for
 * noon(2). The rows text must show day headers, with numbering that runs across days. Playback is
 * checked through the snippet panel and the playing flags in AudioLibrary.songs. Rename and delete
 * go through the options dialog and must change the file on disk, the media store row, the list
 * and TrackRepository. Each test starts from a fresh TemporaryFolder passed to
 * SdkTestSupport.reset, and tearDown resets it to null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MainTestSupport.noon;
import static unnamed.MainTestSupport.recording;
import static unnamed.MainTestSupport.rows;
import static unnamed.MainTestSupport.tapRow;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivono.SdkTestSupport;
import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;

import hostparts.Host;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The recordings tab: day headers, playback, and the options dialog's rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTabTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    private File a;
    private File b;
    private File c;
    private String today;
    private String earlier;
    private AudioPlayerFragment tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset(store.getRoot());
        Host.install();
        // noon values are seconds, as the multiplication by 1000 for formatDate shows. b is 60 s
        // before a on the same day.
        a = recording("a.wav", noon(0));
        b = recording("b.wav", noon(0) - 60);
        c = recording("c.wav", noon(2));
        today = TimeFormatter.formatDate(noon(0) * 1000, "EEE, MMM dd, yyyy");
        earlier = TimeFormatter.formatDate(noon(2) * 1000, "EEE, MMM dd, yyyy");
        MainActivity activity = MainTestSupport.startMain();
        // Page index 1 holds the recordings tab; rows in list are adapter positions, header rows
        // included.
        tab = (AudioPlayerFragment) MainTestSupport.page(activity, 1);
        list = tab.getView().findViewById(R.id.list_file);
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset(null);
    }

    @Test
    public void recordingsStandUnderDayHeadersNumberedAcrossDays() {
        // Newest first, both within a day and across days. That gives row 0 the today header, 1 a,
        // 2 b, 3 the earlier header and 4 c, where c is numbered 3 and headers take no number.
        assertEquals(Arrays.asList(today, "1 a.wav", "2 b.wav", earlier, "3 c.wav"), rows(list));
    }

    @Test
    public void playNextPreviousPauseAndSeekMoveThePlayingRow() {
        SeekBar seekBar = tab.getView().findViewById(R.id.snippet_seekBar);
        TextView title = tab.getView().findViewById(R.id.snippet_title);
        // Row 1 is a; tapping its action view starts playback and shows the snippet panel.
        tapRow(list, 1, R.id.songAction);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.snippet_player_panel).getVisibility());
        assertEquals("a.wav", title.getText().toString());
        // A max of 2 and progress 1 after 1.1 s show that the seek bar counts whole seconds.
        assertEquals(2, seekBar.getMax());
        Host.pass(1100);
        assertEquals(1, seekBar.getProgress());

        tab.getView().findViewById(R.id.snippet_play_next).performClick();
        assertPlaying(2, "b.wav");
        // Moving to the next recording restarts the position at zero.
        assertEquals(0, seekBar.getProgress());
        // the header between b and c is stepped over, both ways
        tab.getView().findViewById(R.id.snippet_play_next).performClick();
        assertPlaying(4, "c.wav");
        tab.getView().findViewById(R.id.snippet_play_prev).performClick();
        assertPlaying(2, "b.wav");
        // The playing row shows its wave bar.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.waveBar).getVisibility());

        tab.getView().findViewById(R.id.snippet_play).performClick();
        assertFalse(AudioLibrary.songs.get(2).playing);
        // The listener is called directly with fromUser true. The position text must follow to
        // 00:01 even while paused.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1, true);
        assertEquals("00:01", ((TextView) tab.getView().findViewById(R.id.snippet_position)).getText().toString());
        tab.getView().findViewById(R.id.snippet_play).performClick();
        assertTrue(AudioLibrary.songs.get(2).playing);
    }

    @Test
    public void onlyTheSelectedRowShowsTheSelectedIcon() {
        tapRow(list, 1, R.id.songAction);
        View selected = list.findViewHolderForAdapterPosition(1).itemView;
        View other = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, selected.findViewById(R.id.songIconSelected).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.songIconSelected).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.songIconNormal).getVisibility());
    }

    @Test
    public void aHeaderWithoutRecordingsIsShownAsAHeader() {
        // A header with no recordings below it, inserted at index 0, must still render as a header
        // row.
        TitledToggle header = new TitledToggle();
        header.isHeader = true;
        header.dayLabel = "Mon, Jan 01, 2024";
        AudioLibrary.songs.add(0, header);
        AudioPlayerFragment.adapter.notifyDataSetChanged();
        assertEquals(Arrays.asList("Mon, Jan 01, 2024", today, "1 a.wav", "2 b.wav", earlier, "3 c.wav"), rows(list));
    }

    private void assertPlaying(int index, String title) {
        // Gives the player 50 ms to settle. The loop then requires only the given index to be
        // playing, with headers and every other row false.
        Host.pass(50);
        for (int i = 0; i < AudioLibrary.songs.size(); i++) {
            assertEquals("row " + i, i == index, AudioLibrary.songs.get(i).playing);
        }
        assertEquals(title, ((TextView) tab.getView().findViewById(R.id.snippet_title)).getText().toString());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndRenamesFileAndRow() throws Exception {
        // An empty name and the name of b, whose .wav file already exists, must both be refused,
        // leaving a untouched.
        rename(1, "");
        assertEquals("The name must not be empty", ShadowToast.getTextOfLatestToast());
        rename(1, "b");
        assertEquals("This name is already taken", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());

        rename(1, "new");
        assertEquals("Recording renamed", ShadowToast.getTextOfLatestToast());
        // The old .wav extension is kept, and the media store row moves from the old path to the
        // new one.
        File renamed = new File(AppConstants.appFolder, "new.wav");
        assertFalse(a.exists());
        assertTrue(renamed.exists());
        assertEquals(0, rowsWithPath(a));
        assertEquals(1, rowsWithPath(renamed));
        assertEquals(Arrays.asList(today, "1 new.wav", "2 b.wav", earlier, "3 c.wav"), rows(list));
    }

    private void rename(int position, String name) {
        ShadowToast.reset();
        tapRow(list, position, R.id.songItem);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog pre-fills the name without its extension. This helper therefore only works
        // while row 1 is still a, which holds because both earlier renames failed.
        assertEquals("a", ((EditText) dialog.findViewById(R.id.options_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.options_name)).setText(name);
        dialog.findViewById(R.id.options_rename).performClick();
        Host.pass(50);
    }

    @Test
    public void deleteRemovesFileRowAndTheHeaderOfItsLastRecording() {
        assertEquals(1, rowsWithPath(a));
        assertEquals(Arrays.asList(today, "1 a.wav", "2 b.wav", earlier, "3 c.wav"), rows(list));
        delete(1);
        assertFalse(a.exists());
        assertEquals(0, rowsWithPath(a));
        assertEquals("Recording deleted", ShadowToast.getTextOfLatestToast());
        // Removing a renumbers b as 1 and c as 2, and the today header stays because b remains.
        assertEquals(Arrays.asList(today, "1 b.wav", earlier, "2 c.wav"), rows(list));

        // Position 3 is now c. Being the only recording of its day, it must take the earlier
        // header with it, leaving two rows.
        delete(3);
        assertFalse(c.exists());
        assertEquals(Arrays.asList(today, "1 b.wav"), rows(list));
        // the all-audio tab loses it too
        for (SongInfo track : TrackRepository.playlist) {
            assertFalse(track.path.equals(c.getAbsolutePath()));
        }
    }

    @Test
    public void afterADeletePlayTakesTheRecordingOfTheTappedRow() {
        TextView position = tab.getView().findViewById(R.id.snippet_position);
        // Row 2 is b: it plays for 1.1 s and is then paused at 00:01.
        tapRow(list, 2, R.id.songAction);
        Host.pass(1100);
        tab.getView().findViewById(R.id.snippet_play).performClick();
        delete(1); // a, above the paused b: b moves up to row 1 and resumes
        tapRow(list, 1, R.id.songAction);
        // Tapping b at its new row resumes it at 00:01 rather than from the start.
        assertEquals("00:01", position.getText().toString());

        tab.getView().findViewById(R.id.snippet_play).performClick();
        delete(1); // the paused b: c moves up to row 1 and starts
        tapRow(list, 1, R.id.songAction);
        assertPlaying(1, "c.wav");
        // The private mediaPlayer field is read by reflection. Its data source must be c's
        // absolute path and it must be playing.
        MediaPlayer player = ReflectionHelpers.getField(tab, "mediaPlayer");
        assertEquals(DataSource.toDataSource(c.getAbsolutePath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    private void delete(int position) {
        ShadowToast.reset();
        tapRow(list, position, R.id.songItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.options_delete).performClick();
        Host.pass(50);
    }

    /**
     * Counts media store audio rows whose DATA column equals the file's absolute path; 0 once a
     * rename or delete has moved or removed the row.
     */
    private static int rowsWithPath(File file) {
        try (Cursor cursor = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            return cursor.getCount();
        }
    }
}
