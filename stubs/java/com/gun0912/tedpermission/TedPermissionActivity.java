/*
 * Small working replacement for TedPermission's TedPermissionActivity (the TedPermission library is
 * not served). Written from the app's callers (unnamed.PermissionBuilder): it asks for the
 * permissions named in its intent, shows the intent's rationale and denied texts, and reports to
 * the listener either that all were granted or the list of denied ones.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.PermissionListener;

/**
 * Hands the listener from startWithListener to the started screen through one static field, so
 * that call must come before the screen is created. report takes the field, clears it and
 * finishes, so each listener is answered once. The denied list is rebuilt with checkSelfPermission
 * after the request and again after the settings page, not read from grantResults. When every
 * permission is already held, the screen reports at once without asking.
 */
public class TedPermissionActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 10;
    private static final int REQUEST_SETTINGS = 30;

    private static PermissionListener permissionListener;

    private String[] permissions;

    /** Keeps the listener for the request screen and starts it with the intent's settings. */
    public static void startWithListener(Context context, Intent intent, PermissionListener listener) {
        permissionListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        setRequestedOrientation(intent.getIntExtra("screen_orientation", -1));

        final List<String> needed = deniedPermissions();
        if (needed.isEmpty()) {
            report(needed);
            return;
        }
        CharSequence rationale = intent.getCharSequenceExtra("rationale_message");
        if (TextUtils.isEmpty(rationale)) {
            ask(needed);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(intent.getCharSequenceExtra("rationale_title"))
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(intent.getCharSequenceExtra("rationale_confirm_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask(needed);
                    }
                })
                .show();
    }

    private void ask(List<String> needed) {
        ActivityCompat.requestPermissions(this, needed.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        final List<String> denied = deniedPermissions();
        Intent intent = getIntent();
        CharSequence denyMessage = intent.getCharSequenceExtra("deny_message");
        if (denied.isEmpty() || TextUtils.isEmpty(denyMessage)) {
            report(denied);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getCharSequenceExtra("deny_title"))
                .setMessage(denyMessage)
                .setCancelable(false)
                .setNegativeButton(intent.getCharSequenceExtra("denied_dialog_close_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(denied);
                    }
                });
        CharSequence settingText = intent.getCharSequenceExtra("setting_button_text");
        if (intent.getBooleanExtra("setting_button", false) && !TextUtils.isEmpty(settingText)) {
            builder.setPositiveButton(settingText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openSettings(denied);
                }
            });
        }
        builder.show();
    }

    /** The app's settings page; on return the permissions are checked again and reported. */
    private void openSettings(List<String> denied) {
        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getIntent().getStringExtra("package_name"), null));
        try {
            startActivityForResult(settings, REQUEST_SETTINGS);
        } catch (ActivityNotFoundException e) {
            report(denied);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            report(deniedPermissions());
        }
    }

    private void report(List<String> denied) {
        PermissionListener listener = permissionListener;
        permissionListener = null;
        finish();
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
