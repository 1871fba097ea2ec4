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

    public static final String USER_AGREEMENT = "这是本应用的用户服务协议。";

    public static final String USER_PRIVATE = "这是本应用的隐私政策。";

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
    public static void payAlipay(final Activity activity, final int plan) {
        PayConfig payConfig = PayConfigManager.getInstance().getPayConfig();
        PayInfo payInfo = new PayInfo();
        payInfo.APPID = payConfig.getAPPID();
        payInfo.RSA_PRIVATE = payConfig.getRSA_PRIVATE();
        payInfo.outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + IDUtils.getID(6);
        payInfo.subject = "VIP " + (VipDialog.time[plan] / VipDialog.DAY) + "天";
        payInfo.body = payInfo.subject;
        payInfo.totalAmount = String.format(Locale.US, "%.2f", VipDialog.money[plan]);
        PayManager.getInstance().payAlipay(activity, payInfo).done(new DoneCallback<PayResult>() {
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
