/*
 * Stores the application as a static context and initialises StorageManager when the process
 * starts, before any activity is created.
 */
package com.valsavio.voicechanger;

import android.app.Application;
import android.content.Context;

import unnamed.StorageManager;

public class MainApplication extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        StorageManager.init(this);
    }
}
