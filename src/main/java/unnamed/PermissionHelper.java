package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of PermissionRequester. requestPermissions notes, once the request screen is started, that
 * these permissions have been asked for.
 */
public class PermissionHelper {

    public static final String PREFS_NAME = "permission_requests";

    public static void requestPermissions(Context context, String[] permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
    }
}
