package com.brivono;

import android.app.Activity;
import android.widget.Toast;

import com.brivono.dialog.VipDialog;
import com.brivono.pay.PayManager;
import com.brivono.pay.alipay.PayInfo;
import com.brivono.pay.alipay.PayResult;
import com.brivono.qcloud.api.QServiceApi;
import com.brivono.qcloud.manager.DialogManager;
import com.brivono.qcloud.manager.PayConfigManager;
import com.brivono.qcloud.manager.UserInfoManager;
import com.brivono.qcloud.model.PayConfig;
import com.brivono.qcloud.model.UserInfo;
import com.brivono.utils.AppUtils;
import com.brivono.utils.IDUtils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's entry: the start checks, the policy prompt, the agreements, leaving the app and the
 * VIP payment.
 */
public class PayThread {

    public static final String USER_AGREEMENT = "<h3>用户服务协议</h3>"
            + "<p>欢迎使用本应用。使用本应用的录音、变声和播放功能前，请阅读本协议。</p>"
            + "<p>1. 本应用为你提供录音、变声、保存与播放音频的服务。</p>"
            + "<p>2. 你录制和保存的音频只存放在你的设备上，其内容由你负责，不得侵犯他人权利。</p>"
            + "<p>3. 试用期结束后，高级功能需开通VIP后使用；VIP时间自付款成功起计算，未到期时续费则顺延。</p>"
            + "<p>4. 我们可能更新本协议，更新后继续使用即视为同意。</p>";

    public static final String USER_PRIVATE = "<h3>隐私政策</h3>"
            + "<p>我们重视你的隐私。本政策说明本应用收集和使用哪些信息。</p>"
            + "<p>1. 麦克风：仅在你开始录音时使用，录音保存在你的设备上，不会上传。</p>"
            + "<p>2. 存储：用于保存和读取你的录音与音频文件。</p>"
            + "<p>3. 设备标识：用于生成你的用户ID并保存试用期和VIP时间，不用于其他目的。</p>"
            + "<p>4. 我们不会向第三方出售你的个人信息。</p>";

    /**
     * Called by the app's first screen once its content is set: starts the SDK, fetches the pay
     * config, app config and user info, shows the pay prompt when the trial or VIP is over, then
     * the policy prompt until it is accepted.
     */
    public static void showPolicyDialog(Activity activity) {
        AppUtils.init(activity);
        QServiceApi.getInstance().getStartInfo();
        DialogManager dialogManager = DialogManager.getInstance(activity);
        if (UserInfoManager.getInstance().isOverdue()) {
            dialogManager.showPayDialog();
        }
        dialogManager.showPolicyDialog();
    }

    /**
     * Closes the SDK's prompts and every screen of the app. The process keeps running.
     */
    public static void exitApp(Activity activity) {
        DialogManager.getInstance(activity).hide();
        activity.finishAffinity();
    }

    /**
     * Pays the plan (an index of VipDialog's time and money) with Alipay. Only a paid answer adds
     * the plan's length to the VIP time, counted from its end when still running, else from now,
     * and uploads the user info; any other answer says that the payment failed.
     */
    public static void payAlipa(final Activity activity, final int plan) {
        PayConfig payConfig = PayConfigManager.getInstance().getPayConfig();
        PayInfo payInfo = new PayInfo();
        payInfo.APPID = payConfig.getAPPID();
        payInfo.RSA_PRIVATE = payConfig.getRSA_PRIVATE();
        payInfo.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + IDUtils.getID(6);
        payInfo.subject = "VIP " + (VipDialog.time[plan] / VipDialog.DAY) + "天";
        payInfo.body = payInfo.subject;
        payInfo.totalAmount = String.format(Locale.US, "%.2f", VipDialog.money[plan]);
        PayManager.getInstance().payAlipa(activity, payInfo).done(new DoneCallback<PayResult>() {
            @Override
            public void onDone(PayResult result) {
                if (!result.isPaid()) {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    userInfo = UserInfo.getDefaultUserInfo();
                }
                long from = Math.max(userInfo.getVipTime(), System.currentTimeMillis());
                userInfo.setVipTime(from + VipDialog.time[plan]);
                UserInfoManager.getInstance().putUserInfo(userInfo);
                QServiceApi.getInstance().uploadUserInfo(10);
                DialogManager.getInstance(activity).hide();
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable result) {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
