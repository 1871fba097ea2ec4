/*
 * Shared-preference key strings; the managers store their JSON under SHARE_APP_CONFIG,
 * SHARE_PAY_CONFIG and SHARE_USER_INFO.
 */
package com.brivono.qcloud.model;

public interface Config {

    String SHARE_APP_CONFIG = "config";
    String SHARE_USER_INFO = "userinfo";
    String SHARE_PREF_NAME = "app.config";
    String SHARE_PAY_CONFIG = "PayConfig";
    String SHARE_CONFIG = "vip_config";
    String SHARE_CITY_INFO = "cityInfo";

}
