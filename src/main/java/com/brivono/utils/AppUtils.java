/*
 * Keeps one Activity in a static field, set by init, and hands out that activity, its Resources
 * and its AssetManager to any caller. init must run first, since each of those getters throws
 * NullPointerException while the field is null. getPackageName asks the PackageManager for the
 * stored activity's own package info.
 */
package com.brivono.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.brivono.qcloud.QServiceCfg;

public class AppUtils {

    /**
     * Shared by every static method below; stays null until init is called.
     */
    private static Activity activity;

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(final Activity context) {
        AppUtils.activity = context;
        QServiceCfg.init();
    }

    /**
     * 获取Activity
     *
     * @return Activity
     */
    public static Activity getContext() {
        if (activity != null) return activity;
        throw new NullPointerException("u should init first");
    }

    /**
     * 获取Activity的Resources
     *
     * @return Resources
     */
    public static Resources getResources() {
        if (activity != null) return activity.getResources();
        throw new NullPointerException("u should init first");
    }

    /**
     * 获取Activity的Assets
     *
     * @return AssetManager
     */
    public static AssetManager getAssets() {
        if (activity != null) return activity.getAssets();
        throw new NullPointerException("u should init first");
    }


    //--------------------------访问接口---------------------
    /**
     *   获取包名
     *   @return 包名
     * */
    public static String getPackageName() {
        PackageManager pm;
        PackageInfo packageInfo = null;
        try {
            // With no prior init this call throws on the null field, the catch below swallows it
            // and null is returned instead.
            pm = activity.getPackageManager();
            packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
