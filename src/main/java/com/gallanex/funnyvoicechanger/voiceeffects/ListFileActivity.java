/*
 * Lists the audio files of the save folder and plays them one at a time through the shared
 * ControlSpeedMedia.control. onResume rebuilds the adapter with loadData, and each row calls
 * playItem or showOptionsDialog. The options dialog gives each action to a listener object built
 * with this activity, the row position and the dialog. Playback keeps arrayAdapter.filePlay,
 * paused and the handler's message 0 in step: start and resume send message 0, updateProgress
 * sends it again every 200 ms while the file plays, and stopPlayback removes it. A contact
 * ringtone is finished in onActivityResult.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import Adapter.FileListAdapter;

import Utils.ActCode;
import Utils.ControlSpeedMedia;
import Utils.FileInfo;
import Utils.UtilsFun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennero.voicechanger.ResultActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import service.RecorderService;

import unnamed.ApplyEffectClickListener;
import unnamed.DeleteRecordingClickListener;
import unnamed.EditRingtoneClickListener;
import unnamed.EnableViewRunnable;
import unnamed.FileInfoClickListener;
import unnamed.FileOperationClickListener;
import unnamed.IgnoreTouchListener;
import unnamed.NoOpTouchListener;
import unnamed.OpenHomeClickListener;
import unnamed.OpenScanClickListener;
import unnamed.PlayButtonClickListener;
import unnamed.PlaybackHandler;
import unnamed.SearchFocusChangeListener;
import unnamed.SearchTextWatcher;
import unnamed.SearchToggleClickListener;
import unnamed.SetAsAlarmClickListener;
import unnamed.SetAsContactRingtoneClickListener;
import unnamed.SetAsNotificationClickListener;
import unnamed.SetAsRingtoneClickListener;
import unnamed.ShareFileClickListener;
import unnamed.VolumeSeekBarListener;

/**
 * The recordings in the save folder (RecorderService.pathLocationTemp), newest first, with a
 * search by name, a player panel and a per-file options dialog.
 */
public class ListFileActivity extends Activity {
    /** Request code of the contact picker for a contact ringtone; 1 is the editor's. */
    static final int REQUEST_PICK_CONTACT = 2;

    /**
     * loadData replaces this adapter rather than refilling it. The positions handed to the static
     * helpers index its current, filtered rows.
     */
    public FileListAdapter arrayAdapter;
    /** The file the options dialog is about. */
    public String currentFilePath = "";
    public View scanButton;
    public int selectedPosition;
    View homeButton;
    ListView listView;
    EditText searchEditText;
    ImageView searchIcon;
    View playerLayout;
    TextView playerName;
    TextView playerTime;
    ProgressBar progressBar;
    SeekBar volumeBar;
    Button playButton;
    PlaybackHandler handler;
    /**
     * True while a loaded file is not playing: after a pause, or after the file ran to its end
     * (updateProgress sets it then).
     */
    boolean paused;
    /**
     * Set in onDestroy; isClosing exposes it to code outside this class.
     */
    boolean closing;
    /**
     * Playback volume from 0 to 1. It is kept across files, so each new player starts at the bar's
     * level.
     */
    float volume = 1f;
    /** The file waiting for a picked contact (setRingtone type 3). */
    String contactRingtonePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_file);
        homeButton = findViewById(R.id.list_home);
        scanButton = findViewById(R.id.list_scan);
        listView = findViewById(R.id.list_files);
        searchEditText = findViewById(R.id.list_search_text);
        searchIcon = findViewById(R.id.list_search_icon);
        playerLayout = findViewById(R.id.list_player);
        playerName = findViewById(R.id.list_player_name);
        playerTime = findViewById(R.id.list_player_time);
        progressBar = findViewById(R.id.list_player_progress);
        volumeBar = findViewById(R.id.list_player_volume);
        playButton = findViewById(R.id.list_player_play);
        handler = new PlaybackHandler(this);
        homeButton.setOnClickListener(new OpenHomeClickListener(this));
        scanButton.setOnClickListener(new OpenScanClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchIcon.setOnClickListener(new SearchToggleClickListener(this));
        playButton.setOnClickListener(new PlayButtonClickListener(this));
        findViewById(R.id.list_player_stop).setOnClickListener(v -> stopPlayback(this));
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
        // The progress bar only shows the position; the panel passes its touches on.
        progressBar.setOnTouchListener(new IgnoreTouchListener(this));
        playerLayout.setOnTouchListener(new NoOpTouchListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The open buttons disable themselves against double taps; back here they work again.
        homeButton.setEnabled(true);
        scanButton.setEnabled(true);
        // Other screens may have added files (effects, editor), so the list is read again.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so checks of isClosing see it. stopPlayback then frees the shared
        // static player, which otherwise outlives this screen.
        closing = true;
        stopPlayback(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker's result is handled, and only after setRingtone stored a file. A
        // cancelled pick leaves the contact unchanged.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == RESULT_OK && data != null && contactRingtonePath != null) {
            try {
                ContentValues values = new ContentValues();
                // Type 3 makes insertMedia flag the row as a ringtone. The row's URI string
                // becomes the contact's custom ringtone, and data.getData() is the picked contact.
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, insertMedia(this, new File(contactRingtonePath), 3).toString());
                getContentResolver().update(data.getData(), values, null, null);
                Toast.makeText(this, getString(R.string.list_sound_set), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Reads the .wav and .mp3 files of the save folder into a new adapter; the player's file and the search stay. */
    void loadData() {
        ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        // With no save folder, or one that cannot be listed, the list is simply empty.
        File[] found = RecorderService.pathLocationTemp == null ? null : new File(RecorderService.pathLocationTemp).listFiles();
        if (found != null) {
            // Comparing f2 before f1 sorts by lastModified in descending order, so the newest file
            // comes first.
            Arrays.sort(found, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            for (File file : found) {
                String name = file.getName();
                // Skips folders, other formats and the effect screen's temporary output, whose
                // name holds TOH_TEST_SAVE. The extension check is case-sensitive, so a name
                // ending in ".WAV" is not listed.
                if (file.isFile() && (name.endsWith(".wav") || name.endsWith(".mp3")) && !name.contains(ResultActivity.TOH_TEST_SAVE)) {
                    files.add(new FileInfo(file, false, "", false, false));
                }
            }
        }
        // The player's path is carried into the new adapter, so a reload does not forget which
        // file is loaded.
        String playing = arrayAdapter == null ? "" : arrayAdapter.filePlay;
        arrayAdapter = new FileListAdapter(this, files);
        arrayAdapter.filePlay = playing;
        // The current search text is applied at once, so a reload keeps the filtered view; an
        // empty box shows every file.
        arrayAdapter.searchByName(searchEditText.getText().toString());
        listView.setAdapter(arrayAdapter);
    }

    /** Reloads the list, then scrolls back to its top once the new rows are laid out. */
    public void reloadDataAndDelayScollView() {
        loadData();
        listView.postDelayed(() -> listView.setSelection(0), 100);
    }

    /** A row's tap: loads its file into the player panel and plays it. */
    public static void playItem(ListFileActivity a, int position) {
        // position counts rows of the filtered list, since getItem reads the adapter's shown rows.
        File file = a.arrayAdapter.getItem(position).getFile();
        // filePlay is set first because startPlayback opens whatever path it holds.
        a.arrayAdapter.filePlay = file.getPath();
        a.playerName.setText(file.getName());
        a.playerLayout.setVisibility(View.VISIBLE);
        startPlayback(a);
    }

    /** A row's options button: the dialog of every action on that file. */
    public static void showOptionsDialog(ListFileActivity a, int position) {
        a.currentFilePath = a.arrayAdapter.getItem(position).getFile().getPath();
        Dialog dialog = newDialog(a, R.layout.dialog_list_file_options);
        ((TextView) dialog.findViewById(R.id.list_option_title)).setText(new File(a.currentFilePath).getName());
        dialog.findViewById(R.id.list_option_effect).setOnClickListener(new ApplyEffectClickListener(a, dialog));
        dialog.findViewById(R.id.list_option_edit).setOnClickListener(new EditRingtoneClickListener(a, dialog));
        dialog.findViewById(R.id.list_option_delete).setOnClickListener(new DeleteRecordingClickListener(a, position, dialog));
        dialog.findViewById(R.id.list_option_share).setOnClickListener(new ShareFileClickListener(a, position, dialog));
        dialog.findViewById(R.id.list_option_info).setOnClickListener(new FileInfoClickListener(a, dialog, position));
        dialog.findViewById(R.id.list_option_rename).setOnClickListener(new FileOperationClickListener(a, dialog, position));
        dialog.findViewById(R.id.list_option_ringtone).setOnClickListener(new SetAsRingtoneClickListener(a, position, dialog));
        dialog.findViewById(R.id.list_option_notification).setOnClickListener(new SetAsNotificationClickListener(a, dialog, position));
        dialog.findViewById(R.id.list_option_alarm).setOnClickListener(new SetAsAlarmClickListener(a, position, dialog));
        dialog.findViewById(R.id.list_option_contact).setOnClickListener(new SetAsContactRingtoneClickListener(a, position, dialog));
        dialog.show();
    }

    static Dialog newDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background drops the default dialog frame, so only the layout's
        // own look shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        return dialog;
    }

    public static void startPlayback(ListFileActivity a) {
        // Only one player exists at a time. The previous one is freed before a new one is
        // prepared, even when both are for the same file.
        if (ControlSpeedMedia.control != null) {
            ControlSpeedMedia.control.release();
        }
        try {
            // The constructor prepares the file at once, so an unreadable or unsupported file
            // fails here. stopPlayback then hides the panel and clears filePlay.
            ControlSpeedMedia.control = new ControlSpeedMedia(a.arrayAdapter.filePlay);
        } catch (Exception e) {
            ControlSpeedMedia.control = null;
            stopPlayback(a);
            Toast.makeText(a, a.getString(R.string.msg_unsupported_file), Toast.LENGTH_SHORT).show();
            return;
        }
        // The new player starts at the volume already chosen on the bar.
        ControlSpeedMedia.control.setVolume(a.volume);
        ControlSpeedMedia.control.play();
        a.paused = false;
        a.playButton.setText(R.string.list_pause);
        // A short lock against double taps; EnableViewRunnable lifts it.
        a.playButton.setEnabled(false);
        a.playButton.setAlpha(0.5f);
        // Removing pending message 0 before sending keeps a single progress loop running, not one
        // per start.
        a.handler.removeMessages(0);
        a.handler.postDelayed(new EnableViewRunnable(a), 500);
        a.handler.sendEmptyMessage(0);
    }

    public static void pausePlayback(ListFileActivity a) {
        // MediaPlayer.pause keeps the position, so resumePlayback continues from the same point.
        ControlSpeedMedia.control.pause();
        a.paused = true;
        a.playButton.setText(R.string.list_play);
    }

    /** Resumes the paused file; context is the caller's, the activity again. */
    public static void resumePlayback(ListFileActivity a, Context context) {
        ControlSpeedMedia.control.play();
        a.paused = false;
        a.playButton.setText(R.string.list_pause);
        // Restarts the progress loop, which updateProgress stops queuing once the player is no
        // longer playing.
        a.handler.removeMessages(0);
        a.handler.sendEmptyMessage(0);
    }

    /** Frees the player and closes the panel: no file is loaded afterwards. */
    public static void stopPlayback(ListFileActivity a) {
        if (ControlSpeedMedia.control != null) {
            ControlSpeedMedia.control.release();
            ControlSpeedMedia.control = null;
        }
        a.paused = false;
        // Pending progress messages are removed so that the update loop ends along with the
        // player.
        a.handler.removeMessages(0);
        a.progressBar.setProgress(0);
        a.playButton.setText(R.string.list_play);
        a.playerLayout.setVisibility(View.GONE);
        // arrayAdapter can still be null when this runs before the first loadData.
        if (a.arrayAdapter != null) {
            a.arrayAdapter.filePlay = "";
        }
    }

    public static boolean isPaused(ListFileActivity a) {
        return a.paused;
    }

    public static boolean isClosing(ListFileActivity a) {
        return a.closing;
    }

    /**
     * Moves the progress and the time, again every 200 ms while playing; at the end the button
     * shows Play and the file counts as paused, so it can be deleted or played again.
     */
    public static void updateProgress(ListFileActivity a) {
        ControlSpeedMedia control = ControlSpeedMedia.control;
        if (control == null) {
            return;
        }
        int position = control.getCurrentPosition();
        // The maximum is set on every tick, so the bar follows the duration of whichever file is
        // loaded.
        a.progressBar.setMax(control.getDuration());
        a.progressBar.setProgress(position);
        a.playerTime.setText(formatTime(position) + " / " + formatTime(control.getDuration()));
        // While the file plays, the next update is queued 200 ms later. Once the player stops on
        // its own, nothing more is queued until a start or resume sends message 0.
        if (control.isPlay()) {
            a.handler.sendEmptyMessageDelayed(0, 200);
        } else if (!a.paused) {
            // The !paused check makes the end of a file update the button only once; a user pause
            // has already set paused.
            a.paused = true;
            a.playButton.setText(R.string.list_play);
        }
    }

    static String formatTime(int millis) {
        // Minutes and seconds from milliseconds: 75000 gives "01:15". Minutes do not wrap into
        // hours, so 3900000 gives "65:00".
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    /** Sets the playback volume from the volume bar's progress. */
    public static void applyProgress(ListFileActivity a, int progress) {
        // Example: progress 50 with a maximum of 100 gives volume 0.5, which later players also
        // use.
        a.volume = progress / (float) a.volumeBar.getMax();
        if (ControlSpeedMedia.control != null) {
            ControlSpeedMedia.control.setVolume(a.volume);
        }
    }

    /** Deletes the file at position, reloads the list and tells the main screen (empty new name). */
    public static void deleteItem(ListFileActivity a, int position) {
        File file = a.arrayAdapter.getItem(position).getFile();
        // The list reloads and the main screen is told only when the delete succeeded; a failed
        // delete changes nothing.
        if (file.delete()) {
            a.loadData();
            notifyMainScreen(a, file, "");
        }
    }

    /** Tells the main screen when file is its current recording; an empty new path means deleted. */
    static void notifyMainScreen(ListFileActivity a, File file, String newPath) {
        // Compares with the recording path the service reports; any other file sends no broadcast.
        if (file.getPath().equals(RecorderService.getFilePath())) {
            a.sendBroadcast(new Intent(ActCode.ACTION_MODIFY_FILE).putExtra(ActCode.BROADCAT_MODIFY_FILE_NEW_NAME, newPath));
        }
    }

    public static void dialogWarning(ListFileActivity a, String title, String message) {
        new AlertDialog.Builder(a).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The rename dialog of the file at position; the extension stays. */
    public static void handleFileOperation(ListFileActivity a, int position) {
        File file = a.arrayAdapter.getItem(position).getFile();
        Dialog dialog = newDialog(a, R.layout.dialog_list_file_rename);
        EditText nameText = dialog.findViewById(R.id.list_rename_text);
        // The box shows the name without its extension. lastIndexOf finds the last dot, so
        // "take.1.wav" shows as "take.1".
        nameText.setText(file.getName().substring(0, file.getName().lastIndexOf('.')));
        dialog.findViewById(R.id.list_rename_ok).setOnClickListener(v -> renameFile(a, file, nameText.getText().toString(), dialog));
        dialog.findViewById(R.id.list_rename_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The rename dialog's OK, with the main screen's rules: a rejected name gets a toast and a
     * taken one a warning, and the dialog stays open.
     */
    static void renameFile(ListFileActivity a, File file, String name, Dialog dialog) {
        if (UtilsFun.isInvalidFileName(name)) {
            Toast.makeText(a, a.getString(android.support.v7.appcompat.R.style.RtlUnderlay_Widget_AppCompat_ActionButton), Toast.LENGTH_SHORT).show();
            return;
        }
        String oldName = file.getName();
        // The old extension is added back: typing "take" for "clip.wav" gives "take.wav".
        String newName = name + oldName.substring(oldName.lastIndexOf('.'));
        String folder = file.getParent();
        // An unchanged name only closes the dialog; the file is not touched.
        if (newName.equals(oldName)) {
            dialog.dismiss();
        } else if (new File(folder, newName).exists()) {
            dialogWarning(a, a.getString(R.string.dialog_title_warning), a.getString(R.string.msg_file_name_exists));
        } else if (!UtilsFun.renameFile(folder, "/" + oldName, "/" + newName)) {
            dialogWarning(a, a.getString(R.string.dialog_title_warning), a.getString(android.support.v7.appcompat.R.style.Base_TextAppearance_AppCompat));
        } else {
            String newPath = folder + "/" + newName;
            // The player keeps running across the rename; only filePlay is moved to the new path,
            // so the reload still knows the loaded file.
            if (file.getPath().equals(a.arrayAdapter.filePlay)) {
                a.arrayAdapter.filePlay = newPath;
            }
            a.loadData();
            Toast.makeText(a, a.getString(android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Small_Inverse) + " " + newPath + " "
                    + a.getString(android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Widget_ActionBar_Title), Toast.LENGTH_SHORT).show();
            // Passes the old File, whose path is still the old one, so it can match the service's
            // recording path.
            notifyMainScreen(a, file, newPath);
            dialog.dismiss();
        }
    }

    /**
     * Type 1 ringtone, 2 notification, 4 alarm: the file becomes that default sound. Type 3 picks
     * a contact; onActivityResult sets the contact's ringtone.
     */
    public void setRingtone(FileInfo item, ListFileActivity a, int type) {
        File file = item.getFile();
        // Type 3 cannot finish here: the chosen contact arrives later in onActivityResult, so the
        // path is kept until then.
        if (type == 3) {
            a.contactRingtonePath = file.getPath();
            a.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_PICK_CONTACT);
            return;
        }
        try {
            // The type numbers match RingtoneManager's TYPE_RINGTONE (1), TYPE_NOTIFICATION (2)
            // and TYPE_ALARM (4), so type is passed on unchanged.
            RingtoneManager.setActualDefaultRingtoneUri(a, type, insertMedia(a, file, type));
            Toast.makeText(a, a.getString(R.string.list_sound_set), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A media-store row for the file, flagged for the sound type (3, a contact's, counts as a
     * ringtone). Before Android 10 the row points at the file, in place of an older row; since
     * then the media store keeps its own copy in the folder of that type.
     */
    static Uri insertMedia(ListFileActivity a, File file, int type) throws IOException {
        String path = file.getAbsolutePath();
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        // Every type other than notification or alarm sets IS_RINGTONE, including 3.
        values.put(type == RingtoneManager.TYPE_NOTIFICATION ? MediaStore.Audio.AudioColumns.IS_NOTIFICATION
                : type == RingtoneManager.TYPE_ALARM ? MediaStore.Audio.AudioColumns.IS_ALARM
                : MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        // The MIME type comes from the extension: ".mp3" is audio/mpeg, and any other name is
        // treated as WAV.
        values.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".mp3") ? "audio/mpeg" : "audio/x-wav");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Deleting an older row for the same path first means the insert does not leave two
            // rows for one file.
            a.getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            return a.getContentResolver().insert(table, values);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // From Android 10 the row is placed by RELATIVE_PATH, such as "Ringtones/", and the file's
        // bytes are then copied into the new entry.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, (type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES) + "/");
        Uri uri = a.getContentResolver().insert(table, values);
        // try-with-resources closes the stream even when the copy throws.
        try (OutputStream out = a.getContentResolver().openOutputStream(uri)) {
            Files.copy(file.toPath(), out);
        }
        return uri;
    }

    /** The artist tag of the file, "" when it has none. */
    public static String readArtist(ListFileActivity a, String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return artist == null ? "" : artist;
        } finally {
            // Runs in finally, so the retriever is freed also when setDataSource throws.
            retriever.release();
        }
    }

    /**
     * These static accessors let code in other packages reach the package-private views.
     */
    public static View getActionButton(ListFileActivity a) {
        return a.playButton;
    }

    public static View getHomeButton(ListFileActivity a) {
        return a.homeButton;
    }

    public static View getPlayerLayout(ListFileActivity a) {
        return a.playerLayout;
    }

    public static EditText getSearchEditText(ListFileActivity a) {
        return a.searchEditText;
    }

    public static ImageView getSearchIcon(ListFileActivity a) {
        return a.searchIcon;
    }
}
