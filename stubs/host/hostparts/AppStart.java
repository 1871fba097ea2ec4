/*
 * The start (not app code): boots the app on Robolectric, puts in the host parts (Host.install), launches
 * an activity as the launcher would and prints what the screen shows, with a PNG of each window.
 * Run by the README's start command (mvn test -Dtest=AppStart ...). Settings (system properties):
 *   start.activity  MainActivity (default), ResultActivity, Mp3Trimmer or MusicPlayer (or a class name)
 *   start.audio     an audio file: registered in the media store and handed to the activity as it expects
 *   start.taps      texts of views to tap one after the other, ';' between them; "back" presses Back
 *   start.wait      ms to let pass after the launch and after each tap (default 1500)
 *   host.permissions=denied  answers the permission requests with "denied"
 *   host.screens    folder for the PNGs (default target/screens)
 */
package hostparts;

import android.app.Activity;
import android.content.Intent;

import com.valsavio.voicechanger.model.SoundDetail;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.SoundUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static String className(String name) {
        switch (name) {
            case "MainActivity":
                return "com.valsavio.voicechanger.MainActivity";
            case "ResultActivity":
                return "com.fennero.voicechanger.ResultActivity";
            case "Mp3Trimmer":
                return "com.valsavio.voicechanger.activity.Mp3Trimmer";
            case "MusicPlayer":
                return "com.cylaro.musicplayer.MusicPlayer";
            default:
                return name;
        }
    }

    @Test
    public void start() throws Exception {
        Host.install();
        String activity = className(System.getProperty("start.activity", "MainActivity"));
        String audio = System.getProperty("start.audio", "");
        long wait = Long.parseLong(System.getProperty("start.wait", "1500"));
        File screens = new File(System.getProperty("host.screens", "target/screens"));

        Intent intent = new Intent();
        if (!audio.isEmpty()) {
            File file = new File(audio).getAbsoluteFile();
            String name = file.getName();
            Host.addToMediaStore(file, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name,
                    "Unknown", file.lastModified() / 1000);
            SoundDetail detail = SoundUtils.findSoundDetail(file.getAbsolutePath());
            intent.putExtra("key_path_file_change_voice", file.getAbsolutePath()); // ResultActivity
            intent.putExtra("extra_sound_detail", detail);                         // Mp3Trimmer
            intent.putExtra("song_detail", detail);                                // MusicPlayer
        }
        Host.start(Class.forName(activity).asSubclass(Activity.class), intent);
        Host.pass(wait);
        show(screens, 0, "start " + activity);

        String taps = System.getProperty("start.taps", "");
        int step = 1;
        for (String tap : taps.split(";")) {
            tap = tap.trim();
            if (tap.isEmpty()) {
                continue;
            }
            if (tap.equalsIgnoreCase("back")) {
                Host.back();
            } else if (!Host.tap(tap)) {
                System.out.println("[start] nothing on the screen reads \"" + tap + "\"");
            }
            Host.pass(wait);
            show(screens, step++, "tap " + tap);
        }
    }

    private static void show(File screens, int step, String what) throws Exception {
        System.out.println("\n######## " + step + ": " + what);
        System.out.print(Host.top() == null ? "(no activity: the app has left)\n" : Host.screen());
        if (Host.top() != null) {
            for (File png : Host.screenshots(screens, "step" + step)) {
                System.out.println("[start] screenshot " + png.getPath());
            }
        }
    }
}
