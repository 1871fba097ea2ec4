/*
 * Tests the data rules behind the two lists. AudioLibrary groups recordings under day headers,
 * before and after a reload from the media store. TrackRepository removes a track from the full
 * playlist while the shown list is narrowed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MainTestSupport.audio;
import static unnamed.MainTestSupport.noon;
import static unnamed.MainTestSupport.recording;

import android.content.Context;

import hostparts.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the two lists rest on: day headers when a recording is added, and removing a track. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Rule
    public TemporaryFolder music = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.install();
    }

    /** Each entry's day, a header as "H day". */
    private static List<String> days() {
        List<String> days = new ArrayList<>();
        for (TitledToggle entry : AudioLibrary.songs) {
            // Example: a header for today is listed as "H " followed by today's label.
            days.add(entry.isHeader ? "H " + entry.dayLabel : entry.dayLabel);
        }
        return days;
    }

    @Test
    public void addedRecordingsGoUnderTodaysHeaderAlsoAfterAReload() throws Exception {
        recording("old.wav", noon(2));
        AudioLibrary.loadSongs(app);
        // Both labels use the same pattern as the headers, so they compare exactly.
        String today = TimeFormatter.formatDate(System.currentTimeMillis(), "EEE, MMM dd, yyyy");
        String earlier = TimeFormatter.formatDate(noon(2) * 1000, "EEE, MMM dd, yyyy");

        File first = Host.toneFile(new File(AppConstants.appFolder, "first.wav"), 2);
        File second = Host.toneFile(new File(AppConstants.appFolder, "second.wav"), 2);
        assertTrue(AudioLibrary.addSongFile(app, first.getPath()));
        assertTrue(AudioLibrary.addSongFile(app, second.getPath()));
        // Adding a path with no file behind it returns false and adds nothing.
        assertFalse(AudioLibrary.addSongFile(app, new File(AppConstants.appFolder, "missing.wav").getPath()));
        // Two entries added today go under a new today header, above the earlier header and its
        // recording.
        List<String> expected = Arrays.asList("H " + today, today, today, "H " + earlier, earlier);
        assertEquals(expected, days());
        // The later addition comes first, right after the header.
        assertEquals("second.wav", AudioLibrary.songs.get(1).title);

        // read back from the media store, as when the effects screen returns
        AudioLibrary.loadSongs(app);
        assertEquals(expected, days());
    }

    @Test
    public void removingATrackWhileASearchIsShownKeepsTheOthers() throws Exception {
        File one = audio(music.getRoot(), "one.mp3", "One", noon(0));
        File two = audio(music.getRoot(), "two.mp3", "Two", noon(1));
        audio(music.getRoot(), "three.mp3", "Three", noon(2));
        TrackRepository.loadTracks(app);
        // Replaces the shown tracks with Two alone, as a search would.
        TrackRepository.tracks = new ArrayList<>(TrackRepository.playlist.subList(1, 2)); // the search "tw"

        // Removal acts on the full playlist, not only the shown tracks.
        assertTrue(TrackRepository.removeTrack(two.getAbsolutePath()));
        List<String> left = new ArrayList<>();
        for (SongInfo track : TrackRepository.playlist) {
            left.add(track.title);
        }
        assertEquals(Arrays.asList("One", "Three"), left);
        // A path matching no track returns false.
        assertFalse(TrackRepository.removeTrack(one.getAbsolutePath() + ".gone"));
    }
}
