/*
 * Callback pair: a grant call, and a denial call with the denied permission names.
 */
package unnamed;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
