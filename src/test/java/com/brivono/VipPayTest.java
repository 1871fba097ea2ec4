/*
 * Runs the VIP dialog's plan choice and the payment flow under Robolectric, with the static
 * PayManager.payManager replaced by a subclass in each test. setUp gives the user a default record
 * and a pay config holding a freshly generated RSA key, so orders can be signed. WatchedManager
 * keeps the real payAlipay path and only records its answer. PaidManager skips that path and
 * resolves a fixed answer at once. The tests then check the toast, the user's vipTime, the order
 * amount, and whether the record was uploaded under the temporary store folder.
 */
package com.brivono;

import static com.brivono.SdkTestSupport.click;
import static com.brivono.SdkTestSupport.showing;
import static com.brivono.SdkTestSupport.text;
import static com.brivono.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.brivono.dialog.VipDialog;
import com.brivono.pay.PayManager;
import com.brivono.pay.alipay.PayInfo;
import com.brivono.pay.alipay.PayResult;
import com.brivono.qcloud.QServiceCfg;
import com.brivono.qcloud.manager.DialogManager;
import com.brivono.qcloud.manager.PayConfigManager;
import com.brivono.qcloud.manager.UserInfoManager;
import com.brivono.qcloud.model.PayConfig;
import com.brivono.qcloud.model.UserInfo;
import com.brivono.utils.AppUtils;
import com.brivono.utils.FileUtils;
import com.brivono.utils.JsonUtils;
import com.brivono.utils.UiKit;

import org.jdeferred.Promise;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The VIP dialog and the Alipay payment. */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
    /**
     * Milliseconds per day; a month plan is checked as 30 days and a year plan as 365 days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    private Activity activity;
    private UserInfo user;

    /** Test-only: a payment service that answers paid and keeps the order it got. */
    private static class PaidManager extends PayManager {
        /**
         * The last order passed in, read after the toast to check its amount and APPID.
         */
        PayInfo order;

        @Override
        public Promise<PayResult, Throwable, Void> payAlipay(Activity activity, final PayInfo payInfo) {
            order = payInfo;
            // Resolves through UiKit.defer(), so the app still receives its answer through a
            // promise. The tests expect a resultStatus of "9000" to be taken as paid.
            return UiKit.defer().when(new Callable<PayResult>() {
                @Override
                public PayResult call() {
                    return new PayResult(Collections.singletonMap("resultStatus", "9000"));
                }
            });
        }
    }

    /** Test-only: the app's own payment path, keeping the answer it gets from the billing service. */
    private static class WatchedManager extends PayManager {
        /**
         * Written in the done callback and read by the test thread; volatile so that write is
         * visible there.
         */
        volatile PayResult answer;

        @Override
        public Promise<PayResult, Throwable, Void> payAlipay(Activity activity, PayInfo payInfo) {
            // done() records the answer and hands back the same promise, so the app's own handling
            // of the result is left as it is.
            return super.payAlipay(activity, payInfo).done(result -> answer = result);
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.reset(store.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.init(activity);
        user = UserInfo.getDefaultUserInfo();
        UserInfoManager.getInstance().putUserInfo(user);
        // An account whose key really signs, so the order reaches the payment service.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The private key's encoded bytes are Base64-encoded without line breaks, the form
        // setRSA_PRIVATE is given here.
        generator.initialize(2048);
        PayConfig config = new PayConfig();
        config.setAPPID("2021000000000001");
        config.setRSA_PRIVATE(Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP));
        PayConfigManager.getInstance().putPayConfig(config);
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset(null);
    }

    private File userObject() {
        // The file that an upload of the user record produces under the store root.
        return new File(store.getRoot(), "ap-guangzhou/" + QServiceCfg.configBucket + "/" + QServiceCfg.userinfoCosPath);
    }

    private VipDialog openVip() {
        // showVip must open a VipDialog synchronously; openVip fails the test otherwise.
        DialogManager.getInstance(activity).showVip();
        VipDialog vip = showing(VipDialog.class);
        assertNotNull(vip);
        return vip;
    }

    @Test
    public void sixMonthsCost39AndTheUnpaidAnswerLeavesNoVipTime() {
        WatchedManager watched = new WatchedManager();
        // Static, so each test installs its own manager before opening the dialog.
        PayManager.payManager = watched;
        VipDialog vip = openVip();
        assertNotNull(text(vip, "用户ID:" + user.getId()));
        // Picking the 6-month plan changes the shown price to 39.0.
        click(vip, "6个月");
        assertNotNull(text(vip, "支付:39.0元"));

        click(vip, "支付宝付款");
        // The failure toast follows an answer that is not paid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull("the signed order reached the billing service, which answered", watched.answer);
        assertFalse(watched.answer.isPaid());
        // An unpaid answer changes nothing: vipTime stays 0, nothing is uploaded, and the dialog
        // stays open.
        assertEquals(0, UserInfoManager.getInstance().getUserInfo().getVipTime());
        assertFalse("nothing uploaded", userObject().exists());
        assertTrue(vip.isShowing());
    }

    @Test
    public void aPaidAnswerAddsThePlanFromNowOrFromTheCurrentEnd() {
        PaidManager paid = new PaidManager();
        PayManager.payManager = paid;

        // No VIP time yet: the month counts from now.
        VipDialog vip = openVip();
        // Read before paying, so the new end must lie between before + 30 days and now + 30 days.
        // For example, before = T requires at least T + 2,592,000,000.
        long before = System.currentTimeMillis();
        // No plan was clicked, so the default month plan at 10.00 is ordered.
        click(vip, "支付宝付款");
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        long vipTime = UserInfoManager.getInstance().getUserInfo().getVipTime();
        assertTrue(vipTime >= before + 30 * DAY && vipTime <= System.currentTimeMillis() + 30 * DAY);
        // Order amounts are strings with two decimals: 10 becomes "10.00".
        assertEquals("10.00", paid.order.totalAmount);
        assertEquals("2021000000000001", paid.order.APPID);
        assertFalse("a paid answer closes the VIP dialog", vip.isShowing());
        // The upload is awaited until the stored vipTime equals the new one.
        waitFor(() -> userObject().isFile()
                && JsonUtils.getEntity(FileUtils.readFile(userObject().getPath(), "UTF-8").toString(), UserInfo.class).getVipTime() == vipTime);

        // VIP still running: twelve months more count from its end.
        ShadowToast.reset();
        vip = openVip();
        click(vip, "12个月");
        click(vip, "支付宝付款");
        // This wait only passes on a new toast because the first payment's toast was cleared
        // above.
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // VIP is still running, so 365 days (31,536,000,000 ms) are added to the old end rather
        // than to now. That makes exact equality possible.
        assertEquals(vipTime + 365 * DAY, UserInfoManager.getInstance().getUserInfo().getVipTime());
        // The year plan's order amount is 58.00.
        assertEquals("58.00", paid.order.totalAmount);
        assertNull(showing(VipDialog.class));
    }
}
