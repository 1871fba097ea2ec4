/*
 * Collects the settings for a runtime permission request through chained setters, then runs it.
 * Setters return the subclass type T, so calls chain on a subclass such as
 * PermissionRequester.Builder. requestPermissions needs a listener and a non-empty permission list
 * set first. On older systems it reports a grant at once. Otherwise it hands the settings to
 * TedPermissionActivity as intent extras with the listener, then calls
 * PermissionHelper.requestPermissions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.valsavio.voicechanger.R;

import org.apache.commons.lang3.ArrayUtils;

/**
 * TedPermission Builder
 */
public abstract class PermissionBuilder<T extends PermissionBuilder> {
    private Context context;
    private String[] permissions;
    private CharSequence rationaleTitle;
    private CharSequence rationaleMessage;
    private CharSequence denyTitle;
    private CharSequence denyMessage;
    private CharSequence confirmText;
    private CharSequence closeText;
    private CharSequence settingButtonText;

    /**
     * Sent as the setting_button extra; no setter here changes it.
     */
    private boolean showSettingButton = true;

    private int screenOrientation;

    private PermissionListener listener;

    /**
     * Defaults the close and confirm labels from string resources. screenOrientation starts at -1,
     * and no setter here changes it.
     */
    public PermissionBuilder(Context context) {
        this.context = context;
        this.closeText = context.getString(R.string.tedpermission_close);
        this.confirmText = context.getString(R.string.tedpermission_confirm);
        screenOrientation = -1;
    }

    /**
     * Throws IllegalArgumentException when the listener is unset or the permission array is null
     * or empty. Both checks run before the version check.
     */
    protected void requestPermissions() {
        if (listener == null) {
            throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
        }

        if (ArrayUtils.isEmpty(permissions)) {
            throw new IllegalArgumentException("You must setPermissions() on TedPermission");
        }

        /**
         * Below os version MarshMellow, permission will be automatically permitted
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionGranted();
        } else {
            // Titles and texts that were never set go in as null extras.
            Intent intent = new Intent(context, TedPermissionActivity.class);
            intent.putExtra("permissions", permissions);

            intent.putExtra("rationale_title", rationaleTitle);
            intent.putExtra("rationale_message", rationaleMessage);

            intent.putExtra("deny_title", denyTitle);
            intent.putExtra("deny_message", denyMessage);

            intent.putExtra("package_name", context.getPackageName());

            intent.putExtra("setting_button", showSettingButton);

            intent.putExtra("denied_dialog_close_text", closeText);
            intent.putExtra("rationale_confirm_text", confirmText);

            intent.putExtra("setting_button_text", settingButtonText);
            intent.putExtra("screen_orientation", screenOrientation);

            // NEW_TASK lets the activity start even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            TedPermissionActivity.startWithListener(context, intent, listener);

            PermissionHelper.requestPermissions(context, permissions);
        }
    }

    public T setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        // Unchecked cast, valid only when T is the concrete subclass, as with Builder extends
        // PermissionBuilder<Builder>.
        return (T) this;
    }

    public T setPermissions(String... permissions) {
        this.permissions = permissions;
        return (T) this;
    }

    public T setRationaleMessage(int resId) {
        return setRationaleMessage(resolveText(resId));
    }

    /**
     * Rejects ids of zero or below before the lookup; a positive id absent from resources fails
     * inside getText instead.
     */
    private CharSequence resolveText(int resId) {
        if (resId <= 0) {
            throw new IllegalArgumentException("Invalid String resource id");
        }

        return context.getText(resId);
    }

    public T setRationaleMessage(CharSequence text) {
        this.rationaleMessage = text;
        return (T) this;
    }

    public T setDeniedMessage(int resId) {
        return setDeniedMessage(resolveText(resId));
    }

    public T setDeniedMessage(CharSequence text) {
        this.denyMessage = text;
        return (T) this;
    }

    public T setSettingButtonText(CharSequence text) {
        this.settingButtonText = text;
        return (T) this;
    }
}
