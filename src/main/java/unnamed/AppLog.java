/*
 * Wraps android.util.Log: debug logs under one fixed tag, error under the caller's tag, and both
 * are gated by one static flag.
 */
package unnamed;

import android.util.Log;

public class AppLog {

    private static String TAG = "VoiceChanger";
    private static boolean logEnabled = true;

    public static void debug(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void error(String tag, String message) {
        if (logEnabled){
            Log.e(tag, message);
        }
    }
}
