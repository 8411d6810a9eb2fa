/*
 * Runs the recorder's main screen. onCreate finds the views, hands itself to listener objects and
 * registers four broadcast receivers, which onDestroy unregisters in turn; if RecorderService
 * already reports a recording, onCreate restarts the timers. A recording starts in startRecording,
 * may go through pauseRecording and resumeRecording, and ends through setRecordingState with
 * STATE_STOPPED. startTimers and stopTimers own the static blinkTimer and the update task handed
 * to RecorderService. The shown file path lives in RecorderService and is written by
 * setRecordingTitle; getSavePath and the rename dialog read it there, while refreshSavePath fills
 * the save folder, RecorderService.pathLocationTemp.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import Utils.ActCode;
import Utils.UtilsFun;
import Wav.PauseResumeAudioRecorder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import service.RecordServiceWAV;
import service.RecorderService;
import unnamed.BlinkTimerTask;
import unnamed.CloseDialogClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.EnableButtonRunnable;
import unnamed.ExitDialogClickListener;
import unnamed.ExternalStorageReceiver;
import unnamed.FileModifyReceiver;
import unnamed.FolderConfirmClickListener;
import unnamed.OpenFileListClickListener;
import unnamed.OpenScanFromMainClickListener;
import unnamed.PauseButtonClickListener;
import unnamed.PauseToggleRunnable;
import unnamed.PermissionDialogClickListener;
import unnamed.RecordButtonClickListener;
import unnamed.RecordUpdateTimerTask;
import unnamed.RecordingStateReceiver;
import unnamed.RenameFileClickListener;
import unnamed.ResetSavePathClickListener;
import unnamed.SettingsButtonClickListener;
import unnamed.StorageStateReceiver;

/**
 * The launcher screen: records, pauses and stops through RecordServiceWAV, shows the time, size
 * and name of the recording, renames it and opens the other screens. Its helpers are static so
 * the listeners in package unnamed can reach the private views.
 */
public class NewMainActivity extends Activity {
    /** Request code of PermissionDialogClickListener's microphone request. */
    public static final int REQUEST_PERMISSION = 2368;
    /** State passed to setRecordingState when a recording stops. */
    public static final int STATE_STOPPED = 1;

    /**
     * Static, so it outlives a single activity instance; startTimers cancels any earlier timer
     * before replacing it, and stopTimers cancels it and sets it back to null.
     */
    public static Timer blinkTimer;
    public static long timeRecord;
    public int blinkCount;
    public boolean blinkOn;
    public boolean isHomeChanger;
    /**
     * startRecording sets this back to false before each new recording starts.
     */
    public boolean isStopRequested;
    public int settingsRequestCode = 2370;

    private RecorderStateView recorderView;
    private TextView timeView;
    private TextView fileSizeView;
    private TextView titleView;
    private TextView pathView;
    private ImageView recordButton;
    private ImageView pauseButton;
    /**
     * Bound to the main looper, so the pause toggle and the button re-enable runnables posted here
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance is kept for the activity's life, so removeCallbacks in resumeRecording and
     * stopTimers finds the copy that pauseRecording posted.
     */
    private final Runnable pauseToggleRunnable = new PauseToggleRunnable(this);
    /**
     * Registered with LocalBroadcastManager, unlike the other three receivers, so onDestroy must
     * unregister it through the same manager.
     */
    private final RecordingStateReceiver recordingStateReceiver = new RecordingStateReceiver(this);
    private final FileModifyReceiver fileModifyReceiver = new FileModifyReceiver(this);
    private final ExternalStorageReceiver externalStorageReceiver = new ExternalStorageReceiver(this);
    private final StorageStateReceiver storageStateReceiver = new StorageStateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        recorderView = findViewById(R.id.main_state);
        timeView = findViewById(R.id.main_time);
        fileSizeView = findViewById(R.id.main_size);
        titleView = findViewById(R.id.main_title);
        pathView = findViewById(R.id.main_path);
        recordButton = findViewById(R.id.main_record);
        pauseButton = findViewById(R.id.main_pause);

        recordButton.setOnClickListener(new RecordButtonClickListener(this));
        pauseButton.setOnClickListener(new PauseButtonClickListener(this));
        // The pause button is usable only when the service already records, for example when the
        // screen is created again during a recording.
        pauseButton.setEnabled(RecorderService.isRecording());
        findViewById(R.id.main_list).setOnClickListener(new OpenFileListClickListener(this));
        findViewById(R.id.main_scan).setOnClickListener(new OpenScanFromMainClickListener(this));
        findViewById(R.id.main_settings).setOnClickListener(new SettingsButtonClickListener(this));
        findViewById(R.id.main_options).setOnClickListener(
                v -> startActivity(new Intent(this, SoundRecorderPreferenceActivity.class)));
        titleView.setOnClickListener(v -> showRenameDialog(this));
        pathView.setOnClickListener(v -> showFolderDialog(this));

        LocalBroadcastManager.getInstance(this).registerReceiver(recordingStateReceiver,
                new IntentFilter(PauseResumeAudioRecorder.BROADCAST));
        registerReceiver(fileModifyReceiver, new IntentFilter(ActCode.ACTION_MODIFY_FILE));
        // Mount and removal broadcasts carry a file: data URI, which is why mediaFilter adds that
        // scheme; without it these filters would not match.
        registerReceiver(externalStorageReceiver, mediaFilter(Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED));
        registerReceiver(storageStateReceiver, mediaFilter(Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_REMOVED));

        // Reads the stored save folder first, so the folder exists and the path line shows it
        // before any recording starts.
        refreshSavePath(this);
        // Picks up a recording that the service is still running: the time count and blinking
        // restart, and the buttons take the recording state.
        if (RecorderService.isRecording()) {
            startTimers(this);
            setRecordingState(this, getRecordingMode(this));
        }
    }

    private static IntentFilter mediaFilter(String first, String second) {
        IntentFilter filter = new IntentFilter(first);
        filter.addAction(second);
        filter.addDataScheme("file");
        return filter;
    }

    /** Shows the last recording, which the file list may have renamed or deleted meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        String last = RecorderService.getFilePath();
        boolean exists = last != null && new File(last).exists();
        // The title can be renamed only when the file exists and nothing is being recorded; a
        // missing file passes null, which also clears the path kept in RecorderService.
        setRecordingTitle(this, exists ? last : null, exists && !RecorderService.isRecording());
    }

    @Override
    protected void onDestroy() {
        // The timers run tasks that hold this activity, so they are stopped before the receivers
        // go and while the views still exist.
        stopTimers(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recordingStateReceiver);
        unregisterReceiver(fileModifyReceiver);
        unregisterReceiver(externalStorageReceiver);
        unregisterReceiver(storageStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.main_exit_message)
                .setPositiveButton(android.R.string.yes, new ExitDialogClickListener(this))
                .setNegativeButton(android.R.string.no, new CloseDialogClickListener(this))
                .show();
    }

    /**
     * Stores 1 when the microphone was granted, -1 when it was denied for good (the dialog then
     * opens the settings page) and 0 otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results array can be empty when the request is interrupted, so it is ignored then.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
            // Only the first result is read, which is RECORD_AUDIO in requestPermission's array. A
            // denial with the rationale flag false, as after "don't ask again", gives -1.
            int state = grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1
                    : shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) ? 0 : -1;
            getSharedPreferences(getPermissionPrefName(this), MODE_PRIVATE).edit()
                    .putInt(getPermissionKey(this), state).apply();
        }
    }

    public static String formatFileSize(long size) {
        return UtilsFun.readableFileSize(size);
    }

    /** The record button, disabled for a moment after each tap. */
    public static View getActionButton(NewMainActivity a) {
        return a.recordButton;
    }

    public static Context getAppContext(NewMainActivity a) {
        return a.getApplicationContext();
    }

    public static long getBlinkDelay(NewMainActivity a) {
        return 500;
    }

    public static Timer getBlinkTimer() {
        return blinkTimer;
    }

    public static TextView getTimeView(NewMainActivity a) {
        return a.timeView;
    }

    public static TextView getFileSizeView(NewMainActivity a) {
        return a.fileSizeView;
    }

    public static Handler getHandler(NewMainActivity a) {
        return a.handler;
    }

    public static ImageView getPauseButton(NewMainActivity a) {
        return a.pauseButton;
    }

    public static Runnable getPauseToggleRunnable(NewMainActivity a) {
        return a.pauseToggleRunnable;
    }

    public static RecorderStateView getRecorderView(NewMainActivity a) {
        return a.recorderView;
    }

    public static Activity getPermissionContext(NewMainActivity a) {
        return a;
    }

    /** Whether the microphone may be used; the request code is not needed for the check. */
    public static boolean checkPermission(Activity activity, int requestCode) {
        // Checks against this process's pid and uid, so it also answers on versions that grant
        // permissions at install time.
        return activity.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the microphone, and for the storage and call state the recording uses. */
    public static void requestPermission(Activity activity, int requestCode) {
        // Below API 23 nothing is requested, because permissions are granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, requestCode);
        }
    }

    public static String getPermissionPrefName(NewMainActivity a) {
        return "permission_preference";
    }

    public static String getPermissionKey(NewMainActivity a) {
        // The preference key is the permission name itself, in the file named by
        // getPermissionPrefName.
        return Manifest.permission.RECORD_AUDIO;
    }

    public static void showPermissionDialog(NewMainActivity a) {
        new AlertDialog.Builder(a)
                .setMessage(R.string.main_permission_message)
                .setPositiveButton(R.string.main_permission_allow, new PermissionDialogClickListener(a))
                .setNegativeButton(android.R.string.cancel, new CloseDialogClickListener(a))
                .show();
    }

    public static int getRecordingMode(NewMainActivity a) {
        return PauseResumeAudioRecorder.STATE_RECORDING;
    }

    /**
     * STATE_STOPPED stops the recording; any other state is the mode of a recording just
     * started. The record button rests for a second either way.
     */
    public static void setRecordingState(NewMainActivity a, int state) {
        // Disabled at once, so a quick second tap cannot start or stop twice; EnableButtonRunnable
        // turns it back on after 1000 ms.
        a.recordButton.setEnabled(false);
        String file = null;
        if (state == STATE_STOPPED) {
            RecordServiceWAV.mStopRecord(a);
            // The file name is read after the stop, and it goes to EnableButtonRunnable; when a
            // recording starts, null goes instead.
            file = RecordServiceWAV.getmFileName();
        }
        a.handler.postDelayed(new EnableButtonRunnable(a, file), 1000);
        a.pauseButton.setEnabled(state != STATE_STOPPED);
    }

    /** Starts a new recording in the save folder (made if missing), named after the time. */
    public static void startRecording(NewMainActivity a) {
        new File(RecorderService.pathLocationTemp).mkdirs();
        // The name carries the time from year down to seconds, with a fixed US locale so the
        // digits do not depend on the device language.
        String base = RecorderService.pathLocationTemp + "/Recording_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String path = base;
        // If base.wav exists, base_1, base_2 and so on are tried until a free name is found, so
        // two starts in the same second never share a file. The path passed on has no extension.
        for (int i = 1; new File(path + ".wav").exists(); i++) {
            path = base + "_" + i;
        }
        // Resets the service's shared counter and state before the recorder starts.
        RecorderService.count = 0;
        RecorderService.STATE_RECORDING = PauseResumeAudioRecorder.STATE_RECORDING;
        a.isStopRequested = false;
        RecordServiceWAV.mStartRecord(a, path, AudioFormat.CHANNEL_IN_MONO,
                SoundRecorderPreferenceActivity.getBitrate(getAppContext(a)) / 16);
        startTimers(a);
    }

    private static void startTimers(NewMainActivity a) {
        // Hands a new update task to RecorderService for the time and size display.
        RecorderService.startCheckTimerService(new RecordUpdateTimerTask(a));
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        blinkTimer = new Timer();
        // Blinks the record button every 250 ms, starting after 250 ms, on the Timer's own thread
        // rather than the UI thread.
        blinkTimer.schedule(new BlinkTimerTask(a, a.recordButton), 250, 250);
    }

    public static void pauseRecording(NewMainActivity a) {
        RecordServiceWAV.mPauseRecord(a);
        // The pause flag and state are set here, after the recorder pauses; the toggle runnable
        // posted next makes the pause blinking.
        RecorderService.STATE_RECORDING = RecorderService.STATE_PAUSE;
        RecorderService.FLAG_ON_PAUSE_STATE = true;
        a.handler.post(a.pauseToggleRunnable);
    }

    public static void resumeRecording(NewMainActivity a) {
        // The pause blinking is removed first, so it cannot run again after the resume.
        a.handler.removeCallbacks(a.pauseToggleRunnable);
        RecorderService.FLAG_ON_PAUSE_STATE = false;
        RecordServiceWAV.mResumeRecord(a);
        RecorderService.STATE_RECORDING = PauseResumeAudioRecorder.STATE_RECORDING;
        // Starts a fresh update task so the time count goes on from the resumed recording.
        RecorderService.startCheckTimerService(new RecordUpdateTimerTask(a));
    }

    /** Stops the time count, the blinking and the pause blinking, and rests both buttons. */
    public static void stopTimers(NewMainActivity a) {
        RecorderService.stopCheckTimerService();
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        a.handler.removeCallbacks(a.pauseToggleRunnable);
        RecorderService.FLAG_ON_PAUSE_STATE = false;
        a.recordButton.setBackgroundResource(R.drawable.ic_record);
        a.pauseButton.setImageResource(R.drawable.ic_pause);
        a.pauseButton.setEnabled(false);
        // The title stays tappable only when a file path is known.
        a.titleView.setEnabled(RecorderService.getFilePath() != null);
    }

    /** Shows the recording being made in the title while the time counts. */
    public static void onRecordTick(NewMainActivity a) {
        // Ticks that arrive after the recording ended leave the title as it is.
        if (RecorderService.isRecording()) {
            setRecordingTitle(a, RecordServiceWAV.getmFileName(), false);
        }
    }

    /**
     * Shows the file's name as the title; a tap on it opens the rename dialog when canRename.
     * A null path shows that there is no recording.
     */
    public static void setRecordingTitle(NewMainActivity a, String path, boolean canRename) {
        // The path is stored in RecorderService, so getSavePath, showRenameDialog and onResume
        // read this value later; null clears it.
        RecorderService.setFilePath(path);
        a.titleView.setText(path == null ? a.getString(R.string.main_no_recording) : new File(path).getName());
        a.titleView.setEnabled(canRename && path != null);
    }

    /** The folder of the recording shown in the title, which the rename works in; else the save folder. */
    public static String getSavePath(NewMainActivity a) {
        String path = RecorderService.getFilePath();
        // For "/a/b/take.wav" this returns "/a/b"; with no shown file it returns the save folder.
        return path == null ? RecorderService.pathLocationTemp : new File(path).getParent();
    }

    /** Shows a file as the recording's title; the folder line keeps showing the save folder. */
    public static void showFile(NewMainActivity a, String path) {
        File file = new File(path);
        // A folder or a missing path leaves the title unchanged, but the path line is still reset.
        if (file.isFile()) {
            setRecordingTitle(a, path, true);
        }
        a.pathView.setText(RecorderService.pathLocationTemp);
    }

    public static void showMessageDialog(NewMainActivity a, String title, String message) {
        new AlertDialog.Builder(a)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new CloseDialogClickListener(a))
                .show();
    }

    /** CODE_MENU_DELETE_FILE: the title no longer shows the recording once its file is gone. */
    public static void handleMenuAction(NewMainActivity a, int code) {
        // Only the delete code is handled; the title is cleared only once the file is really gone.
        if (code == ActCode.CODE_MENU_DELETE_FILE && !new File(String.valueOf(RecorderService.getFilePath())).exists()) {
            setRecordingTitle(a, null, false);
        }
    }

    /** A volume came or went: looks for the SD card again and re-reads the save folder. */
    public static void refreshExternalStorage(NewMainActivity a) {
        UtilsFun.creatFolderExtSDCard(a, Environment.getExternalStorageDirectory().getPath());
        refreshSavePath(a);
    }

    public static void refreshStorageState(NewMainActivity a) {
        refreshSavePath(a);
    }

    /** Sets the save folder from the stored save path and creates it. */
    private static void refreshSavePath(NewMainActivity a) {
        // Both the service's folder and the path line are taken from the stored preference, and
        // the folder is created if missing.
        RecorderService.pathLocationTemp = SoundRecorderPreferenceActivity.getSavePath(getAppContext(a));
        new File(RecorderService.pathLocationTemp).mkdirs();
        a.pathView.setText(RecorderService.pathLocationTemp);
    }

    private static Dialog newDialog(NewMainActivity a, int layout) {
        Dialog dialog = new Dialog(a);
        // The title feature has to be removed before setContentView, because Android does not
        // allow window features to be requested after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    private static void showRenameDialog(NewMainActivity a) {
        // Needs a non-null file path; the title, whose tap opens this dialog, is enabled only when
        // one is set.
        String name = new File(RecorderService.getFilePath()).getName();
        int dot = name.lastIndexOf('.');
        // For "take.wav" the extension is ".wav" and the field shows "take"; a name without a dot
        // keeps an empty extension and shows the whole name.
        String extension = dot < 0 ? "" : name.substring(dot);
        Dialog dialog = newDialog(a, R.layout.main_dialog_rename);
        EditText nameText = dialog.findViewById(R.id.main_rename_name);
        nameText.setText(name.substring(0, name.length() - extension.length()));
        dialog.findViewById(R.id.main_rename_ok).setOnClickListener(new RenameFileClickListener(
                a, nameText, "/" + name, extension, getSavePath(a), dialog));
        dialog.findViewById(R.id.main_rename_cancel).setOnClickListener(new DismissDialogClickListener(a, dialog));
        dialog.show();
    }

    /** Shows the save folder; OK shows it on the screen, the other button resets it. */
    private static void showFolderDialog(NewMainActivity a) {
        Dialog dialog = newDialog(a, R.layout.main_dialog_folder);
        EditText pathText = dialog.findViewById(R.id.main_folder_path);
        pathText.setText(RecorderService.pathLocationTemp);
        dialog.findViewById(R.id.main_folder_ok).setOnClickListener(
                new FolderConfirmClickListener(a, pathText, RecorderService.pathLocationTemp, dialog));
        dialog.findViewById(R.id.main_folder_default).setOnClickListener(new ResetSavePathClickListener(a, dialog));
        // Whichever button closed the dialog, dismissing it re-reads the stored save path, so the
        // screen shows what was saved.
        dialog.setOnDismissListener(d -> refreshSavePath(a));
        dialog.show();
    }
}
