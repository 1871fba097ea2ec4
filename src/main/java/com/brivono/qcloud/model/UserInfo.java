package com.brivono.qcloud.model;

import android.provider.Settings;

import com.brivono.utils.AppUtils;
import com.brivono.utils.IDUtils;
import com.google.gson.Gson;

/**
 * The user's record in the object storage, stored as Gson JSON. Gson uses the field names as JSON
 * keys.
 */
public class UserInfo {
    private String id;
    //首次使用时间
    private long startTime;
    //VIP到期时间，0 为没有VIP
    private long vipTime;

    /**
     * The key of this device's user: the package name and the device's Android ID.
     */
    public static String getKey() {
        return AppUtils.getPackageName() + ":"
                + Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A new user: a random ten-digit ID, starting now, without VIP time.
     */
    public static UserInfo getDefaultUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.id = IDUtils.getID(10);
        userInfo.startTime = System.currentTimeMillis();
        userInfo.vipTime = 0;
        return userInfo;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getVipTime() {
        return vipTime;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
