/*
 * Lists .wav and .mp3 files on external storage for this screen. getFiles walks the primary
 * storage root, then an SD card root derived from RecorderService.pathExtSDCard. getListFiles
 * wraps each File in a FileInfo and deletes test-save files, and sortByName orders the result. The
 * resumed flag is set in onResume and cleared in onStop; every scan loop checks it, so a scan that
 * runs while the screen is not resumed returns a partial or empty list. The static instance points
 * to the most recently created activity.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import Adapter.ScanFileAdapter;

import Utils.FileInfo;
import Utils.UtilsFun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennero.voicechanger.ResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import service.RecorderService;

import unnamed.FileNameComparator;
import unnamed.OpenListClickListener;
import unnamed.OpenMainClickListener;
import unnamed.RecordingGuardClickListener;
import unnamed.RingtoneEditClickListener;
import unnamed.ScanFileItemClickListener;

public class ScanFileActivity extends Activity {
    public ListView fileListView;
    public Button actionButton;
    public ScanFileAdapter fileAdapter;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    public boolean resumed = false;
    /**
     * Assigned on every onCreate; getInstance returns whichever activity was created last.
     */
    public static ScanFileActivity instance;
    public SaveSoundDialog saveDialog;

    public static ScanFileActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(android.support.v7.appcompat.R.layout.notification_media_cancel_action);
        topLayout = findViewById(R.id.layout_scan_list);
        bottomLayout = findViewById(R.id.layout_scan_main);
        actionButton = findViewById(R.id.layout_scan_action);
        fileListView = findViewById(R.id.layout_scan_file_list);
        instance = this;
        saveDialog = new SaveSoundDialog(this);
        topLayout.setOnClickListener(new OpenListClickListener(this));
        bottomLayout.setOnClickListener(new OpenMainClickListener(this));
        actionButton.setOnClickListener(new RecordingGuardClickListener(this));
        // Doubling the platform scroll friction makes a fling on the list slow down faster.
        fileListView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        UtilsFun.deleteOldFileTest();
        if (UtilsFun.isShowAdView()) {
            loadAdView();
        }
    }

    protected void onResume() {
        // While RecorderService reports a recording, the action button is disabled and dimmed.
        // This is re-evaluated on every resume.
        if (RecorderService.isRecording()) {
            this.actionButton.setEnabled(false);
            this.actionButton.setAlpha(0.5f);
        } else {
            this.actionButton.setAlpha(1f);
            this.actionButton.setEnabled(true);
        }

        UtilsFun.deleteOldFileTest();
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The flag is cleared first so that any scan still running stops at its next check.
        resumed = false;
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Walks the list in place. Entries whose path contains ResultActivity.TOH_TEST_SAVE are
     * removed from fileList and deleted on disk, and the rest become FileInfo entries. For
     * example, with [a, test, b], the loop at i=1 removes test, steps back to 0, then advances to
     * 1 and reads b.
     */
    public ArrayList getListFiles(ArrayList fileList) {
        ArrayList addFileToList = new ArrayList();
        int i = 0;
        while (i < fileList.size() && this.resumed) {
            if (((File) fileList.get(i)).getPath().contains(ResultActivity.TOH_TEST_SAVE)) {
                File file = (File) fileList.get(i);
                fileList.remove(i);
                file.delete();
                // Removal shifts later elements down by one, so the index steps back to revisit
                // the element now at position i.
                --i;
            } else {
                addFileToList.add(new FileInfo((File) fileList.get(i), false, "", false, false));
            }
            ++i;
        }

        return addFileToList;
    }

    public ArrayList getFiles() {
        ArrayList addFileToList = new ArrayList();
        ArrayList fileList = new ArrayList();
        String local_path = Environment.getExternalStorageDirectory().getPath();


        File local_file = new File(local_path);

        getfile(local_file,fileList);

        String storagePath = Environment.getExternalStorageDirectory().toString();
        // This runs before pathExtSDCard is read below.
        UtilsFun.creatFolderExtSDCard(getBaseContext(), storagePath);

        if(RecorderService.pathExtSDCard != null){
            String sdCardPath = RecorderService.pathExtSDCard;
            // Strips the save-folder suffix and then everything from /Android onward, so the scan
            // starts at the card root. For example, /storage/X/Android/data/<package>/files/<end>
            // becomes /storage/X/Android/data/<package>/files, which becomes /storage/X.
            if (sdCardPath.contains("/" + getString(R.string.end_of_path_save_recorded))) {
                sdCardPath = sdCardPath.replace("/" + getString(R.string.end_of_path_save_recorded), "");
            }
            if(sdCardPath.contains(getPackageName())){
                int indexpath = sdCardPath.indexOf("/Android");
                sdCardPath = sdCardPath.substring(0, indexpath);
            }
            File sdPath = new File(sdCardPath);
            getfile(sdPath, fileList);
        }

        if (fileList.size() > 0) {
            addFileToList.addAll(fileList);
        }

        return addFileToList;
    }



    /**
     * Recursive depth-first scan. A null from listFiles, which happens when the path cannot be
     * read or is not a directory, is skipped. The walk stops as soon as resumed is false.
     */
    public void getfile(File file, ArrayList listFile ) {
        File[] files = file.listFiles();
        if ((files != null) && (files.length > 0)) {
            for (int i = 0; i < files.length && resumed; i++) {
                if (files[i].isDirectory()) {
                    getfile(files[i], listFile);
                } else {

                    //kiem tra neu la file
                    if(files[i].getAbsolutePath().endsWith(".wav") || (files[i].getAbsolutePath().endsWith(".mp3") &&
                            (new File(files[i].getAbsolutePath()).length() > 10))){
                        listFile.add(files[i]);
                    }
                }
            }
        }
    }

    public ArrayList sortByName(boolean isSort, ArrayList filelist) {
        // Sorts the given list in place and returns that same list. isSort is handed to the
        // comparator.
        Collections.sort(filelist, new FileNameComparator(this, isSort));
        return filelist;
    }

    private void loadAdView() {
    }

    /**
     * fileAdapter must be set and pos must be valid in its list, because the path and name are
     * read from it here. A new dialog is created on each long click.
     */
    public void showDialogOnLongClick(int pos) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_mydialog_file_long_click);
        String path = fileAdapter.getListFile().get(pos).getFile().getAbsolutePath();

        ((TextView) dialog.findViewById(R.id.dialog_file_name)).setText(fileAdapter.getListFile().get(pos).getFile().getName());
        dialog.findViewById(R.id.dialog_row_effect).setOnClickListener(new ScanFileItemClickListener(this, pos, dialog));
        dialog.findViewById(R.id.dialog_row_ringtone).setOnClickListener(new RingtoneEditClickListener(this, dialog, pos, path));

        try {
            // Any exception from show() is swallowed, in which case the dialog simply does not
            // appear.
            dialog.show();
        } catch (Exception e) {
        }

    }

    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On restore, the activity finishes and starts a fresh instance, so a new onCreate runs
        // instead of reusing the restored state.
        Intent mStartActivity = new Intent(this, ScanFileActivity.class);
        finish();
        startActivity(mStartActivity);
    }
}
