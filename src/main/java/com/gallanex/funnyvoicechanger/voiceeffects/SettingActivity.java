/*
 * Settings screen that shows the current recording save path with a storage note and routes taps
 * to separate listener classes. onActivityResult handles request 1234. It makes the chosen folder
 * end in the save-folder name, updates the display and RecorderService.pathLocationTemp, and
 * stores the previous path in a rotating old-path slot unless that path is already remembered.
 * Pressing back starts NewMainActivity instead of simply finishing.
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import Utils.UtilsFun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import service.RecorderService;

import unnamed.FeedbackEmailClickListener;
import unnamed.MicroAdjustClickListener;
import unnamed.OpenTreeViewClickListener;
import unnamed.RateAppClickListener;

public class SettingActivity extends Activity {
    TextView pathText;
    LinearLayout sdCardLayout;
    LinearLayout internalLayout;

    String storagePath;
    String savePath;

    TextView storageNoteText;
    public Context context;
    LinearLayout resetLayout;
    LinearLayout pathLayout;
    /**
     * Built during field initialization, before onCreate. onCreate later attaches it to
     * resetLayout.
     */
    View.OnClickListener clickListener = new RateAppClickListener(this);
    int counter = 0;

    public static final String FB_MAIL_TO = "feedback@mail.example";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setting);
        context = this;
        sdCardLayout = findViewById(R.id.sdCardLayout);
        internalLayout = findViewById(R.id.internalLayout);
        pathText = findViewById(R.id.pathText);

        storagePath = Environment.getExternalStorageDirectory().toString();
        UtilsFun.creatFolderExtSDCard(context, storagePath);
        // The stored bitrate is passed along with the storage path to checkSpaceAndSaveValue.
        int bitrate = SoundRecorderPreferenceActivity.getBitrate(context);
        UtilsFun.checkSpaceAndSaveValue(context, storagePath, bitrate);

        storageNoteText = findViewById(R.id.storageNoteText);
        TextView sdCardNoteText = findViewById(R.id.sdCardNoteText);

        // The SD card note text is replaced only when an SD card path is known.
        if (RecorderService.pathExtSDCard != null) {
            String sdcardPathText = getResources().getString(android.support.v7.appcompat.R.style.TextAppearance_AppCompat_Widget_TextView_SpinnerItem) + "(SD Card " + getResources().getString(android.support.v7.appcompat.R.style.TextAppearance_StatusBar_EventContent_Title) + ")";
            sdCardNoteText.setText(sdcardPathText);
        }

        resetLayout = findViewById(R.id.reset_layout);
        resetLayout.setOnClickListener(clickListener);

        pathLayout = findViewById(R.id.path_layout);
        pathLayout.setOnClickListener(new MicroAdjustClickListener(this));
        SharedPreferences perferences = getSharedPreferences("recorder_preference", MODE_PRIVATE);
        // A non-empty stored location wins; an empty one falls back to
        // SoundRecorderPreferenceActivity.getSavePath.
        savePath = perferences.getString("location_recoder", "");

        if ("".equals(savePath)) {
            savePath = SoundRecorderPreferenceActivity.getSavePath(this);
        }

        pathText.setText(savePath);

        // The SD card variant of the note is used only when the saved path exactly equals the SD
        // card path; any other path gets the internal note.
        if (RecorderService.pathExtSDCard != null && savePath.equals(RecorderService.pathExtSDCard)) {
            storageNoteText.setText(UtilsFun.noteStorage(this, true));

        } else {
            storageNoteText.setText(UtilsFun.noteStorage(this, false));
        }
            // Both listeners are attached whichever note was chosen.
            sdCardLayout.setOnClickListener(new FeedbackEmailClickListener(this));
            internalLayout.setOnClickListener(new OpenTreeViewClickListener(this));

        String sdCard = getString(android.support.v7.appcompat.R.style.Widget_AppCompat_Toolbar_Button_Navigation).toUpperCase();
        TextView sdCardTextView = findViewById(R.id.sdCardText);
        sdCardTextView.setText(sdCard);

        String internal = getString(android.support.v7.appcompat.R.style.Base_V11_ThemeOverlay_AppCompat_Dialog).toUpperCase();
        TextView internalTextView = findViewById(R.id.internalText);
        internalTextView.setText(internal);
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        if(SoundRecorderPreferenceActivity.getKeepScreenOn(this)){
            // It is only added here, never cleared in this class.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only on request code 1234 with RESULT_OK. It expects data to carry a "location path"
     * string extra.
     */
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        int pathOldSlot = 1;

        if (requestCode == 1234 && resultcode == RESULT_OK) {
            SharedPreferences pref = context.getSharedPreferences("recorder_preference", MODE_PRIVATE);
            // The slot counter is only read in this method and is not advanced here.
            int turnPathOld = context.getSharedPreferences("recorder_preference", MODE_PRIVATE).getInt("int_turn_path_old", 1);
            String pathLocationNew = data.getStringExtra("location path");
            Log.d("List", "Path: pathLocationNew = "+pathLocationNew);
            String pathEnd = getResources().getString(R.string.end_of_path_save_recorded);
            // end is the last path segment. For example, /storage/emulated/0/Music with
            // save-folder name <end> gives Music, which does not match, so the path becomes
            // /storage/emulated/0/Music/<end>.
            String end = pathLocationNew.substring(pathLocationNew.lastIndexOf("/") + 1);

            if (!end.equals(pathEnd)) {
                pathLocationNew = pathLocationNew + "/" + pathEnd;
            }

            RecorderService.pathLocationTemp = pathLocationNew;
            String pathOld1 = pref.getString("path_recorder_old_1", "");
            String pathOld2 = pref.getString("path_recorder_old_2", "");
            String pathOld3 = pref.getString("path_recorder_old_3", "");
            String pathSdCardOld = RecorderService.pathExtSDCard;
            pathText.setText(pathLocationNew);

            // A new path under primary storage gets the internal note; any other path gets the SD
            // card note.
            if (pathLocationNew.contains(storagePath)) {
                storageNoteText.setText(UtilsFun.noteStorage(this, false));
            } else {
                storageNoteText.setText(UtilsFun.noteStorage(this, true));
            }

            // This is the path chosen last time, before pathLocationNew replaces it below.
            String pathLocationOld = SoundRecorderPreferenceActivity.getChangSavePath(this);
            // Rotate through the old-path slots: 1 -> 2 -> 3 -> 0; a stored 0 maps to slot 1
            if (turnPathOld == 1) {
                pathOldSlot = 2;
            } else if (turnPathOld == 2) {
                pathOldSlot = 3;
            } else if (turnPathOld == 3) {
                pathOldSlot = 0;
            } else if (turnPathOld != 0) {
                pathOldSlot = turnPathOld;
            }

            // The old path is saved only if it is not already in one of the three slots and is not
            // the SD card path. A null SD card path simply fails equals.
            if (!pathLocationOld.equals(pathOld1) && !pathLocationOld.equals(pathOld2) && !pathLocationOld.equals(pathOld3) && !pathLocationOld.equals(pathSdCardOld)) {
                Log.d("Setting", "Alex: save path old" + pathLocationOld);
                SoundRecorderPreferenceActivity.setPathRecorderOld(this, pathLocationOld, pathOldSlot);
            }

            // The new path becomes the change-save path, so the next result treats it as the old
            // one.
            SoundRecorderPreferenceActivity.setChangSavePath(this, pathLocationNew);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; NewMainActivity is started on top
        // of it.
        Intent intent = new Intent(context, NewMainActivity.class);
        startActivity(intent);
    }

    /**
     * Called from the back icon; it behaves exactly like the back key.
     */
    public void onClickIconBack(View v){
        onBackPressed();
    }

}
