/*
 * Builds a signed Alipay order string from PayInfo and submits it through the Alipay SDK's
 * PayTask.payV2. The call waits for the SDK's result map and wraps it in a PayResult.
 */
package com.brivono.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayManager {
    public  PayResult pay(final Activity activity, final PayInfo payInfo) {
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(payInfo);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String privateKey = payInfo.RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey);
        // The signature part is appended after the order parameters with "&" to form the single
        // order string that payV2 takes.
        final String orderInfo = orderParam + "&" + sign;
        PayTask alipay = new PayTask(activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        PayResult payResult = new PayResult(result);
        return payResult;
    }
}
