/*
 * Checks the order in which SoundUtils.findSoundDetail resolves a path: the media store row first,
 * then probing the file itself, else null. Also checks which file names isSupportedAudio accepts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsavio.voicechanger.model.SoundDetail;

import hostparts.Host;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.install();
    }

    @Test
    public void findsTheMediaStoreRowElseProbesTheFileElseNull() throws Exception {
        File stored = Host.toneFile(new File(tmp.getRoot(), "stored.mp3"), 2);
        long id = Long.parseLong(Host.addToMediaStore(stored, "Stored", "Band", 0).getLastPathSegment());
        // This second registered file checks that the lookup picks the row matching the path, not
        // just any row.
        Host.toneFile(new File(tmp.getRoot(), "other.mp3"), 1);
        Host.addToMediaStore(new File(tmp.getRoot(), "other.mp3"), "Other", "Else", 0);
        File bare = Host.toneFile(new File(tmp.getRoot(), "bare.take.wav"), 3);

        SoundDetail row = SoundUtils.findSoundDetail(stored.getPath());
        // The expected value reuses the row's own duration, so equality covers id, artist, title
        // and path. The next line checks the duration to within 100 ms of the two-second tone.
        assertEquals(new SoundDetail((int) id, "Band", "Stored", stored.getPath(), row.getDuration()), row);
        assertEquals(2000, row.getDuration(), 100);

        SoundDetail file = SoundUtils.findSoundDetail(bare.getPath());
        // An unregistered file gets id -1 and artist "Unknown". Its title is the name with only
        // the last extension removed, and its duration is the probed 3000 ms.
        assertEquals(new SoundDetail(-1, "Unknown", "bare.take", bare.getPath(), 3000), file);

        assertNull(SoundUtils.findSoundDetail(new File(tmp.getRoot(), "missing.mp3").getPath()));
        // A missing path and an existing non-audio file both give null.
        assertNull(SoundUtils.findSoundDetail(tmp.newFile("notes.txt").getPath()));
    }

    @Test
    public void supportedAudioIgnoresCaseAndMatchesTheExtensionList() {
        assertTrue(SoundUtils.isSupportedAudio("/sdcard/Voice.MP3"));
        assertTrue(SoundUtils.isSupportedAudio("a.3Gpp"));
        assertFalse(SoundUtils.isSupportedAudio("a.flac"));
        // A bare "mp3" with no dot before it is rejected.
        assertFalse(SoundUtils.isSupportedAudio("mp3"));
    }
}
