/*
 * Routes payment requests to per-channel managers held by one lazily created shared instance. For
 * Alipay, the blocking AlipayManager.pay call is wrapped in a Callable and handed to the deferred
 * manager from UiKit.defer(), so the caller gets a jdeferred Promise that carries the PayResult.
 */
package com.brivono.pay;

import android.app.Activity;

import com.brivono.pay.alipay.AlipayManager;
import com.brivono.pay.alipay.PayInfo;
import com.brivono.pay.alipay.PayResult;
import com.brivono.pay.weixinpay.WeixinpayManager;
import com.brivono.utils.UiKit;

import java.util.concurrent.Callable;

import org.jdeferred.Promise;

public class PayManager {
    private      AlipayManager   alipayManager;
    public static PayManager     payManager;
    private       WeixinpayManager weixinpayManager;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static PayManager getInstance() {
        if (payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }

    public PayManager() {
        alipayManager = new AlipayManager();
        weixinpayManager = new WeixinpayManager();
    }

    /**
     * activity and payInfo are final so the anonymous Callable can capture them and use them when
     * it runs later.
     */
    public Promise<PayResult, Throwable, Void> payAlipay(final Activity activity, final PayInfo payInfo) {
        Promise<PayResult, Throwable, Void> p = UiKit.defer().when(new Callable<PayResult>() {
            @Override
            public PayResult call() throws Exception {
                return alipayManager.pay(activity, payInfo);
            }
        });
        return p;
    }


    public PayResult payWeixin(final Activity activity, final PayInfo payInfo) {
        return null;
    }
}
