/*
 * Holds the Tencent COS settings shared by the cloud code: the region, the bucket and the object
 * keys for pay config, per-version app config and per-user info. init() loads the app id and the
 * MD5Utils.convertMD5-processed credentials into COSConfigManager.
 */
package com.brivono.qcloud;

import com.brivono.qcloud.help.COSConfigManager;
import com.brivono.qcloud.model.UserInfo;
import com.brivono.utils.AppApplicationMgr;
import com.brivono.utils.AppUtils;
import com.brivono.utils.MD5Utils;
import com.tencent.cos.xml.common.Region;

public class QServiceCfg {
    private static final String secretId  = "";
    private static final String secretKey = "";
    private static final String appid = "";
    public static final  String region    = Region.AP_Guangzhou.getRegion();

    //config目录
    public static final String configBucket    = "virtual-0000000000";
    public static final String configCosPath   = "PayConfig-dialog";
    /**
     * The key ends with the app's version code, so each installed version reads its own object;
     * this runs at class load, so AppUtils must already hold a context.
     */
    public static final String appConfigCosPath   = "appconfig-"+ AppApplicationMgr.getVersionCode(AppUtils.getContext());

    //用户信息
    public static final String userinfoCosPath   = "user/"+ MD5Utils.getKey(UserInfo.class,UserInfo.getKey());

    public static void init() {
        COSConfigManager.getInstance().setAppid(appid);
        COSConfigManager.getInstance().setSecretId(MD5Utils.convertMD5(secretId));
        COSConfigManager.getInstance().setSecretKey(MD5Utils.convertMD5(secretKey));
    }
}
