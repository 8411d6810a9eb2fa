/*
 * Runs the main screen on Robolectric with a fake microphone and a recording service the test
 * starts by hand: started service intents are taken from the application shadow and delivered to a
 * single RecordServiceWAV instance, the way the system would deliver them. The fake microphone
 * feeds a constant level in real time, so the wav files written can be checked sample by sample
 * and by their header. Timers advance only when the main looper is idled, while the recorder
 * thread runs on the real clock, so the tests mix real sleeps with looper idling. Static recording
 * flags are reset after each test, because the service and the screen share them.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Utils.ActCode;
import Utils.UtilsFun;
import Wav.PauseResumeAudioRecorder;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import service.RecordServiceWAV;
import service.RecorderService;

/** What the main screen does, run through its own views and listeners. */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity activity;
    private RecordServiceWAV service;
    /** The microphone: 441 samples of this value every 10 ms. */
    private volatile short level = 1234;

    @Before
    public void setUp() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // At most 441 samples per read, followed by a 10 ms sleep, about 44100 samples a
                // second, so file growth follows real time.
                int n = Math.min(size, 441);
                java.util.Arrays.fill(data, offset, offset + n, level);
                sleep(10);
                return n;
            }
        });
        controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        if (service != null) {
            // The service is built by hand, so nothing else destroys it; its recording would go on
            // into the next test.
            service.onDestroy();
        }
        // Both recording flags are static and would otherwise outlive the test.
        RecorderService.setRecording(false);
        RecordServiceWAV.isRecording = false;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle() {
        // 1100 ms moves the main looper past one second, so a once-a-second timer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs the service commands the screen sent, as the system would. */
    private void deliver() {
        Intent intent;
        // Every command the screen started since the last call is delivered in order.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The first intent creates the service; later ones go to the same instance, as the
            // system keeps one service running.
            if (service == null) {
                service = Robolectric.buildService(RecordServiceWAV.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 0);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 500 × 10 ms = 5 s, then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private File startRecording() {
        // With both permissions granted, the record button starts at once instead of showing the
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        click(R.id.main_record);
        deliver();
        File file = new File(RecordServiceWAV.getmFileName());
        assertEquals(RecorderService.pathLocationTemp, file.getParent());
        // Past 10000 bytes, the samples are reaching the file.
        waitFor(() -> file.length() > 10000);
        return file;
    }

    /** Checks the RIFF header against the data and returns the samples. */
    private static short[] readWav(File file) throws Exception {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // The RIFF size must be the file length minus 8, so the header was rewritten when the
        // recording stopped.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
        // Offset 22 holds the channel count: mono.
        assertEquals(1, wav.getShort(22));
        assertEquals(44100, wav.getInt(24));
        // Byte rate 88200 = 44100 samples × 2 bytes.
        assertEquals(88200, wav.getInt(28));
        // The data size must equal the bytes after the 44-byte header.
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        short[] samples = new short[(wav.capacity() - 44) / 2];
        wav.position(44);
        wav.asShortBuffer().get(samples);
        return samples;
    }

    @Test
    public void recordAndStopWritesTheSamplesAndCountsTheTime() throws Exception {
        File file = startRecording();
        sleep(1100);
        idle();
        // count is one ahead of the seconds on screen.
        int shown = RecorderService.count - 1;
        assertTrue(shown >= 1);
        assertEquals(UtilsFun.getTimeFromSecond(shown), ((TextView) activity.findViewById(R.id.main_time)).getText().toString());
        // 44 header bytes plus 88200 bytes for each second shown; 1 second gives 88244 bytes.
        assertEquals(UtilsFun.readableFileSize(44 + shown * 88200L),
                ((TextView) activity.findViewById(R.id.main_size)).getText().toString());
        click(R.id.main_record);
        deliver();
        idle();
        assertFalse(RecorderService.isRecording());
        assertEquals(file.getName(), ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        for (short sample : readWav(file)) {
            // Every sample is the fake microphone's 1234, unchanged.
            assertEquals(1234, sample);
        }
        // Stopping leaves one notification.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void pauseLeavesOutThePausedSpan() throws Exception {
        level = 100;
        File file = startRecording();
        click(R.id.main_pause);
        deliver();
        // 200 is fed only while paused; none of it may reach the file.
        level = 200;
        sleep(300);
        level = 300;
        idle();
        click(R.id.main_pause);
        deliver();
        long before = file.length();
        // After resuming, new samples must reach the file before it is stopped.
        waitFor(() -> file.length() > before + 10000);
        click(R.id.main_record);
        deliver();
        short[] samples = readWav(file);
        assertEquals(100, samples[0]);
        assertEquals(300, samples[samples.length - 1]);
        for (short sample : samples) {
            // Only the levels from before and after the pause appear, so the paused span is left
            // out.
            assertTrue(sample == 100 || sample == 300);
        }
        // A service the system made anew has no recording to pause or resume.
        for (int action : new int[]{RecordServiceWAV.ACTION_PAUSE_RECORDING, RecordServiceWAV.ACTION_RESUME_RECORDING}) {
            Robolectric.buildService(RecordServiceWAV.class, new Intent().putExtra(RecordServiceWAV.ACTION_NAME, action))
                    .create().startCommand(0, 0).destroy();
        }
    }

    @Test
    public void withoutPermissionTheDialogAsksThenOpensTheSettings() {
        click(R.id.main_record);
        shadowOf(Looper.getMainLooper()).idle();
        // The explanation dialog's positive button leads to the permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2368 is the request code the screen uses for this request.
        assertEquals(2368, shadowOf(activity).getLastRequestedPermission().requestCode);
        // −1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(2368, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        click(R.id.main_record);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the permission has been refused, the same button opens the app's system settings
        // page.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // No service was started and nothing recorded.
        assertTrue(service == null && !RecorderService.isRecording());
    }

    @Test
    public void aRingingCallStopsTheRecording() throws Exception {
        File file = startRecording();
        sleep(1100);
        idle();
        // The call state change reaches the service's phone listener, which stops the recording.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(RecorderService.isRecording());
        // The screen was told to stop, shows the idle state, and the samples written so far are
        // kept.
        assertTrue(activity.isStopRequested);
        assertEquals(app.getString(R.string.main_state_idle),
                ((TextView) activity.findViewById(R.id.main_state)).getText().toString());
        assertTrue(readWav(file).length > 0);
        assertFalse(activity.findViewById(R.id.main_pause).isEnabled());
        TextView title = (TextView) activity.findViewById(R.id.main_title);
        assertTrue(title.isEnabled());
        // The title shows the stopped recording and stays clickable for a rename.
        assertEquals(file.getName(), title.getText().toString());
    }

    @Test
    public void renameRenamesTheRecordingAndRefusesATakenName() throws Exception {
        File take = new File(RecorderService.pathLocationTemp, "take.wav");
        Files.write(take.toPath(), new byte[100]);
        Files.write(new File(RecorderService.pathLocationTemp, "other.wav").toPath(), new byte[100]);
        // The file is made the screen's current recording, as after a recording.
        NewMainActivity.setRecordingTitle(activity, take.getPath(), true);
        // The save folder changes, as Settings changes it; the shown recording stays in its folder.
        String folder = RecorderService.pathLocationTemp;
        RecorderService.pathLocationTemp = new File(app.getFilesDir(), "moved").getPath();
        renameTo("memo");
        // The renamed file stays in its own folder, not in the new save folder.
        assertTrue(new File(folder, "memo.wav").exists() && !take.exists());
        assertEquals("memo.wav", ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        renameTo("other");
        assertTrue(new File(folder, "memo.wav").exists());
        // "other.wav" exists, so the rename is refused with an alert and memo.wav stays.
        assertEquals(app.getString(R.string.msg_file_name_exists),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(R.id.main_path);
        assertEquals(RecorderService.pathLocationTemp,
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.main_folder_path)).getText().toString());
    }

    private void renameTo(String name) {
        click(R.id.main_title);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_rename_name)).setText(name);
        dialog.findViewById(R.id.main_rename_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachButtonOpensItsScreenAndBackAsksToExit() {
        int[] buttons = {R.id.main_list, R.id.main_scan, R.id.main_settings, R.id.main_options};
        Class<?>[] screens = {ListFileActivity.class, ScanFileActivity.class, SettingActivity.class,
                SoundRecorderPreferenceActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each of the four buttons starts its own screen.
            click(buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        RecorderService.setRecording(true);
        click(R.id.main_settings);
        // While recording, Settings is refused with a toast and nothing is started.
        assertEquals(app.getString(R.string.msg_recording_in_progress), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        // Back asks first; only the positive button finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileAndStorageBroadcastsReachTheScreen() throws Exception {
        File take = new File(RecorderService.pathLocationTemp, "take.wav");
        Files.write(take.toPath(), new byte[100]);
        NewMainActivity.setRecordingTitle(activity, take.getPath(), true);
        // A modify broadcast with a new path makes it the current recording.
        app.sendBroadcast(new Intent(ActCode.ACTION_MODIFY_FILE).putExtra(ActCode.BROADCAT_MODIFY_FILE_NEW_NAME, "/x/new.wav"));
        idle();
        assertEquals("/x/new.wav", RecorderService.getFilePath());
        take.delete();
        // The empty name means the file was deleted; the title turns to "no recording".
        app.sendBroadcast(new Intent(ActCode.ACTION_MODIFY_FILE).putExtra(ActCode.BROADCAT_MODIFY_FILE_NEW_NAME, ""));
        idle();
        assertEquals(app.getString(R.string.main_no_recording), ((TextView) activity.findViewById(R.id.main_title)).getText().toString());
        File moved = new File(app.getFilesDir(), "moved");
        SoundRecorderPreferenceActivity.setChangSavePath(app, moved.getPath());
        // A mount broadcast makes the screen read the saved path again and create that folder.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(moved)));
        idle();
        assertEquals(moved.getPath(), RecorderService.pathLocationTemp);
        assertTrue(moved.isDirectory());
    }

    @Test
    public void preferenceScreenAndVolumeReachTheRecorder() throws Exception {
        SoundRecorderPreferenceActivity preferences =
                Robolectric.setupActivity(SoundRecorderPreferenceActivity.class);
        // Item 0 of the preference screen is the bitrate list; its first entry is 128000.
        preferences.getPreferenceScreen().onItemClick(null, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ((ListPreference) preferences.findPreference("bitrate")).getDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        // The list posts its dismiss to a window that Robolectric never attaches.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(128000, SoundRecorderPreferenceActivity.getBitrate(app));

        // Level 5 doubles each sample: 1234 becomes 2468.
        SoundRecorderPreferenceActivity.setVolume(app, 5);
        PauseResumeAudioRecorder recorder = new PauseResumeAudioRecorder(app);
        File file = new File(app.getFilesDir(), "gain.wav");
        recorder.setAudioFile(file.getPath());
        recorder.startRecording();
        // The recorder runs on its own thread, so the test waits for samples to reach the file
        // before stopping.
        waitFor(() -> file.length() > 10000);
        recorder.stopRecording();
        for (short sample : readWav(file)) {
            assertEquals(2468, sample);
        }
    }
}
