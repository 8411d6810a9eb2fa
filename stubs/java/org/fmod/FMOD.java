package org.fmod;

import android.content.Context;

/**
 * Stand-in for the FMOD audio engine's Android Java class. The real class hands the application
 * context to the native engine for its audio output; here the effect engine (libexample) plays
 * to a null output, so this only keeps the context between init and close.
 */
public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void close() {
        context = null;
    }
}
