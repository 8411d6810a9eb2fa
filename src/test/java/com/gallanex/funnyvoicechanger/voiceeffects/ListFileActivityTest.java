/*
 * Drives the recordings list through its views on Robolectric: each test starts with two 64-byte
 * wav files in the save folder, and ShadowMediaPlayer stands in for playback. The helpers find a
 * file's row, open its options dialog and click one entry, then idle the main looper so the posted
 * work runs. Playback state is shared through the static ControlSpeedMedia.control and the
 * captured player shadow, so each test first clears the one and replaces the other. Time on the
 * main looper moves only when a test idles it, which is how playback progress and its end are
 * reached.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Utils.ActCode;
import Utils.ControlSpeedMedia;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennero.voicechanger.ResultActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import service.RecorderService;

@RunWith(RobolectricTestRunner.class)
public class ListFileActivityTest {
    File folder;
    File alpha;
    File beta;
    ListFileActivity activity;
    ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
        folder.mkdirs();
        alpha = wav("alpha.wav");
        beta = wav("beta.wav");
        // The screen lists pathLocationTemp, so pointing it at the folder makes the two files its
        // rows; beta is also set as the current recording.
        RecorderService.pathLocationTemp = folder.getPath();
        RecorderService.setFilePath(beta.getPath());
        // Static playback state from an earlier test would otherwise carry over.
        ControlSpeedMedia.control = null;
        // Keeps the shadow of the newest MediaPlayer, so the tests always check the player the
        // panel created last.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        activity = Robolectric.buildActivity(ListFileActivity.class).setup().get();
    }

    File wav(String name) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[64]);
        // Registers the file with the player shadow: 5000 ms long and no preparation delay, so the
        // panel can start it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return file;
    }

    View row(File file) {
        // Rows are matched by file, not by position, because the adapter's order and count change
        // as the tests search, delete and rename.
        for (int i = 0; i < activity.arrayAdapter.getCount(); i++) {
            if (activity.arrayAdapter.getItem(i).getFile().equals(file)) {
                // A new view from getView, not the one on screen, still carries the row's click
                // listeners.
                return activity.arrayAdapter.getView(i, null, activity.listView);
            }
        }
        throw new AssertionError(file + " not listed");
    }

    Dialog option(File file, int id) {
        row(file).findViewById(R.id.item_list_file_options).performClick();
        // The row's options dialog; the given entry id is clicked in it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    Intent lastBroadcast() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        // Every change to a file must be announced with the modify action.
        assertEquals(ActCode.ACTION_MODIFY_FILE, intent.getAction());
        return intent;
    }

    @Test
    public void listShowsTheRecordingsAndSearchNarrowsThem() {
        EditText search = activity.findViewById(R.id.list_search_text);
        ImageView icon = activity.findViewById(R.id.list_search_icon);
        assertEquals(2, activity.listView.getAdapter().getCount());
        search.requestFocus();
        // "ALP" matches "alpha.wav", so the search ignores case.
        search.setText("ALP");
        assertEquals(1, activity.arrayAdapter.getCount());
        assertEquals(alpha, activity.arrayAdapter.getItem(0).getFile());
        // While there is text, the icon turns into a clear button.
        assertEquals(R.drawable.ic_search_clear, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals("", search.getText().toString());
        // Clearing the text brings both rows back.
        assertEquals(2, activity.arrayAdapter.getCount());
        assertEquals(R.drawable.ic_search, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePanelPlaysPausesResumesAndStopsTheChosenFile() {
        Button play = activity.findViewById(R.id.list_player_play);
        row(beta).performClick();
        assertEquals(DataSource.toDataSource(beta.getPath()), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        // Play stays disabled until the panel's first update, a second later.
        assertFalse(play.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(play.isEnabled());
        // One second played out of the registered 5000 ms.
        assertEquals("00:01 / 00:05", ((TextView) activity.findViewById(R.id.list_player_time)).getText().toString());
        play.performClick();
        assertEquals(State.PAUSED, player.getState());
        assertEquals("Play", play.getText().toString());
        play.performClick();
        assertEquals(State.STARTED, player.getState());
        assertEquals("Pause", play.getText().toString());
        SeekBar volume = activity.findViewById(R.id.list_player_volume);
        volume.setProgress(40);
        // The volume is applied only when the drag ends: 40 out of 100 becomes 0.4.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.4f, player.getLeftVolume(), 0.001f);
        // Five more seconds pass the end of the sound, and the button returns to Play.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Play", play.getText().toString());
        activity.findViewById(R.id.list_player_stop).performClick();
        // Stopping releases the player, clears the shared control and hides the panel.
        assertEquals(State.END, player.getState());
        assertNull(ControlSpeedMedia.control);
        assertEquals(View.GONE, activity.findViewById(R.id.list_player).getVisibility());
    }

    @Test
    public void aFileDeletedUnderThePlayerResetsThePanelAndReloads() {
        row(alpha).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The file goes while the panel is still open on it.
        alpha.delete();
        activity.findViewById(R.id.list_player_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.list_player).getVisibility());
        // The list is reloaded, so only beta remains.
        assertEquals(1, activity.arrayAdapter.getCount());
        assertEquals(activity.getString(R.string.msg_played_file_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheRowFileButNotWhileItPlays() {
        row(alpha).performClick();
        // alpha is playing, so its delete is refused with an alert and the file stays.
        option(alpha, R.id.list_option_delete);
        assertTrue(alpha.exists());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        option(beta, R.id.list_option_delete);
        assertFalse(beta.exists());
        assertEquals(1, activity.arrayAdapter.getCount());
        // An empty new name in the broadcast means the file was deleted.
        assertEquals("", lastBroadcast().getStringExtra(ActCode.BROADCAT_MODIFY_FILE_NEW_NAME));
        // Six seconds let alpha's 5-second playback end, after which alpha can be deleted.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        option(alpha, R.id.list_option_delete);
        assertFalse(alpha.exists());
    }

    @Test
    public void renameRenamesTheRowFileAndRefusesATakenOrInvalidName() {
        option(beta, R.id.list_option_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.list_rename_text);
        // The field starts with the name minus its ".wav".
        assertEquals("beta", name.getText().toString());
        name.setText("alpha");
        // "alpha" is taken: an alert and beta is left as it was.
        rename.findViewById(R.id.list_rename_ok).performClick();
        assertTrue(beta.exists());
        assertEquals(activity.getString(R.string.msg_file_name_exists), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        name.setText("a/b");
        rename.findViewById(R.id.list_rename_ok).performClick();
        // A name with a slash is refused with a toast, and the dialog stays open for another try.
        assertEquals(activity.getString(R.string.msg_invalid_name), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("gamma");
        rename.findViewById(R.id.list_rename_ok).performClick();
        File gamma = new File(folder, "gamma.wav");
        assertTrue(gamma.exists() && !beta.exists());
        assertFalse(rename.isShowing());
        // A successful rename closes the dialog and broadcasts the new full path.
        assertEquals(gamma.getPath(), lastBroadcast().getStringExtra(ActCode.BROADCAT_MODIFY_FILE_NEW_NAME));
    }

    @Test
    public void shareEffectAndEditorStartTheirIntentsOnTheRowFile() {
        option(alpha, R.id.list_option_share);
        // The send intent comes wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(alpha), send.getParcelableExtra(Intent.EXTRA_STREAM));
        option(alpha, R.id.list_option_effect);
        Intent effect = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(alpha.getPath(), effect.getStringExtra("filePath"));
        option(beta, R.id.list_option_edit);
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // The editor is started for a result with request code 1 and the file path as its data.
        assertEquals(1, edit.requestCode);
        assertEquals(Uri.parse(beta.getPath()), edit.intent.getData());
    }

    @Test
    public void setAsRingtoneAndContactRingtoneUseTheRowFile() throws Exception {
        option(alpha, R.id.list_option_ringtone);
        // The new default ringtone is a media row flagged as a ringtone, and its content is the 64
        // bytes of alpha.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        Cursor row = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.AudioColumns.IS_RINGTONE}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        assertEquals(64, activity.getContentResolver().openInputStream(uri).readAllBytes().length);
        option(beta, R.id.list_option_contact);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri contact = Uri.parse("content://com.android.contacts/contacts/7");
        // Returning a picked contact makes the screen update that contact's row.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(contact, shadowOf(activity.getContentResolver()).getUpdateStatements().get(0).getUri());
    }

    @Test
    public void infoShowsItsSixLines() {
        // The artist comes from the file's metadata; the test sets it on the retriever shadow.
        ShadowMediaMetadataRetriever.addMetadata(alpha.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann");
        option(alpha, R.id.list_option_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Name: alpha.wav", text(info, R.id.titleInfo));
        // Only the start of the date is fixed, since it is the file's modification time.
        assertTrue(text(info, R.id.dateInfo).startsWith("Modified: 20"));
        assertEquals("Internal storage", text(info, R.id.storageInfo));
        assertEquals("Path: [Internal storage] " + alpha.getPath(), text(info, R.id.pathInfo));
        assertEquals("Size: " + NewMainActivity.formatFileSize(64), text(info, R.id.sizeInfo));
        assertEquals("Artist: Ann", text(info, R.id.artistInfo));
    }
}
