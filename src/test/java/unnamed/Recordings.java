package unnamed;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.service.RecordService;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import hostparts.Host;
import hostparts.Microphone;

/** What the recording tests share: the host with a counted microphone, the recorder tab, MP3 decoding. */
final class Recordings {

    /** Samples the microphone has handed to the app since set-up. */
    static final AtomicLong fed = new AtomicLong();

    private Recordings() {
    }

    static void setUpHost() {
        Host.install();
        Host.grantAll();
        fed.set(0);
        ShadowAudioRecord.setSourceProvider(record -> {
            Microphone mic = new Microphone(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    int read = mic.readInShortArray(data, offset, size, blocking);
                    fed.addAndGet(read);
                    return read;
                }
            };
        });
        AppConstants.appFolder = new File(Environment.getExternalStorageDirectory(), "green_voicechanger").getPath();
        RecorderFragment.recording = false;
        RecordService.isRecording = false;
    }

    /** MainActivity started as the launcher does, up to the recorder tab. */
    static MainActivity openRecorder() {
        MainActivity main = Host.start(MainActivity.class, null);
        assertTrue("recorder tab shown",
                Host.passUntil(() -> main.findViewById(R.id.ivPlayStop2) != null, 15000));
        return main;
    }

    static boolean inMediaStore(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + " = ?",
                new String[]{path}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    /** Decodes an MP3 with jump3r: {samples a channel, sample rate}. */
    static int[] decode(File mp3) throws IOException {
        byte[] data = Files.readAllBytes(mp3.toPath());
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        intf.setModules(new VBRTag(), common);
        mpg.setModules(intf, common);
        MPGLib.mpstr_tag stream = mpg.hip_decode_init();
        short[] left = new short[2304], right = new short[2304];
        MP3Data info = new MP3Data();
        int samples = 0;
        int n = mpg.hip_decode1_headers(stream, data, data.length, left, right, info); // the Info frame: 0
        do {
            samples += Math.max(n, 0);
            n = mpg.hip_decode1_headers(stream, data, 0, left, right, info);
        } while (n > 0);
        return new int[]{samples, info.samplerate};
    }
}
