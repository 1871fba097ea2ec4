/*
 * Checks five runtime permissions on an activity and either runs a callback at once or asks the
 * system for the missing ones. On API 23 and up, each permission not yet granted is collected into
 * a list; an empty list triggers the callback, otherwise the whole list is requested in one call.
 * Below API 23 no runtime check is made, and the callback runs whenever it is non-null.
 */
package com.brivono.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static void checkAndRequestPermission(final Activity activity, final PermissionCallback permissionCallback) {
        // Marshmallow开始才用申请运行时权限
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> lackedPermission = new ArrayList<>();

            // 权限1
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add( Manifest.permission.READ_PHONE_STATE);
            }

            // 权限2
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }

            //权限3
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // 权限Camera
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.CAMERA);
            }

            // 权限Record_Audio
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.RECORD_AUDIO);
            }

            if (lackedPermission.size() == 0) {
                // A null callback is allowed and simply skipped.
                if (permissionCallback != null ) {
                    permissionCallback.onPermission();
                }
            } else {
                // 请求权限方法
                String[] requestPermissions = new String[lackedPermission.size()];
                // Fills the presized array so it holds exactly the missing permissions, in the
                // order they were checked.
                lackedPermission.toArray(requestPermissions);
                // The callback is not invoked on this branch; the grant result reaches the
                // activity through its own permission-result handling with this request code.
                activity.requestPermissions(requestPermissions, 1024);
            }

        } else {
            if (permissionCallback != null ) {
                permissionCallback.onPermission();
            }
        }
    }

    public interface PermissionCallback {
        void onPermission();
    }
}
