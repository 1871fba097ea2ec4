/*
 * Robolectric tests that checkAndRequestPermission asks only for the permissions not yet granted,
 * with request code 1024, and runs its callback instead when none is missing. They also check that
 * IDUtils.getID gives a string of digits of the asked length.
 */
package com.brivono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.brivono.utils.IDUtils;
import com.brivono.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Permissions and IDs. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void asksOnlyForMissingPermissionsAndCallsBackWhenNoneIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With these three granted, writing to storage and recording audio are the ones left to
        // ask for, in that order.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA);
        final int[] calls = {0};
        PermissionUtils.PermissionCallback callback = () -> calls[0]++;

        PermissionUtils.checkAndRequestPermission(activity, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);
        assertEquals(1024, request.requestCode);
        // While a request is open, the callback has not run.
        assertEquals(0, calls[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // A fresh activity has no earlier request, so a null last request shows that nothing was
        // asked.
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.checkAndRequestPermission(granted, callback);
        assertEquals(1, calls[0]);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void idsAreDigitsOfTheAskedLength() {
        assertTrue(IDUtils.getID(12).matches("\\d{12}"));
        // A length of zero gives the empty string.
        assertEquals("", IDUtils.getID(0));
    }
}
