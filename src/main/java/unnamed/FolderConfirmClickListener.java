package unnamed;

import Utils.UtilsFun;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

/**
 * Handles the folder dialog's confirm button: hides the keyboard, refreshes the folder, closes the
 * dialog and shows the folder.
 */
public class FolderConfirmClickListener implements View.OnClickListener {
    final NewMainActivity activity;
    final EditText pathEditText;
    final String folderPath;
    final Dialog dialog;

    public FolderConfirmClickListener(NewMainActivity activity, EditText pathEditText,
                                      String folderPath, Dialog dialog) {
        this.activity = activity;
        this.pathEditText = pathEditText;
        this.folderPath = folderPath;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow( pathEditText.getWindowToken(), 0);
        // Uses the folderPath captured at construction; the text in pathEditText is not read.
        UtilsFun.getFIleFodler(activity, folderPath);
        dialog.dismiss();
        NewMainActivity.showFile(activity, folderPath);
    }
}
