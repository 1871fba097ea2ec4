/*
 * Stores the current UserInfo as JSON in shared preferences and decides whether the VIP period
 * counts as over. isOverdue first reads AppConfig through AppConfigManager, so the check applies
 * only while VIP display is on; then it reads the stored user.
 */
package com.brivono.qcloud.manager;

import android.text.TextUtils;

import com.brivono.qcloud.model.AppConfig;
import com.brivono.qcloud.model.Config;
import com.brivono.qcloud.model.UserInfo;
import com.brivono.utils.AppSharePreferenceMgr;
import com.brivono.utils.AppUtils;
import com.brivono.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserInfoManager {
    private static UserInfoManager mInstance = null;
    /**
     * Shared by all callers; formats year-month-day hour:minute:second in the device's default
     * locale.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final static long TIME = 6;

    /**
     * 对象实例化（单例模式）
     *
     * @return 对象实例
     */
    public static UserInfoManager getInstance() {
        if (mInstance == null) {
            synchronized (UserInfoManager.class) {
                if (mInstance == null) {
                    mInstance =  new UserInfoManager();
                }
            }
        }
        return mInstance;
    }


    public UserInfo getUserInfo() {
        Object object = AppSharePreferenceMgr.get(AppUtils.getContext(), Config.SHARE_USER_INFO, "");
        String data = object.toString();
        // Unlike the config managers, nothing stored yields null rather than a default object.
        if (TextUtils.isEmpty(data)) return null;
        UserInfo userInfo = JsonUtils.getEntity(data, UserInfo.class);
        return userInfo;
    }

    public void putUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            AppSharePreferenceMgr.put(AppUtils.getContext(), Config.SHARE_USER_INFO, userInfo.toString());
        }
    }

    /**
     * True only when VIP display is enabled, a user is stored, and its vipTime is exactly 0; a
     * vipTime of 5 gives false.
     */
    public boolean isOverdue() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (!appConfig.IsShowVip())
            return false;
        UserInfo user = getUserInfo();
        if (user==null) return false;
        long vipTime = user.getVipTime();
        return vipTime==0;
    }

}
