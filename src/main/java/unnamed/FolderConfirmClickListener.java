package unnamed;

import Utils.UtilsFun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

/**
 * Confirm button of two folder dialogs. Built with NewMainActivity, it hides the keyboard,
 * refreshes the folder, closes the dialog and shows the folder. Built with a
 * SelectFolderClickListener, it is the OK button of TreeViewActivity's ordinary folder dialog and
 * returns the same result shape as the SD-card confirmation.
 */
public class FolderConfirmClickListener implements View.OnClickListener {
    final NewMainActivity activity;
    final EditText pathEditText;
    final String folderPath;
    final Dialog dialog;
    /**
     * Non-null only in tree mode; in that mode activity, pathEditText and folderPath stay null, so
     * the main-activity branch must not run.
     */
    final SelectFolderClickListener owner;

    public FolderConfirmClickListener(NewMainActivity activity, EditText pathEditText,
                                      String folderPath, Dialog dialog) {
        this.activity = activity;
        this.pathEditText = pathEditText;
        this.folderPath = folderPath;
        this.dialog = dialog;
        this.owner = null;
    }

    FolderConfirmClickListener(SelectFolderClickListener owner, Dialog dialog) {
        this.activity = null;
        this.pathEditText = null;
        this.folderPath = null;
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner != null) {
            confirmTreeFolder();
            return;
        }
        // Hides the keyboard tied to the path field's window before the dialog that holds it is
        // dismissed.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( pathEditText.getWindowToken(), 0);
        UtilsFun.scanFile(activity, folderPath);
        dialog.dismiss();
        NewMainActivity.showFile(activity, folderPath);
    }

    /**
     * Reads the path shown in the tree view and returns it under the "location path" extra.
     */
    private void confirmTreeFolder() {
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        String selectPath = TreeViewActivity.getPathView(owner.activity).getText().toString();
        String locationPath = selectPath;

        // Choosing the storage root itself appends the activity's folder name, e.g. root
        // "/storage/emulated/0" with folder "Rec" gives "/storage/emulated/0/Rec"; any other path
        // is returned as shown.
        if (selectPath.equals(sdCardPath)) {
            locationPath = locationPath + "/" + owner.activity.folderName;
        }

        Intent intent = new Intent();
        intent.putExtra("location path", locationPath);
        // The result is set before finish so that it is delivered to the caller.
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
        dialog.dismiss();
    }
}
