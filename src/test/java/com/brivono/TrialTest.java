/*
 * Drives the SDK's start flow, trial bookkeeping and its two prompts under Robolectric, with files
 * under a temporary folder standing in for the object store. Each test resets SdkTestSupport onto
 * that folder and builds an Activity. It then either calls PayThread.showPolicyDialog to run the
 * start fetches or seeds the managers directly. Uploads and fetched configs are checked as files
 * found through object(). Background work is awaited with waitFor, and dialogs are read and driven
 * through showing, text and click. tearDown resets with null, so no store root carries into the
 * next test.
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

import com.brivono.dialog.TitleDialog;
import com.brivono.dialog.VipDialog;
import com.brivono.qcloud.QServiceCfg;
import com.brivono.qcloud.manager.AppConfigManager;
import com.brivono.qcloud.manager.DialogManager;
import com.brivono.qcloud.manager.PayConfigManager;
import com.brivono.qcloud.manager.UserInfoManager;
import com.brivono.qcloud.model.AppConfig;
import com.brivono.qcloud.model.Config;
import com.brivono.qcloud.model.UserInfo;
import com.brivono.utils.AppUtils;
import com.brivono.utils.FileUtils;
import com.brivono.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start's fetches from the object store, the trial, the pay and exit prompts. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    /**
     * One day in milliseconds, 86,400,000; trial and VIP spans are compared against it exactly.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * A fresh folder per test, so no record from an earlier test can be fetched.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        // Rooted at this test's folder, so every upload and fetch below maps to files under it.
        SdkTestSupport.reset(store.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SdkTestSupport.reset(null);
    }

    /**
     * Maps an object key to its file under the store root, inside the region and configBucket
     * folders where the tests expect uploads to land.
     */
    private File object(String key) {
        return new File(store.getRoot(), "ap-guangzhou/" + QServiceCfg.configBucket + "/" + key);
    }

    /**
     * Reads an uploaded object back as UTF-8 and parses its JSON into a UserInfo, to compare with
     * the in-memory record.
     */
    private UserInfo stored(String key) {
        return JsonUtils.getEntity(FileUtils.readFile(object(key).getPath(), "UTF-8").toString(), UserInfo.class);
    }

    /**
     * A first start with no user creates a one-day trial and uploads it. A later install with the
     * local record removed then fetches that same record back.
     */
    @Test
    public void newUserGetsOneDayTrialUploadedAndAnotherInstallReadsIt() {
        // With no stored user the start creates a new record, so waitFor blocks until it appears.
        PayThread.showPolicyDialog(activity);
        waitFor(() -> UserInfoManager.getInstance().getUserInfo() != null);

        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // A new trial ends exactly one day after it starts: vipTime = startTime + 86,400,000.
        assertEquals(DAY, user.getVipTime() - user.getStartTime());
        // The start time must be the current time, within 60,000 ms.
        assertTrue(Math.abs(System.currentTimeMillis() - user.getStartTime()) < 60_000);
        assertTrue("uploaded under the store folder", object(QServiceCfg.userinfoCosPath).isFile());
        assertEquals(user.getId(), stored(QServiceCfg.userinfoCosPath).getId());
        // No TitleDialog, since vipTime still lies a day ahead.
        assertNull("a running trial asks for nothing", showing(TitleDialog.class));

        // The app's data is gone (a new install); the record stays in the store and is read back.
        activity.getSharedPreferences(Config.SHARE_PREF_NAME, 0).edit().remove(Config.SHARE_USER_INFO).commit();
        // In-memory state is reset but the root stays the same, so the uploaded object is still
        // there to fetch. A different id below would mean a fresh trial was made instead.
        SdkTestSupport.reset(store.getRoot());
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        PayThread.showPolicyDialog(again);
        waitFor(() -> UserInfoManager.getInstance().getUserInfo() != null);
        assertEquals(user.getId(), UserInfoManager.getInstance().getUserInfo().getId());
        assertEquals(user.getVipTime(), UserInfoManager.getInstance().getUserInfo().getVipTime());
    }

    @Test
    public void expiredVipIsResetAndUploadedAndThePayPromptLeadsToVipOrExit() {
        AppUtils.init(activity);
        UserInfo user = UserInfo.getDefaultUserInfo();
        // One second in the past, so the VIP has already ended.
        user.setVipTime(System.currentTimeMillis() - 1000);
        UserInfoManager.getInstance().putUserInfo(user);

        PayThread.showPolicyDialog(activity);

        // Checked without waiting: the expired vipTime is already 0 when showPolicyDialog returns,
        // while the upload of that record is awaited separately.
        assertEquals(0, UserInfoManager.getInstance().getUserInfo().getVipTime());
        waitFor(() -> object(QServiceCfg.userinfoCosPath).isFile());
        assertEquals(0, stored(QServiceCfg.userinfoCosPath).getVipTime());
        assertEquals(user.getId(), stored(QServiceCfg.userinfoCosPath).getId());

        // The reset record opens the pay prompt with the trial-ended text and an unknown VIP time.
        TitleDialog prompt = showing(TitleDialog.class);
        assertNotNull(text(prompt, "试用已结束"));
        assertNotNull(text(prompt, "VIP时间：未获取"));
        // Confirm opens the VipDialog and leaves the app running; the cancel click below goes to
        // the same prompt object.
        click(prompt, "确定");
        assertNotNull("confirm opens the VIP dialog", showing(VipDialog.class));
        assertFalse(activity.isFinishing());

        click(prompt, "取消");
        // Cancel finishes the Activity and closes both dialogs.
        assertTrue("cancel leaves the app", activity.isFinishing());
        assertNull(showing(VipDialog.class));
        assertFalse(prompt.isShowing());
    }

    /**
     * isOverdue is true only when a user exists, its vipTime is 0, and the app config does not
     * switch VIP off.
     */
    @Test
    public void isOverdueOnlyWhenVipIsShownAndTheStoredTimeIsZero() {
        AppUtils.init(activity);
        UserInfoManager users = UserInfoManager.getInstance();
        assertFalse("no user yet", users.isOverdue());

        UserInfo user = UserInfo.getDefaultUserInfo();
        users.putUserInfo(user);
        // The default user carries a vipTime of 0, so it counts as overdue.
        assertTrue(users.isOverdue());

        user.setVipTime(System.currentTimeMillis() + DAY);
        users.putUserInfo(user);
        assertFalse(users.isOverdue());

        user.setVipTime(0);
        users.putUserInfo(user);
        // isShowVip 1 switches VIP off: IsShowVip() then returns false, as the next test also
        // waits for, and isOverdue is false even with vipTime 0.
        AppConfigManager.getInstance().putAppConfig(JsonUtils.getEntity("{\"isShowVip\":1}", AppConfig.class));
        assertFalse("VIP switched off by the app config", users.isOverdue());
    }

    @Test
    public void payAndAppConfigsAreFetchedFromTheStore() throws Exception {
        AppUtils.init(activity);
        // Both configs are written before the start, so its fetches find them already in the
        // store.
        assertTrue(FileUtils.writeFile(object(QServiceCfg.configCosPath).getPath(),
                "{\"APPID\":\"2021000000000001\",\"RSA_PRIVATE\":\"key\"}"));
        assertTrue(FileUtils.writeFile(object(QServiceCfg.appConfigCosPath).getPath(), "{\"isShowVip\":1}"));

        PayThread.showPolicyDialog(activity);

        // Awaited because the fetched values arrive after showPolicyDialog has returned.
        waitFor(() -> "2021000000000001".equals(PayConfigManager.getInstance().getPayConfig().getAPPID()));
        waitFor(() -> !AppConfigManager.getInstance().getAppConfig().IsShowVip());
        assertEquals("key", PayConfigManager.getInstance().getPayConfig().getRSA_PRIVATE());
    }

    @Test
    public void exitPromptDismissesOpensVipOrLeaves() {
        AppUtils.init(activity);
        // A default user has no VIP time, which the exit prompt shows as a line that can be
        // tapped.
        UserInfoManager.getInstance().putUserInfo(UserInfo.getDefaultUserInfo());
        DialogManager dialogs = DialogManager.getInstance(activity);

        dialogs.showExitDialog();
        // Captured once; every later click in this test goes to this TitleDialog.
        TitleDialog prompt = showing(TitleDialog.class);
        assertNotNull(text(prompt, "确定要退出程序吗"));
        click(prompt, "取消");
        assertFalse(prompt.isShowing());
        assertFalse(activity.isFinishing());

        dialogs.showExitDialog();
        // Tapping the VIP-time line opens the VipDialog over the exit prompt.
        click(prompt, "VIP时间：未获取(点击获取)");
        assertNotNull(showing(VipDialog.class));
        // hide() closes the VipDialog and the exit prompt together.
        dialogs.hide();
        assertNull(showing(VipDialog.class));
        assertNull(showing(TitleDialog.class));

        dialogs.showExitDialog();
        click(prompt, "确定");
        assertTrue(activity.isFinishing());
    }
}
