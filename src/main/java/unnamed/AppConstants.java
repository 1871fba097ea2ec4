/*
 * Shared static settings: a remote URL, and the external-storage folder whose audio files
 * AudioLibrary lists.
 */
package unnamed;

import android.os.Environment;

public class AppConstants {
    public static String crossAppsUrl = "http://vendor.example/apps/cross_apps.txt";
    public static String appFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/green_voicechanger";
}
