/*
 * Replaces the options dialog with an info dialog for the recording at currentFilePath. The dialog
 * shows a title with the list item's file name, the last-modified time, the storage location, the
 * full path, the size and the artist. Each line joins a label string from resources with a value
 * read from the File or from helpers on ListFileActivity, NewMainActivity and UtilsFun. The dialog
 * has no title bar and a transparent window background.
 */
package unnamed;

import Utils.UtilsFun;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.support.v7.appcompat.R;

public class FileInfoClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final Dialog optionsDialog;
    final int position;

    public FileInfoClickListener(ListFileActivity fileActivity, Dialog dialog, int position) {
        this.activity = fileActivity;
        this.optionsDialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.optionsDialog.dismiss();
        final Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.select_dialog_singlechoice_material);
        // Every detail below is read from currentFilePath, while the name in the title comes from
        // the adapter item at position.
        File file = new File(this.activity.currentFilePath);
        TextView titleView = dialog.findViewById(R.id.titleInfo);
        titleView.setText(this.activity.getResources().getString(R.style.TextAppearance_AppCompat_Title_Inverse) + ": " + this.activity.arrayAdapter.getItem(this.position).getFile().getName());
        TextView dateView = dialog.findViewById(R.id.dateInfo);
        // The pattern gives year-month-day, a spaced hyphen, then 24-hour time with seconds, in
        // the device's default time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd - HH:mm:ss");
        dateView.setText(this.activity.getResources().getString(R.style.Base_Widget_AppCompat_ButtonBar_AlertDialog) + " " + simpleDateFormat.format(new Date(file.lastModified())));
        // This is a plain substring test. A path containing the external storage root string
        // anywhere takes the first label and noteStorage(false). Any other path takes the
        // label_sd_card string and noteStorage(true).
        String storageRoot = Environment.getExternalStorageDirectory().toString();
        TextView storageView = dialog.findViewById(R.id.storageInfo);
        String artistLine;
        String storageLabel;
        // Files under the external storage root are labelled differently from the others
        if (this.activity.currentFilePath.contains(storageRoot)) {
            storageLabel = "[" + this.activity.getResources().getString(R.style.TextAppearance_AppCompat_Widget_PopupMenu_Large) + "] ";
            storageView.setText(UtilsFun.noteStorage(this.activity, false));
        } else {
            storageLabel = "[" + this.activity.getResources().getString(R.string.label_sd_card) + "] ";
            storageView.setText(UtilsFun.noteStorage(this.activity, true));
        }
        ((TextView) dialog.findViewById(R.id.pathInfo)).setText(this.activity.getResources().getString(R.style.Widget_AppCompat_ProgressBar) + ": " + storageLabel + file.getPath());
        ((TextView) dialog.findViewById(R.id.sizeInfo)).setText(this.activity.getResources().getString(R.style.TextAppearance_AppCompat_Widget_ActionBar_Subtitle) + " " + NewMainActivity.formatFileSize(file.length()));
        // The artist lookup has its own try block, so a failing read leaves that line untouched
        // while the dialog still shows.
        TextView artistView = dialog.findViewById(R.id.artistInfo);
        try {
            artistLine = this.activity.getString(R.style.TextAppearance_AppCompat_Display1) + " " + ListFileActivity.readArtist(this.activity, this.activity.currentFilePath);
            artistView.setText(artistLine);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }
}
