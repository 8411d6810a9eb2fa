package org.fmod;

import android.content.Context;

/**
 * Stand-in for the FMOD audio engine's Android Java class. The real class hands the application
 * context to the native engine for its audio output; here the effect engine (libexample) plays
 * to a null output, so init and close have nothing to do.
 */
public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
