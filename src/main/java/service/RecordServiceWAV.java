/*
 * Runs a started service that records WAV audio, driven by intents that carry an action code. The
 * static helpers mStartRecord, mStopRecord, mPauseRecord and mResumeRecord build those intents,
 * and onStartCommand dispatches on the code. Start reads channel, sample rate and file name from
 * the extras, then configures and starts a PauseResumeAudioRecorder. It sets isRecording and
 * RecorderService's flag, and posts a notification. A call-state listener registered in onCreate
 * reaches the service through the static bridge methods and is unregistered in onDestroy.
 */
package service;

import Wav.PauseResumeAudioRecorder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

import android.support.v7.appcompat.R;

import unnamed.PhoneCallListener;

public class RecordServiceWAV extends Service {
    /**
     * These statics outlive any one service instance and are rewritten on each start; instance is
     * cleared when the service it holds is destroyed.
     */
    private static  String fileName;
    /**
     * Set on every onStartCommand call, so it refers to the service that last handled a command,
     * whatever the action.
     */
    private static RecordServiceWAV instance;

    /**
     * Defaults that stay in effect until a start command overwrites them from its extras.
     */
    private static int sampleRate = 44100;
    private static int channel = AudioFormat.CHANNEL_IN_MONO;


    public static final String KEY_SAMPLE_RATE = "sample_rate";
    public static final String KEY_CHANEL = "chanel";

    public static boolean isRecording = false;

    private TelephonyManager telephonyManager;

    /**
     * A key absent from the extras means no action is taken; any int under it other than 1, 3 or 4
     * stops recording.
     */
    public static String ACTION_NAME = "action";
    public static int ACTION_START_RECORDING = 1;
    public static int ACTION_STOP_RECORDING = 2;

    public static int ACTION_PAUSE_RECORDING = 3;
    public static int ACTION_RESUME_RECORDING = 4;

    private NotificationManager notificationManager;

    public Context context;

    public static String playPath = "";

    private PauseResumeAudioRecorder mediaRecorder;


    /**
     * The same listener object is passed to both listen calls, which lets the LISTEN_NONE call in
     * onDestroy remove this registration. The service is handed in so the listener can call back
     * through notifyIncomingCall and stopRecordingWith.
     */
    private final PhoneStateListener phoneStateListener = new PhoneCallListener(this);

    /**
     * Static bridges let the listener reach the private broadcast and stop methods.
     */
    public static void notifyIncomingCall(RecordServiceWAV recordService) {
        recordService.sendIncomingCallBroadcast();
    }

    public static void stopRecordingWith(RecordServiceWAV recordService, Context context) {
        recordService.stopRecordingInternal(context);
    }

    public static String getPlayPath() {
        return playPath;
    }

    public static void setPlayPath(String playPath) {
        RecordServiceWAV.playPath = playPath;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // If listen throws SecurityException, the service keeps running without call-state
        // updates.
        try {
            telephonyManager = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE));
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            //special permission required
        }
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service and pass a null intent; then only
        // instance is updated.
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null && bundle.containsKey(ACTION_NAME)) {
            // A value under the key that is not an int makes getInt return 0, which matches no
            // code and falls to the stop branch.
            int action = bundle.getInt(ACTION_NAME, 0);
            if (action == ACTION_START_RECORDING) {
                try {
                    // Without a default, getInt returns 0 for a missing key, and that 0 is passed
                    // to the recorder unchanged.
                    channel = bundle.getInt(KEY_CHANEL);
                    sampleRate = bundle.getInt(KEY_SAMPLE_RATE);
                    fileName = bundle.getString("file_name");
                    // The service appends the extension itself, so "take1" becomes "take1.wav". A
                    // missing name gives null, and string concatenation turns it into "null.wav".
                    fileName += ".wav";
                    // Each start builds a fresh recorder and replaces the reference held in
                    // mediaRecorder.
                    setMediaRecorder(new PauseResumeAudioRecorder(context));

                    getMediaRecorder().setAudioFile(fileName);
                    getMediaRecorder().setChannel(channel);
                    getMediaRecorder().setSampleRate(sampleRate);
                    // File, channel and sample rate are all set before startRecording so the
                    // recorder starts with this command's settings.
                    getMediaRecorder().startRecording();
                    isRecording = true;

                    onRecordingStarted();
                } catch (IllegalArgumentException e) {
                    Toast.makeText(context, context.getString(R.string.msg_err_cannot_record), Toast.LENGTH_SHORT).show();
                }
            } else if (action == ACTION_RESUME_RECORDING) {
                // Pause and resume need an earlier start in this service instance, since the
                // recorder is created only there; without one they do nothing.
                if (mediaRecorder != null) {
                    getMediaRecorder().resumeRecording();
                }
            } else if (action == ACTION_PAUSE_RECORDING) {
                if (mediaRecorder != null) {
                    getMediaRecorder().pauseRecording();
                }
            } else {
                // Reached by ACTION_STOP_RECORDING and by any other unmatched code.
                stopRecordingInternal(this);
            }
            instance = this;
        } else {
            instance = this;
        }
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }


    private void onRecordingStarted() {
        RecorderService.setRecording(true);
        // The notification is shown only when getKeepNotification returns false.
        if (!SoundRecorderPreferenceActivity.getKeepNotification(context)) {
            showRecordingNotification();
        }
    }

    /**
     * Runs even with no recorder: the flags are still cleared and the stopped notification is
     * still posted. The context argument is used only for the preference lookup.
     */
    private void stopRecordingInternal(Context context) {
        if (mediaRecorder != null) {
            getMediaRecorder().stopRecording();
        }
        isRecording = false;

        RecorderService.setRecording(false);

        if (!SoundRecorderPreferenceActivity.getKeepNotification(context)) {
            showStoppedNotification();
        }
    }

    @Override
    public void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops only while recording or paused, so a recorder already stopped through
        // stopRecordingInternal is not stopped twice.
        if (getMediaRecorder() != null &&
                (getMediaRecorder().getCurrentState() == PauseResumeAudioRecorder.STATE_RECORDING
                        || getMediaRecorder().getCurrentState() == PauseResumeAudioRecorder.STATE_PAUSED)) {
            getMediaRecorder().stopRecording();
        }
        // A destroyed service is no longer returned by getInstance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Pass the name without an extension; onStartCommand adds ".wav".
     */
    public static void mStartRecord(Context context, String mFilename, int chanel, int sample) {
        Intent myIntent = new Intent(context, RecordServiceWAV.class);
        myIntent.putExtra(ACTION_NAME, ACTION_START_RECORDING);
        myIntent.putExtra("file_name", mFilename);
        myIntent.putExtra(KEY_CHANEL, chanel);
        myIntent.putExtra(KEY_SAMPLE_RATE, sample);
        context.startService(myIntent);

    }

    public static void mStopRecord(Context context) {
        Intent myIntent = new Intent(context, RecordServiceWAV.class);
        myIntent.putExtra(ACTION_NAME, ACTION_STOP_RECORDING);
        context.startService(myIntent);
    }

    public static void mResumeRecord(Context context) {
        Intent myIntent = new Intent(context, RecordServiceWAV.class);
        myIntent.putExtra(ACTION_NAME, ACTION_RESUME_RECORDING);
        context.startService(myIntent);
    }

    public static void mPauseRecord(Context context) {
        Intent myIntent = new Intent(context, RecordServiceWAV.class);
        myIntent.putExtra(ACTION_NAME, ACTION_PAUSE_RECORDING);
        context.startService(myIntent);
    }


    public static RecordServiceWAV getInstance() {
        return instance;
    }


    /**
     * Uses the same ID as showStoppedNotification, so each posting replaces the other. Tapping it
     * opens NewMainActivity.
     */
    private void showRecordingNotification() {
        //Notification units
        final int NOTIFICATION_ID = 62343238;
        Intent intent = new Intent(this, NewMainActivity.class);

        //Notification action
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        //The actual notification
        Notification notification = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getString(R.string.ticker_record_start))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ticker_record_start))
                .build();

        //"Ongoing"
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        //Notice
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void showStoppedNotification() {
        //Notification units
        final int NOTIFICATION_ID = 62343238;
        // An ACTION_VIEW intent with no data or type. FLAG_ACTIVITY_NEW_TASK is added because the
        // PendingIntent launches it from outside an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Notification action
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //The actual notification
        Notification notification = new NotificationCompat.Builder(this)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getString(R.string.ticker_record_end))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ticker_record_end))
                .build();

        //Auto-cancel
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        //Notice
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public PauseResumeAudioRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public void setMediaRecorder(PauseResumeAudioRecorder mediaRecorder) {
        this.mediaRecorder = mediaRecorder;
    }

    public static String getmFileName() {
        return fileName;
    }

    public static void setmFileName(String mFileName) {
        RecordServiceWAV.fileName = mFileName;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for this
     * action string receive the incoming-call extra.
     */
    private void sendIncomingCallBroadcast() {
        Intent intent = new Intent("com.android.misoundrecorder.broadcast");
        intent.putExtra("is_imcoming_call", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
