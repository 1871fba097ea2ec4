/*
 * Uses Microphone.refusedRates to make AudioRecord fail to initialize at chosen sample rates. With
 * 44100 refused, the recorder tab must still write an MP3, and it must be at 22050. With all four
 * rates refused, RecordService must give up and undo the recording state: it clears isRecording,
 * stops itself, shows a toast, resets the preference and button, and leaves no file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.service.RecordService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hostparts.Host;
import hostparts.Microphone;

/** The rule both recorders rest on: the first sample rate whose AudioRecord initializes is used, else none. */
@RunWith(RobolectricTestRunner.class)
public class RecordFallbackTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Recordings.setUpHost();
        main = Recordings.openRecorder();
    }

    @Test
    public void theRecorderFallsBackToTheNextRateWhenOneDoesNotInitialize() throws Exception {
        // Only 44100 fails here, so 22050 must be the rate that comes next, as the decoded rate
        // asserted below shows.
        Microphone.refusedRates.add(44100);
        ImageView button = main.findViewById(R.id.ivPlayStop2);
        button.performClick();
        // At the fallback rate, 22050 samples is one second of sound.
        assertTrue("a second heard", Host.passUntil(() -> Microphone.heard.get() > 22050, 20000));
        button.performClick();
        String path = RecorderFragment.outputPath;
        assertTrue(Host.passUntil(() -> Recordings.inMediaStore(path), 20000));
        int[] decoded = Recordings.decode(new File(path));
        long fed = Microphone.heard.get();
        assertEquals(22050, decoded[1]);
        // Every fed sample must decode, plus encoder padding under three 1152-sample frames. For
        // example, 30000 fed allows 30000 to 33455 decoded.
        assertTrue(decoded[0] + " decoded, " + fed + " fed", fed > 22050 && decoded[0] >= fed && decoded[0] < fed + 3 * 1152);
    }

    @Test
    public void withNoRecorderTheServiceSendsTheNullStatusShowsItsToastAndStops() {
        Microphone.refusedRates.add(44100);
        Microphone.refusedRates.add(22050);
        Microphone.refusedRates.add(11025);
        Microphone.refusedRates.add(8000);
        // The preference and the stop icon are set as though a recording were running, so the test
        // can see the service put both back.
        RecorderFragment.prefs.edit().putBoolean("key_running_record", true).apply();
        RecorderFragment.recordButton.setImageResource(R.drawable.main_bt_stop);

        RecordService service = Robolectric.buildService(RecordService.class, new Intent("action_start_record"))
                .create().startCommand(0, 1).get();
        Host.idle();
        assertFalse(RecordService.isRecording);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(main.getString(R.string.failed_to_start_recording), ShadowToast.getTextOfLatestToast());
        assertFalse(RecorderFragment.prefs.getBoolean("key_running_record", true));
        assertEquals(R.drawable.main_bt_record, shadowOf(RecorderFragment.recordButton.getDrawable()).getCreatedFromResId());
        String[] files = new File(AppConstants.appFolder).list();
        // list() returns null when the app folder was never made, which is also an acceptable
        // outcome.
        assertTrue(files == null || files.length == 0);
    }
}
