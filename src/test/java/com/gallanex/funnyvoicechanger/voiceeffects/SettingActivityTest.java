/*
 * Tests the settings screen together with the folder picker, the microphone level screen and the
 * main recorder. The save path lives in the "recorder_preference" shared preferences, reached
 * through SoundRecorderPreferenceActivity. The picker returns a folder in a "location path" extra,
 * and settings appends the save-folder name to it before storing it. Static fields of
 * RecorderService carry the chosen folder and the SD card folder across screens, which is why
 * tearDown clears the SD card one.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import Utils.UtilsFun;

import service.RecorderService;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context context;
    private String root;
    private String name;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory().toString();
        // The save-folder name that settings appends to a picked folder.
        name = context.getString(R.string.end_of_path_save_recorded);
    }

    @After
    public void tearDown() {
        // pathExtSDCard is static, so leaving it set would show the SD card folder in the picker
        // of later tests.
        RecorderService.pathExtSDCard = null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("recorder_preference", Context.MODE_PRIVATE);
    }

    private SettingActivity startSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String shownPath(SettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.pathText)).getText().toString();
    }

    /** The clickable row that holds a TextView with this text, as a tap on it would reach. */
    private static View row(View view, String text) {
        // Searches the view tree depth first for a TextView with exactly this text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            // The text itself is often not clickable, so the search climbs to the nearest
            // clickable ancestor, which is where a real tap would be handled.
            while (!v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tapNode(Activity activity, String text) {
        row(activity.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the picker from the save-folder row and lets it return path. */
    private void returnPath(SettingActivity settings, String path) {
        // The save-folder row starts the picker for a result. The test skips the picker and
        // answers the request directly with RESULT_OK and the given path.
        settings.findViewById(R.id.internalLayout).performClick();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("location path", path));
    }

    @Test
    public void showsStoredPathKeepsScreenOnAndBackOpensMain() {
        SoundRecorderPreferenceActivity.setChangSavePath(context, root + "/Stored/" + name);
        prefs().edit().putBoolean(SoundRecorderPreferenceActivity.KEY_KEEP_SCREEN_ON, true).commit();
        SettingActivity settings = startSettings();
        assertEquals(root + "/Stored/" + name, shownPath(settings));
        // The storage note must show the same text that UtilsFun.noteStorage builds for internal
        // storage.
        assertEquals(UtilsFun.noteStorage(context, false).toString(),
                ((TextView) settings.findViewById(R.id.storageNoteText)).getText().toString());
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Back goes to the main screen rather than just finishing this one.
        settings.onClickIconBack(null);
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAFolderReturnsItAndSettingsStoresItWithTheSaveFolderName() {
        File music = new File(root, "Music");
        File current = new File(music, name);
        assertTrue(current.mkdirs());
        SoundRecorderPreferenceActivity.setChangSavePath(context, current.getPath());
        SettingActivity settings = startSettings();

        settings.findViewById(R.id.internalLayout).performClick();
        IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        // The picker is started with request code 1234, which is the code settings expects in its
        // result.
        assertEquals(1234, request.requestCode);
        TreeViewActivity tree = Robolectric.buildActivity(TreeViewActivity.class, request.intent).setup().get();
        View select = tree.findViewById(R.id.tree_select);

        // The folder in use dims and disables the select button; any other enables it.
        tapNode(tree, "Music");
        assertTrue(select.isEnabled());
        // Tapping the folder already in use disables select and dims it to half alpha. Tapping
        // another folder turns select back on.
        tapNode(tree, name);
        assertFalse(select.isEnabled());
        assertEquals(0.5f, select.getAlpha(), 0f);
        tapNode(tree, "Music");
        assertEquals(music.getPath(), TreeViewActivity.getPathView(tree).getText().toString());

        select.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog shows where recordings will go, which is the picked folder plus the
        // save-folder name.
        assertEquals(current.getPath(), ((TextView) dialog.findViewById(R.id.dialog_path)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(tree.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        Intent result = shadowOf(tree).getResultIntent();
        // The picker returns only the bare picked folder. Settings adds the name itself.
        assertEquals(music.getPath(), result.getStringExtra("location path"));

        // On receiving the result, settings shows the new path, sets
        // RecorderService.pathLocationTemp and stores the path in the preferences.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(current.getPath(), shownPath(settings));
        assertEquals(current.getPath(), RecorderService.pathLocationTemp);
        assertEquals(current.getPath(), SoundRecorderPreferenceActivity.getChangSavePath(context));

        // A recording started afterwards lands in that folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.main_record).performClick();
        // The timers are stopped right after recording starts, so no posted timer work runs on
        // after the check.
        NewMainActivity.stopTimers(main);
        String file = shadowOf(main).getNextStartedService().getStringExtra("file_name");
        // The recording service is started with a file name inside the newly chosen folder.
        assertEquals(current.getPath(), new File(file).getParent());
    }

    @Test
    public void aFolderThatCannotBeMadeOnlyShowsANoticeAndTheSdCardFolderIsOffered() throws Exception {
        // A folder in the app cache stands in as the SD card folder, and its path already ends
        // with the save-folder name.
        File sd = new File(context.getCacheDir(), "sd/" + name);
        assertTrue(sd.mkdirs());
        RecorderService.pathExtSDCard = sd.getPath();
        TreeViewActivity tree = Robolectric.buildActivity(TreeViewActivity.class).setup().get();
        File blocker = new File(root, "plain.txt");
        assertTrue(blocker.createNewFile());
        // A path that points at an existing plain file cannot be made into a folder.
        TreeViewActivity.getPathView(tree).setText(blocker.getPath());
        tree.selectButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.msg_folder_not_created),
                ((TextView) dialog.findViewById(R.id.dialog_path)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // In that case the OK button only closes the notice, and the picker stays open.
        assertFalse(tree.isFinishing());

        // The SD card folder is listed under its full path, so the tap searches for that text.
        tapNode(tree, sd.getPath());
        tree.selectButton.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Choosing the SD card folder shows an extra note in the confirm dialog, and the folder is
        // returned unchanged.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_path_note).getVisibility());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals(sd.getPath(), shadowOf(tree).getResultIntent().getStringExtra("location path"));
    }

    @Test
    public void theSaveFolderNameIsAppendedOnce() {
        SettingActivity settings = startSettings();
        returnPath(settings, root + "/Docs/" + name);
        // A picked path that already ends with the save-folder name is stored as is, without the
        // name a second time.
        assertEquals(root + "/Docs/" + name, shownPath(settings));
    }

    @Test
    public void theOldPathGoesToTheNextSlotUnlessAlreadyKept() {
        SoundRecorderPreferenceActivity.setChangSavePath(context, root + "/A");
        SettingActivity settings = startSettings();
        returnPath(settings, root + "/B");
        returnPath(settings, root + "/C");
        returnPath(settings, root + "/D");
        // Each change writes the previous path into the next old-path slot in turn. Here that puts
        // A in slot 2, B/name in slot 3, and C/name in slot 0 after the slots wrap around from 3
        // to 0.
        assertEquals(root + "/A", prefs().getString("path_recorder_old_2", ""));
        assertEquals(root + "/B/" + name, prefs().getString("path_recorder_old_3", ""));
        assertEquals(root + "/C/" + name, prefs().getString("path_recorder_old_0", ""));

        // Slot 1 is next, but "A" is kept already.
        SoundRecorderPreferenceActivity.setChangSavePath(context, root + "/A");
        returnPath(settings, root + "/E");
        // Slot 1 would be next, but A is already kept in slot 2, so slot 1 stays empty. The new
        // path is still stored as the current one.
        assertEquals("", prefs().getString("path_recorder_old_1", ""));
        assertEquals(root + "/E/" + name, SoundRecorderPreferenceActivity.getChangSavePath(context));
    }

    @Test
    public void microphoneOnOffAndLevelAreStoredAndShownAgain() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.path_layout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The same intent is reused to build fresh instances later, which checks that the stored
        // values are shown again.
        MicroAudjustActivity micro = Robolectric.buildActivity(MicroAudjustActivity.class, open).setup().get();

        RadioButton on = micro.findViewById(R.id.layout_audjust_volumn_radio_on);
        RadioButton off = micro.findViewById(R.id.layout_audjust_volumn_radio_off);
        SeekBar level = micro.findViewById(R.id.layout_audjust_volumn_seekbar);
        on.performClick();
        level.setProgress(7);
        assertEquals(7, SoundRecorderPreferenceActivity.getVolume(context));
        off.performClick();
        // Turning the microphone off stores volume 0 and disables the level bar. Turning it on
        // again restores the level of 7, so the level is kept apart from the stored volume.
        assertEquals(0, SoundRecorderPreferenceActivity.getVolume(context));
        assertFalse(level.isEnabled());
        on.performClick();
        assertEquals(7, SoundRecorderPreferenceActivity.getVolume(context));

        micro = Robolectric.buildActivity(MicroAudjustActivity.class, open).setup().get();
        assertEquals(7, ((SeekBar) micro.findViewById(R.id.layout_audjust_volumn_seekbar)).getProgress());
        assertTrue(((RadioButton) micro.findViewById(R.id.layout_audjust_volumn_radio_on)).isChecked());
        ((RadioButton) micro.findViewById(R.id.layout_audjust_volumn_radio_off)).performClick();
        micro = Robolectric.buildActivity(MicroAudjustActivity.class, open).setup().get();
        assertTrue(((RadioButton) micro.findViewById(R.id.layout_audjust_volumn_radio_off)).isChecked());
        assertFalse(micro.findViewById(R.id.layout_audjust_volumn_seekbar).isEnabled());
    }

    @Test
    public void feedbackAndRateRowsStartTheirIntents() {
        SettingActivity settings = startSettings();
        settings.findViewById(R.id.sdCardLayout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The feedback row wraps a mailto SENDTO intent in a chooser.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        settings.findViewById(R.id.reset_layout).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row opens a VIEW link whose last parameter is this app's package name.
        assertTrue(rate.getData().toString().endsWith("id=" + context.getPackageName()));
    }
}
