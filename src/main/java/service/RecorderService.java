package service;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The recording state that every screen reads: whether a recording runs, its seconds, its file,
 * the pause state, the save folders and the one-second timer that counts the recording time.
 */
public class RecorderService {
    /** The notification id that RecordServiceWAV posts under. */
    private static final int NOTIFICATION_ID = 62343238;

    /** The recording state; it equals STATE_PAUSE while a recording is paused. */
    public static int STATE_RECORDING = 2;
    public static int STATE_PAUSE = 3;
    /** True while the pause button blinks. */
    public static boolean FLAG_ON_PAUSE_STATE = false;
    /** Seconds recorded so far. */
    public static int count = 0;
    /** The current save folder. */
    public static String pathLocationTemp;
    /** The save folder on the SD card, or null when there is no SD card. */
    public static String pathExtSDCard;
    /** Free space of the save volume, readable. */
    public static String storageMemorySDCard;

    private static boolean recording = false;
    private static String filePath;
    private static Timer checkTimer;

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    /** The path of the last recording, followed through renames. */
    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    /**
     * Runs task once a second from now on, in place of any earlier timer.
     */
    public static synchronized void startCheckTimerService(TimerTask task) {
        stopCheckTimerService();
        checkTimer = new Timer();
        checkTimer.scheduleAtFixedRate(task, 0, 1000);
    }

    /**
     * Stops the one-second timer, so the recording time no longer counts.
     */
    public static synchronized void stopCheckTimerService() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    public static void removeNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
