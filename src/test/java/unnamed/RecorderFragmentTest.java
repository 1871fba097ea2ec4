/*
 * Taps the mic button on the recorder tab of MainActivity and checks the results. Recording state
 * shows in RecorderFragment.recording, the button drawable, the elapsed-time text and the
 * visualizer bars. The second tap must produce an MP3 of every fed sample, add it to the media
 * store and AudioLibrary, and open ResultActivity on its path. Back with confirmation deletes the
 * partial file, an off-hook call stops recording, and an unmakeable output folder leaves the tab
 * idle. A last test draws RecorderVisualizerView directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.voicechanger.ResultActivity;
import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.RecorderVisualizerView;
import com.valsavio.voicechanger.customview.VisualizerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hostparts.Host;
import hostparts.Microphone;

/** The mic button of the recorder tab records the microphone to an MP3 (RecorderFragment). */
@RunWith(RobolectricTestRunner.class)
public class RecorderFragmentTest {

    private MainActivity main;
    /**
     * The mic button with id ivPlayStop2, which both starts and stops recording.
     */
    private ImageView button;

    @Before
    public void setUp() {
        Recordings.setUpHost();
        main = Recordings.openRecorder();
        button = main.findViewById(R.id.ivPlayStop2);
    }

    /** The recorder tab drawn as the screen draws it (through the parent), read where the first bar grows. */
    private static int barPixel(VisualizerView view) {
        View parent = (View) view.getParent();
        Bitmap bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        // The pixel sits one fortieth of the view's width in and two pixels above its bottom. For
        // a 400 px wide view at left 0, that is x = 10.
        return bitmap.getPixel(view.getLeft() + view.getWidth() / 40, view.getBottom() - 2);
    }

    @Test
    public void twoTapsRecordAnMp3OfTheFedSamplesAddItAndOpenResult() throws Exception {
        VisualizerView visualizer = main.findViewById(R.id.visualizer);
        // Sampled before any recording, so a changed pixel later proves that bars were drawn.
        int background = barPixel(visualizer);

        button.performClick();
        TextView elapsed = main.findViewById(R.id.tvTimeRun2);
        assertTrue("a second heard and counted", Host.passUntil(
                () -> Microphone.heard.get() > 44100 && !"00:00:00".equals(elapsed.getText().toString()), 20000));
        assertTrue(RecorderFragment.recording);
        assertEquals(R.drawable.main_bt_stop, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertNotEquals("visualizer shows bars", background, barPixel(visualizer));

        String path = RecorderFragment.outputPath;
        // The output lies directly in the app folder and ends in .mp3.
        assertTrue(path.startsWith(AppConstants.appFolder + "/") && path.endsWith(".mp3"));
        button.performClick();
        assertFalse(RecorderFragment.recording);
        assertTrue("added to the media store", Host.passUntil(() -> Recordings.inMediaStore(path), 20000));
        // Lets the queued start of ResultActivity run before the top activity is checked.
        Host.idle();
        assertTrue(Host.top() instanceof ResultActivity);
        assertEquals(path, Host.top().getIntent().getStringExtra("key_path_file_change_voice"));

        int[] decoded = Recordings.decode(new File(path));
        long fed = Microphone.heard.get();
        // No rate was refused, so the file must be at the first rate, 44100.
        assertEquals(44100, decoded[1]);
        assertTrue(fed > 44100);
        // every fed sample, with the tail the final flush writes (LAME's delay and padding: under 3 frames)
        assertTrue(decoded[0] + " decoded, " + fed + " fed", decoded[0] >= fed && decoded[0] < fed + 3 * 1152);
        TitledToggle item = null;
        for (TitledToggle entry : AudioLibrary.songs) {
            item = !entry.isHeader && path.equals(entry.path) ? entry : item;
        }
        // The loop keeps the last non-header entry with this path. Its duration must equal fed
        // samples in ms within 150: for example, 66150 fed gives 1500 ms.
        assertEquals("in the library with its duration", fed * 1000 / 44100, item.duration, 150);
    }

    @Test
    public void backWhileRecordingAsksAndDeletesThePartialFile() {
        button.performClick();
        // 700 ms lets the recording start and create its file before back is pressed.
        Host.pass(700);
        String path = RecorderFragment.outputPath;
        assertTrue(new File(path).exists());

        Host.back();
        // Back during recording must show the delete confirmation instead of leaving.
        assertTrue(Host.screen(), Host.screen().contains(main.getString(R.string.are_you_sure_to_delete_this_record)));
        assertTrue(Host.tap(main.getString(R.string.lb_delete)));
        Host.pass(1500);
        assertFalse(RecorderFragment.recording);
        assertFalse(new File(path).exists());
        assertFalse(Recordings.inMediaStore(path));
    }

    @Test
    public void aCallGoingOffHookStopsTheRecording() {
        button.performClick();
        Host.pass(700);
        // The shadow's call state change notifies registered listeners. The recorder must stop and
        // still save and register the file.
        shadowOf(main.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Host.idle();
        assertFalse(RecorderFragment.recording);
        String path = RecorderFragment.outputPath;
        assertTrue(Host.passUntil(() -> Recordings.inMediaStore(path), 20000));
    }

    @Test
    public void theResultScreenOpensOnTheFinishedFile() {
        button.performClick();
        assertTrue(Host.passUntil(() -> Microphone.heard.get() > 44100, 20000));
        button.performClick();
        File file = new File(RecorderFragment.outputPath);
        // Captured right after the stop tap. Equality after the media store entry appears shows
        // the file was complete when ResultActivity opened it.
        long length = file.length(); // as ResultActivity is started on it
        assertTrue(Host.passUntil(() -> Recordings.inMediaStore(file.getPath()), 20000));
        assertEquals(file.length(), length);
    }

    @Test
    public void anOutputFolderThatCannotBeMadeLeavesTheRecorderIdleAndSaysSo() throws Exception {
        String folder = Recordings.unwritableAppFolder();
        try {
            button.performClick();
            Host.pass(700);
            // The tab must stay idle, with the record icon and the storage toast.
            assertFalse(RecorderFragment.recording);
            assertEquals(R.drawable.main_bt_record, shadowOf(button.getDrawable()).getCreatedFromResId());
            assertEquals(main.getString(R.string.insufficient_storage_available), ShadowToast.getTextOfLatestToast());
        } finally {
            AppConstants.appFolder = folder;
        }
    }

    @Test
    public void theRecorderVisualizerDrawsTheAmplitudesItIsGiven() {
        RecorderVisualizerView view = new RecorderVisualizerView(main, null);
        view.layout(0, 0, 100, 60);
        view.addAmplitude(4000); // a 40 px line at x 2, centred on y 30
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Inside the line, which spans y 10 to 50 around the centre. Below it at y 55 the bitmap
        // stays fully transparent, which is pixel value 0.
        assertEquals(Color.parseColor("#fe3463"), bitmap.getPixel(2, 45));
        assertEquals(0, bitmap.getPixel(2, 55));
    }
}
