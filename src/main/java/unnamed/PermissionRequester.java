/*
 * A static builder() returns the nested Builder, whose start() runs PermissionBuilder's checks and
 * request.
 */
package unnamed;

import android.content.Context;

/*
Entry point for building a permission request
 */
public class PermissionRequester extends PermissionHelper {
    public static final String TAG = "cub";

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder extends PermissionBuilder<Builder> {
        private Builder(Context context) {
            super(context);
        }

        public void start() {
            requestPermissions();
        }
    }
}
