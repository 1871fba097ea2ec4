/*
 * Keeps one AppConfig in shared preferences as a JSON string and reads it back. A read never fails
 * and never returns null from this code: missing data or any exception gives a default AppConfig.
 */
package com.brivono.qcloud.manager;

import android.text.TextUtils;

import com.brivono.qcloud.model.AppConfig;
import com.brivono.qcloud.model.Config;
import com.brivono.utils.AppSharePreferenceMgr;
import com.brivono.utils.AppUtils;
import com.brivono.utils.JsonUtils;

public class AppConfigManager {
    private static AppConfigManager mInstance = null;

    /**
     * 对象实例化（单例模式）
     *
     * @return 对象实例
     */
    public synchronized static AppConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfigManager();
        }
        return mInstance;
    }

    public  AppConfig getAppConfig(){
        try{
            // The empty-string default makes a missing key fall through to the isEmpty check
            // below.
            Object object = AppSharePreferenceMgr.get(AppUtils.getContext(), Config.SHARE_APP_CONFIG,"");
            String data = object.toString();
            if (TextUtils.isEmpty(data))return new AppConfig();
            return JsonUtils.getEntity(data, AppConfig.class);
        }catch (Exception e){
            // Unreadable or malformed stored data also gives defaults, so VIP display stays on.
            return new AppConfig();
        }
    }

    public void putAppConfig(AppConfig appConfig){
        if (appConfig!=null){
            // Stores the Gson JSON from toString, which getAppConfig parses back; a null argument
            // leaves the stored value untouched.
            AppSharePreferenceMgr.put(AppUtils.getContext(), Config.SHARE_APP_CONFIG, appConfig.toString());
        }
    }
}
