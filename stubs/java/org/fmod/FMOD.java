/*
 * Stand-in for FMOD's Java part (org.fmod.FMOD, the audio engine's link to the Android context). FMOD is an
 * engine and is not rebuilt here: init keeps the application context, close lets it go. The effect work of
 * the native library "example" is done by the stand-in org.fmod.EffectEngine.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void close() {
        context = null;
    }
}
