/*
 * Closes the options dialog and hands the chosen list position to
 * ListFileActivity.handleFileOperation; dismissal happens first, before the operation starts.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class FileOperationClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final Dialog dialog;
    final int position;

    public FileOperationClickListener(ListFileActivity fileActivity, Dialog dialog, int position) {
        this.activity = fileActivity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        ListFileActivity.handleFileOperation(this.activity, this.position);
    }
}
