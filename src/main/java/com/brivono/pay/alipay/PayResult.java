/*
 * Wraps the map returned by the Alipay SDK and reads only its resultStatus entry.
 */
package com.brivono.pay.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2. Its resultStatus "9000" means paid.
 */
public class PayResult {
    public static final String STATUS_PAID = "9000";
    private String resultStatus;

    /**
     * A null map, or a map without resultStatus, leaves the status null, so isPaid answers false.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public boolean isPaid() {
        return STATUS_PAID.equals(resultStatus);
    }
}
