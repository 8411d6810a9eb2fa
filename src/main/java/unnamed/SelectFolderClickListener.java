/*
 * Handles the select button on the tree screen. It builds a target path from the path view and
 * makes sure it ends in the activity's folderName. It creates the folder if needed. Then it shows
 * one of three dialogs without titles: an external SD card confirm, a general confirm, or a
 * not-created notice. Each OK listener receives this listener and the dialog, and reaches the
 * activity through the listener's activity field.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.io.File;

import service.RecorderService;

public class SelectFolderClickListener implements View.OnClickListener{
    final TreeViewActivity activity;

    public SelectFolderClickListener(TreeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String locationPath = TreeViewActivity.getPathView(activity)
                .getText().toString();

        // The text after the last "/" is compared with folderName. Without any "/", lastIndexOf
        // gives -1 and the whole string is used. For example, "/a/b" with folderName "Rec" becomes
        // "/a/b/Rec", while "/a/Rec" stays as it is.
        String nameLocation = locationPath
                .substring(locationPath.lastIndexOf("/") + 1);
        if (!nameLocation.equals(activity.folderName)) {
            locationPath = locationPath + "/" + activity.folderName;
        }

        final File file = new File(locationPath);
        // mkdirs creates any missing parent folders as well. Its return value is ignored, and the
        // exists check below decides which dialog appears.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The check is repeated because mkdirs can fail, for example on a read-only location. A
        // failure leads to the not-created dialog.
        if (file.exists()) {
            // The path compared here already includes folderName, so only a target exactly equal
            // to RecorderService.pathExtSDCard gets the SD card dialog.
            if(locationPath.equals(RecorderService.pathExtSDCard)){
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_folder_sdcard);
                dialog.setCanceledOnTouchOutside(false);
                TextView textViewPath = dialog.findViewById(R.id.dialog_path);
                textViewPath.setText(locationPath);
                TextView textViewOK = dialog.findViewById(R.id.dialog_ok);
                // SdCardConfirmClickListener reads the path view, not this dialog's text. It
                // appends folderName only when that view shows the exact external storage root.
                textViewOK.setOnClickListener(new SdCardConfirmClickListener(this, dialog));

                dialog.show();
            }else {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_folder_confirm);
                dialog.setCanceledOnTouchOutside(false);
                TextView textViewPath = dialog.findViewById(R.id.dialog_path);
                textViewPath.setText(locationPath);
                TextView textViewOK = dialog.findViewById(R.id.dialog_ok);
                // The OK button hands off to FolderConfirmClickListener with this listener and the
                // dialog, as in the SD card branch.
                textViewOK.setOnClickListener(new FolderConfirmClickListener(this, dialog));
                dialog.show();
            }
        } else {
            // When the folder still does not exist, the SD card layout is reused as a notice. Its
            // text shows a message instead of a path.
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_folder_sdcard);
            dialog.setCanceledOnTouchOutside(false);
            TextView textViewPath = dialog.findViewById(R.id.dialog_path);
            TextView textViewPathPad = dialog.findViewById(R.id.dialog_path_note);
            // The note view is hidden so that only the not-created message shows. The OK button
            // hands off to FolderNotFoundClickListener.
            textViewPathPad.setVisibility(View.GONE);
            textViewPath.setText(activity.getResources().getString(
                    R.string.msg_folder_not_created));
            TextView textViewOK = dialog.findViewById(R.id.dialog_ok);
            textViewOK.setOnClickListener(new FolderNotFoundClickListener(this, dialog));

            dialog.show();

        }

    }
}
