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

import org.robolectric.RuntimeEnvironment;

import hostparts.Host;

/** What the recording tests share: the host, the recorder tab, MP3 decoding. */
final class Recordings {

    private Recordings() {
    }

    static void setUpHost() {
        Host.install();
        AppConstants.appFolder = new File(Environment.getExternalStorageDirectory(), "green_voicechanger").getPath();
        RecorderFragment.recording = false;
        RecordService.isRecording = false;
    }

    /** Points the app folder below a plain file, where no folder can be made; gives back the old one. */
    static String unwritableAppFolder() throws IOException {
        String folder = AppConstants.appFolder;
        File notAFolder = new File(folder + ".file");
        notAFolder.createNewFile();
        AppConstants.appFolder = new File(notAFolder, "records").getPath();
        return folder;
    }

    /** MainActivity started as the launcher does, once its three tabs stand; on the recorder tab. */
    static MainActivity openRecorder() {
        MainActivity main = MainTestSupport.startMain();
        assertTrue("recorder tab shown", main.findViewById(R.id.ivPlayStop2) != null);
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
