/*
 * Keeps one PayConfig in shared preferences as a JSON string and reads it back. A read never fails
 * and never returns null from this code: missing data or any exception gives a PayConfig holding
 * its initial field values.
 */
package com.brivono.qcloud.manager;

import android.text.TextUtils;

import com.brivono.qcloud.model.Config;
import com.brivono.qcloud.model.PayConfig;
import com.brivono.utils.AppSharePreferenceMgr;
import com.brivono.utils.AppUtils;
import com.brivono.utils.JsonUtils;

public class PayConfigManager {
    private static PayConfigManager mInstance = null;

    /**
     * 对象实例化（单例模式）
     *
     * @return 对象实例
     */
    public synchronized static PayConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new PayConfigManager();
        }
        return mInstance;
    }

    public  PayConfig getPayConfig(){
        try{
            // The empty-string default makes a missing key fall through to the isEmpty check
            // below.
            Object object = AppSharePreferenceMgr.get(AppUtils.getContext(), Config.SHARE_PAY_CONFIG,"");
            String data = object.toString();
            if (TextUtils.isEmpty(data))return new PayConfig();
            return JsonUtils.getEntity(data, PayConfig.class);
        }catch (Exception e){
            // Malformed stored data is treated like missing data.
            return new PayConfig();
        }
    }

    public void putPayConfig(PayConfig payConfig){
        if (payConfig!=null){
            // Stores the Gson JSON from toString for getPayConfig to parse; a null argument leaves
            // the stored value untouched.
            AppSharePreferenceMgr.put(AppUtils.getContext(), Config.SHARE_PAY_CONFIG, payConfig.toString());
        }
    }
}
