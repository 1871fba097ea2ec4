package com.valsavio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brivono.SdkTestSupport;

import hostparts.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StorageManager;

/** Job 8: the exit dialog's native ad, loaded by NativeAdHelper from the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExitNativeAdTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    @Before
    public void setUp() {
        SdkTestSupport.reset(store.getRoot());
        Host.install();
        Host.grantAll();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset(null);
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void backShowsTheLoadedTextAdWithItsMissingAssetsHidden() {
        MainActivity activity = Host.start(MainActivity.class, null);
        StorageManager.putMusicBoolean(activity, "show_rate", false);
        StorageManager.putMusicBoolean(activity, "show_ads_native", true);
        Host.pass(100);
        activity.onBackPressed();
        Host.idle();

        Dialog dialog = null;
        for (Dialog open : Host.openDialogs()) {
            if (open.findViewById(R.id.btnOKNative) != null) {
                dialog = open;
            }
        }
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, visibility(dialog, R.id.frame));
        assertEquals("Stand-in ad", ((TextView) dialog.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("A plain text ad served by the ad stand-in.",
                ((TextView) dialog.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Open", ((TextView) dialog.findViewById(R.id.ad_call_to_action)).getText().toString());
        // no icon: removed; no price, store, rating or advertiser: keep their space; no video
        assertEquals(View.GONE, visibility(dialog, R.id.ad_icon));
        assertEquals(View.INVISIBLE, visibility(dialog, R.id.ad_price));
        assertEquals(View.INVISIBLE, visibility(dialog, R.id.ad_store));
        assertEquals(View.INVISIBLE, visibility(dialog, R.id.ad_stars));
        assertEquals(View.INVISIBLE, visibility(dialog, R.id.ad_advertiser));
        assertEquals(View.GONE, visibility(dialog, R.id.ad_media));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.ad_image));
    }
}
