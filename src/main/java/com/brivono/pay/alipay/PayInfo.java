package com.brivono.pay.alipay;

/**
 * One Alipay order: the account of the pay config and what is bought.
 */
public class PayInfo {
    public String APPID;
    public String RSA_PRIVATE;
    //订单号
    public String outTradeNo;
    public String subject;
    public String body;
    //金额，单位元，两位小数
    public String totalAmount;
}
