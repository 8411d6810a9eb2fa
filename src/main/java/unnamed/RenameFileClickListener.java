/*
 * Confirm button of the rename dialog. It builds "/" + name + extension and compares that with the
 * current path. An unchanged name only rescans and shows the folder; a new name is checked against
 * the save folder before renaming. On success both recording services get the new full path and
 * the dialog closes. On a name clash or a failed rename a warning dialog appears and the rename
 * dialog stays open.
 */
package unnamed;

import Utils.UtilsFun;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import java.io.File;

import android.support.v7.appcompat.R;

import service.RecordServiceWAV;
import service.RecorderService;

public class RenameFileClickListener implements View.OnClickListener{
    final NewMainActivity activity;
    final EditText nameEditText;
    /**
     * Path relative to the save folder in the same "/name.ext" form that onClick builds, so an
     * unchanged name matches it exactly.
     */
    final String originalPath;
    /**
     * Appended right after the typed name; the checks below expect it with its dot, as in ".mp3".
     */
    final String extension;
    /**
     * The folder that is rescanned and shown when the name is unchanged.
     */
    final String folderPath;
    final Dialog dialog;

    public RenameFileClickListener(NewMainActivity activity, EditText nameEditText,
                                   String originalPath, String extension,
                                   String folderPath, Dialog dialog) {
        this.activity = activity;
        this.nameEditText = nameEditText;
        this.originalPath = originalPath;
        this.extension = extension;
        this.folderPath = folderPath;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, even when the name is rejected and the dialog stays open.
        imm.hideSoftInputFromWindow( nameEditText.getWindowToken(), 0);
        String fileName = nameEditText.getText().toString();
        // A name rejected by UtilsFun.isInvalidFileName only shows a toast, and the dialog stays
        // open for editing.
        if(UtilsFun.isInvalidFileName(fileName)) {
            Toast.makeText(activity, activity.getResources().getString(R.style.RtlUnderlay_Widget_AppCompat_ActionButton), Toast.LENGTH_SHORT).show();
        }else {
            // Example: name "memo" with extension ".mp3" gives "/memo.mp3", and the target file is
            // the save path plus that.
            String newPath = "/" + fileName + extension;
            // Same name: no file operation, only a rescan, close and refresh of the folder view.
            if (newPath.equals(originalPath)) {
                UtilsFun.scanFile(activity, folderPath);
                dialog.dismiss();
                NewMainActivity.showFile(activity, folderPath);
            } else {
                File file = new File(NewMainActivity.getSavePath(activity) + newPath);
                // A name made only of the extension is ignored
                if (!newPath.equalsIgnoreCase("/.mp3") && !newPath.equalsIgnoreCase("/.ogg")) {
                    // An existing target is never overwritten; the user gets a warning and can
                    // pick another name.
                    if (file.exists()) {
                        String title = activity.getString(R.string.dialog_title_warning);
                        String message = activity.getString(R.string.msg_file_name_exists);
                        NewMainActivity.showMessageDialog(activity, title, message);
                    } else if (!UtilsFun.renameFile(NewMainActivity.getSavePath(activity), originalPath, newPath)) {
                        UtilsFun.scanFile(activity, folderPath);
                        String title = NewMainActivity.getAppContext(activity).getString(R.string.dialog_title_warning);
                        String message = NewMainActivity.getAppContext(activity).getString(R.style.Base_TextAppearance_AppCompat);
                        NewMainActivity.showMessageDialog(activity, title, message);
                    } else {
                        String path = NewMainActivity.getSavePath(activity) + newPath;
                        // Both services are pointed at the new full path so they do not keep the
                        // old name.
                        RecorderService.setFilePath(path);
                        RecordServiceWAV.setmFileName(path);
                        Toast.makeText(activity, activity.getString(R.style.TextAppearance_AppCompat_Small_Inverse) + " " + path + " "
                                + activity.getString(R.style.TextAppearance_AppCompat_Widget_ActionBar_Title), Toast.LENGTH_SHORT).show();

                        // The new file is scanned before the dialog closes and the view moves to
                        // it.
                        UtilsFun.scanFile(activity, NewMainActivity.getSavePath(activity) + newPath);
                        dialog.dismiss();
                        NewMainActivity.showFile(activity, NewMainActivity.getSavePath(activity) + newPath);
                    }
                }
            }

        }
    }
}
