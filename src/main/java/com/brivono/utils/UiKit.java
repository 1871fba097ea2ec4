package com.brivono.utils;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.android.AndroidDeferredManager;

public class UiKit {
    private static AndroidDeferredManager deferredManager;

    /**
     * The deferred manager: its tasks run in the background, their callbacks on the main thread.
     */
    public static synchronized AndroidDeferredManager defer() {
        if (deferredManager == null) {
            deferredManager = new AndroidDeferredManager();
        }
        return deferredManager;
    }

    /**
     * Runs the task on the main thread after the delay in milliseconds.
     */
    public static void postDelayed(long delayMillis, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
