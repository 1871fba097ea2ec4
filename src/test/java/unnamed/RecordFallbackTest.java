package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Parcel;
import android.widget.ImageView;

import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.service.RecordService;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import hostparts.Host;
import hostparts.Microphone;

/** The rule both recorders rest on: the first sample rate whose AudioRecord initializes is used, else none. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordFallbackTest.PickyAudioRecord.class)
public class RecordFallbackTest {

    /** A microphone (the host's tone) on a device that refuses some sample rates. */
    @Implements(AudioRecord.class)
    public static class PickyAudioRecord {
        static final Set<Integer> refused = new HashSet<>();
        @RealObject
        AudioRecord record;
        private Microphone mic;

        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            return format == AudioFormat.ENCODING_PCM_16BIT ? 2 * channels * (rate / 4) : AudioRecord.ERROR_BAD_VALUE;
        }

        @Implementation
        protected int native_setup(Object self, Object attributes, int[] rate, int channelMask, int indexMask,
                                   int format, int size, int[] session, Parcel source, long nativeRecord, int history, int flags) {
            return refused.contains(rate[0]) ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_start(int event, int session) {
            return AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
            mic = mic == null ? new Microphone(record) : mic;
            int read = mic.readInShortArray(data, offset, size, blocking);
            Recordings.fed.addAndGet(read);
            return read;
        }
    }

    private MainActivity main;

    @Before
    public void setUp() {
        Recordings.setUpHost();
        main = Recordings.openRecorder();
    }

    @After
    public void tearDown() {
        PickyAudioRecord.refused.clear();
    }

    @Test
    public void theRecorderFallsBackToTheNextRateWhenOneDoesNotInitialize() throws Exception {
        PickyAudioRecord.refused.add(44100);
        ImageView button = main.findViewById(R.id.ivPlayStop2);
        button.performClick();
        Host.pass(1200);
        button.performClick();
        String path = RecorderFragment.outputPath;
        assertTrue(Host.passUntil(() -> Recordings.inMediaStore(path), 10000));
        int[] decoded = Recordings.decode(new File(path));
        long fed = Recordings.fed.get();
        assertEquals(22050, decoded[1]);
        assertTrue(decoded[0] + " decoded, " + fed + " fed", fed > 22050 && decoded[0] >= fed && decoded[0] < fed + 3 * 1152);
    }

    @Test
    public void withNoRecorderTheServiceSendsTheNullStatusShowsItsToastAndStops() {
        PickyAudioRecord.refused.add(44100);
        PickyAudioRecord.refused.add(22050);
        PickyAudioRecord.refused.add(11025);
        PickyAudioRecord.refused.add(8000);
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
        assertTrue(files == null || files.length == 0);
    }
}
