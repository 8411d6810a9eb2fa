package com.gallanex.funnyvoicechanger.voiceeffects;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import unnamed.PreferenceDialogClickListener;

/**
 * The recording options screen, and the static getters and setters through which every screen
 * reads the "recorder_preference" settings.
 */
public class SoundRecorderPreferenceActivity extends PreferenceActivity {
    public static final String PREFERENCE_NAME = "recorder_preference";
    static final String KEY_BITRATE = "bitrate";
    static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    static final String KEY_KEEP_NOTIFICATION = "keep_notification";
    static final String KEY_VOLUME = "volume";
    static final String KEY_SAVE_PATH = "location_recoder";
    static final String KEY_TURN_PATH_OLD = "int_turn_path_old";
    static final String KEY_PATH_OLD = "path_recorder_old_";
    /** 16-bit mono PCM at 44100 Hz. */
    static final String DEFAULT_BITRATE = "705600";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(PREFERENCE_NAME);
        addPreferencesFromResource(R.xml.main_preferences);
        ListPreference bitrate = (ListPreference) findPreference(KEY_BITRATE);
        bitrate.setOnPreferenceClickListener(new PreferenceDialogClickListener(this));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** True when the recorder posts no notifications. */
    public static boolean getKeepNotification(Context context) {
        return preferences(context).getBoolean(KEY_KEEP_NOTIFICATION, false);
    }

    public static boolean getKeepScreenOn(Context context) {
        return preferences(context).getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    /** The microphone gain level: 0 is off (samples as recorded), 1..10 raise the gain. */
    public static int getVolume(Context context) {
        return preferences(context).getInt(KEY_VOLUME, 0);
    }

    public static void setVolume(Context context, int volume) {
        preferences(context).edit().putInt(KEY_VOLUME, volume).apply();
    }

    /** Bits per second of the 16-bit mono recording, so the sample rate is a sixteenth of it. */
    public static int getBitrate(Context context) {
        return Integer.parseInt(preferences(context).getString(KEY_BITRATE, DEFAULT_BITRATE));
    }

    /** The recording output is always WAV. */
    public static boolean getIsWav(Context context) {
        return true;
    }

    /** The stored save folder, or the default one when none is stored. */
    public static String getSavePath(Context context) {
        String path = preferences(context).getString(KEY_SAVE_PATH, "");
        return path.isEmpty() ? getPathDefault(context) : path;
    }

    public static String getChangSavePath(Context context) {
        return getSavePath(context);
    }

    public static void setChangSavePath(Context context, String path) {
        preferences(context).edit().putString(KEY_SAVE_PATH, path).apply();
    }

    public static String getPathDefault(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.end_of_path_save_recorded);
    }

    /** Keeps an earlier save folder in slot 0..3 and remembers the slot last used. */
    public static void setPathRecorderOld(Context context, String path, int slot) {
        preferences(context).edit().putString(KEY_PATH_OLD + slot, path).putInt(KEY_TURN_PATH_OLD, slot).apply();
    }
}
