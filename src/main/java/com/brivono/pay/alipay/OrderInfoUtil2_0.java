/*
 * Builds the parameters of an app payment order (alipay.trade.app.pay), then writes them out as a
 * query string or as their signature. buildOrderParamMap fills a key-sorted map from a PayInfo and
 * nests the purchase fields as JSON under biz_content. buildOrderParam and getSign both take such
 * a map and share the join and encode helpers. They differ in one way: getSign signs the raw
 * values, while buildOrderParam URL-encodes them.
 */
package com.brivono.pay.alipay;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The order string of an app payment (alipay.trade.app.pay) and its RSA2 signature.
 */
public class OrderInfoUtil2_0 {

    /**
     * The biz map is a LinkedHashMap, so its JSON keeps this insertion order. The outer map is a
     * TreeMap, so it iterates in ascending key order: app_id, biz_content, charset, method,
     * sign_type, timestamp, version.
     */
    public static Map<String, String> buildOrderParamMap(PayInfo payInfo) {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", payInfo.totalAmount);
        biz.put("subject", payInfo.subject);
        biz.put("body", payInfo.body);
        biz.put("out_trade_no", payInfo.outTradeNo);

        Map<String, String> keyValues = new TreeMap<>();
        keyValues.put("app_id", payInfo.APPID);
        keyValues.put("biz_content", new Gson().toJson(biz));
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", "RSA2");
        // Uses the device's default time zone. Each call stamps the current second, so two maps
        // built a second apart give different strings and signatures.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * The parameters as key=value pairs joined by '&', values URL-encoded.
     */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Only values are encoded and keys go in as they are. A null value becomes an empty
            // string through encode.
            pairs.add(entry.getKey() + "=" + encode(entry.getValue()));
        }
        return join(pairs);
    }

    /**
     * "sign=" and the URL-encoded SHA256withRSA signature of the parameters sorted by key, signed
     * with the PKCS#8 private key given in Base64.
     *
     * @throws IllegalArgumentException when the key cannot sign
     */
    public static String getSign(Map<String, String> map, String rsaKey) {
        // Sorting here makes the signed text independent of the map's own order. The values are
        // not encoded, and a null value appears as the text "null" because it is joined by string
        // concatenation.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        List<String> pairs = new ArrayList<>();
        for (String key : keys) {
            pairs.add(key + "=" + map.get(key));
        }
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(join(pairs).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and encode then escapes its '+', '/' and '='
            // characters.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Bad Base64, a key that is not PKCS#8 RSA and a missing algorithm all end here as one
            // unchecked exception that keeps the cause.
            throw new IllegalArgumentException("the order cannot be signed with this key", e);
        }
    }

    private static String join(List<String> pairs) {
        StringBuilder sb = new StringBuilder();
        for (String pair : pairs) {
            // The separator goes only between pairs, so an empty list gives an empty string.
            if (sb.length() > 0) sb.append('&');
            sb.append(pair);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+'.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
