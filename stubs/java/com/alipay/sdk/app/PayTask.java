/*
 * Billing stand-in for the Alipay SDK's PayTask (not served; no payment service here). It takes
 * the order and always answers unpaid: resultStatus "4000" (the order was not paid). Nothing in
 * the main code or a setting can make it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "billing stand-in: no payment service, the order was not paid");
        result.put("result", "");
        return result;
    }
}
