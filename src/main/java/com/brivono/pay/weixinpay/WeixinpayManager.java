package com.brivono.pay.weixinpay;

/**
 * WeChat Pay is not offered: PayManager.payWeixin answers null.
 */
public class WeixinpayManager {
}
