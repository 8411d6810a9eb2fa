/*
 * Tests the file scan screen. It writes media files of several sizes and types into the emulated
 * storage, runs the scan with AsyncTask work done inline, and checks which files the adapter lists
 * and in what order. It then checks that the row dialogs start the effect screen with a filePath
 * extra and the ringtone editor with an EDIT intent for a result.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import Adapter.ScanFileAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScanFileActivityTest {
    /**
     * Creates any missing parent folders, then writes a zero-filled file of the given size.
     */
    static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void theScanListsWavAndMp3FilesAndARowOpensItsDialog() throws Exception {
        File mp3 = write("music/b.mp3", 11);
        File wav = write("music/deep/a.wav", 1);
        // The 10-byte mp3 and the text file must both be left out of the list, while the 11-byte
        // mp3 and the 1-byte wav are kept.
        write("tiny.mp3", 10);
        write("notes.txt", 20);
        // Makes AsyncTask work run on the calling thread, so the scan is complete by the time the
        // looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScanFileActivity activity = Robolectric.buildActivity(ScanFileActivity.class).setup().get();
        activity.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        ScanFileAdapter adapter = (ScanFileAdapter) activity.fileListView.getAdapter();
        assertEquals(2, adapter.getCount());
        // The wav in the deeper folder is expected before the mp3 in its parent folder.
        assertEquals(wav, adapter.getListFile().get(0).getFile());
        assertEquals(mp3, adapter.getListFile().get(1).getFile());
        assertFalse(activity.saveDialog.isShowing());

        // A row view is taken straight from the adapter, because a list in a test has no laid-out
        // children to click.
        View row = adapter.getView(1, null, activity.fileListView);
        // A long click opens the file dialog, and its title shows the file name.
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("b.mp3", ((TextView) dialog.findViewById(R.id.dialog_file_name)).getText().toString());
        dialog.findViewById(R.id.dialog_row_effect).performClick();
        assertEquals(mp3.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("filePath"));

        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_row_ringtone).performClick();
        // The ringtone row starts the editor for a result, with the file's absolute path as the
        // intent data.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.EDIT", edit.getAction());
        assertEquals(mp3.getAbsolutePath(), edit.getData().toString());
    }
}
