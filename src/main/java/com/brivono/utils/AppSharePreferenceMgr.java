package com.brivono.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivono.qcloud.model.Config;

/**
 * The SDK's settings, kept as strings in the preference file Config.SHARE_PREF_NAME.
 */
public class AppSharePreferenceMgr {

    /**
     * Stores the value's text under the key.
     */
    public static void put(Context context, String key, Object object) {
        getPreferences(context).edit().putString(key, String.valueOf(object)).apply();
    }

    /**
     * The stored text, or the default when nothing is stored under the key.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return getPreferences(context).getString(key, String.valueOf(defaultObject));
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Config.SHARE_PREF_NAME, Context.MODE_PRIVATE);
    }
}
