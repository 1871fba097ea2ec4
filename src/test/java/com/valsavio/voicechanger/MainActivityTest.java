/*
 * Covers MainActivity's first start, its handling of refused permissions, and the exit dialogs
 * that its preferences select on Back. Each test resets SdkTestSupport onto a temporary folder and
 * installs Host. Host.grantPermissions decides whether permission requests are granted and is set
 * back to true in tearDown. A first start goes through the SDK's PolicyDialog, then
 * TedPermissionActivity, then a loading ProgressDialog that ends once the third page exists. The
 * dialog that Back opens is found by dialogWith, which picks the open dialog holding a given view
 * id.
 */
package com.valsavio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivono.SdkTestSupport;
import com.brivono.dialog.PolicyDialog;
import com.gun0912.tedpermission.TedPermissionActivity;

import hostparts.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AudioPlayerFragment;
import unnamed.MainTestSupport;
import unnamed.PlayerFragment;
import unnamed.RecorderFragment;
import unnamed.StorageManager;

/** The start's permission request, the exit flow and its native ad of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void setUp() {
        SdkTestSupport.reset(store.getRoot());
        Host.install();
    }

    @After
    public void tearDown() {
        // A static flag; restoring it keeps one test's refusal from reaching later tests.
        Host.grantPermissions = true;
        SdkTestSupport.reset(null);
    }

    /** The open dialog that holds the view, or null. */
    private static Dialog dialogWith(int id) {
        // Returns the first open dialog containing the view; the rate dialog is told apart by
        // btnNoThanks and the native-ad dialog by btnOKNative.
        for (Dialog dialog : Host.openDialogs()) {
            if (dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void firstStartExplainsAsksAndThenShowsTheThreeTabs() {
        MainActivity activity = Host.start(MainActivity.class, null);
        // A short pass lets the start post its PolicyDialog.
        Host.pass(100);
        assertNotNull("policy dialog on a first start", SdkTestSupport.showing(PolicyDialog.class));
        // Accepting the policy leads to the permission screen with the storage rationale.
        assertTrue(Host.tap("确定"));
        assertTrue(Host.top() instanceof TedPermissionActivity);
        assertTrue(Host.screen().contains(activity.getString(R.string.permission_reading_storage_rationale)));
        assertTrue(Host.tap("Confirm"));
        // Taken right after Confirm, when the latest dialog must be the loading ProgressDialog, or
        // the cast fails.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The third page appears within 5 s, once loading is done.
        assertTrue(Host.passUntil(() -> MainTestSupport.page(activity, 2) != null, 5000));
        assertTrue(Host.top() instanceof MainActivity);
        assertFalse("the loading dialog ends", loading.isShowing());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Recordings", tabs.getTabAt(1).getText().toString());
        assertTrue(MainTestSupport.page(activity, 0) instanceof RecorderFragment);
        assertTrue(MainTestSupport.page(activity, 1) instanceof AudioPlayerFragment);
        assertTrue(MainTestSupport.page(activity, 2) instanceof PlayerFragment);
    }

    @Test
    public void deniedPermissionsFinishTheAppWithTheirToast() {
        // Every permission request is refused in this test.
        Host.grantPermissions = false;
        MainActivity activity = Host.start(MainActivity.class, null);
        Host.pass(100);
        assertTrue(Host.tap("Confirm"));
        assertTrue(Host.screen().contains(activity.getString(R.string.permission_denied_explanation2)));
        assertTrue(Host.tap("Close"));
        assertTrue(activity.isFinishing());
        // The toast lists the refused permissions, RECORD_AUDIO among them.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("android.permission.RECORD_AUDIO"));
    }

    /** Presses Back on a new main screen with the two preferences. */
    private MainActivity backWith(boolean showRate, boolean showAdsNative) {
        // A fresh Host for each call, since one test presses Back on three separate screens.
        Host.install();
        Host.grantAll();
        MainActivity activity = Host.start(MainActivity.class, null);
        // The preferences are written after the start but before Back, which reads them.
        StorageManager.putMusicBoolean(activity, "show_rate", showRate);
        StorageManager.putMusicBoolean(activity, "show_ads_native", showAdsNative);
        Host.pass(100);
        activity.onBackPressed();
        Host.idle();
        return activity;
    }

    /**
     * Each pair of preferences selects one exit path: the rate dialog, the native-ad dialog, or
     * none.
     */
    @Test
    public void backShowsTheExitChoiceThePreferencesAllow() {
        // rate on, native ad off: always the rate dialog; Rate opens the store and turns it off
        MainActivity activity = backWith(true, false);
        assertNotNull(dialogWith(R.id.btnNoThanks));
        assertTrue(Host.tap("Rate"));
        assertTrue(activity.isFinishing());
        // Rate starts a view of the market details URI for this package and then finishes.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Read with a default of true, so false shows that Rate wrote it.
        assertFalse(StorageManager.getMusicBoolean(activity, "show_rate", true));

        // rate off, native ad on: the native-ad dialog; "don't show again" turns it off
        activity = backWith(false, true);
        Dialog dialog = dialogWith(R.id.btnOKNative);
        ((CompoundButton) dialog.findViewById(R.id.don_t_show_this_dialog)).setChecked(true);
        // Checking the box writes show_ads_native as false at once, before OK is tapped.
        assertFalse(StorageManager.getMusicBoolean(activity, "show_ads_native", true));
        dialog.findViewById(R.id.btnOKNative).performClick();
        assertTrue(activity.isFinishing());

        // both off: Back just leaves
        activity = backWith(false, false);
        // With no dialog, Back finishes at once.
        assertTrue(dialogWith(R.id.btnNoThanks) == null && dialogWith(R.id.btnOKNative) == null);
        assertTrue(activity.isFinishing());
    }

    /** The exit dialog's native ad, loaded by NativeAdHelper from the ad stand-in. */
    @Test
    public void theExitDialogShowsTheLoadedTextAdWithItsMissingAssetsHidden() {
        // Takes the native-ad exit path, whose dialog holds the loaded ad's views.
        backWith(false, true);
        Dialog dialog = dialogWith(R.id.btnOKNative);
        // The ad frame is shown once the ad has loaded.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.frame).getVisibility());
        assertEquals("Stand-in ad", ((TextView) dialog.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("A plain text ad served by the ad stand-in.",
                ((TextView) dialog.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Open", ((TextView) dialog.findViewById(R.id.ad_call_to_action)).getText().toString());
        // no icon: removed; no price, store, rating or advertiser: keep their space; no video
        assertEquals(View.GONE, dialog.findViewById(R.id.ad_icon).getVisibility());
        for (int id : new int[]{R.id.ad_price, R.id.ad_store, R.id.ad_stars, R.id.ad_advertiser}) {
            assertEquals(View.INVISIBLE, dialog.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.ad_media).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ad_image).getVisibility());
    }
}
