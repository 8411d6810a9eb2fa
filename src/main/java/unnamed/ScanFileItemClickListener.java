/*
 * Handles the open-with-effects choice in a file dialog on the scan screen. It refuses while
 * RecorderService is recording, while the result screen's library work is running, or when the
 * entry's path is "-1". It also refuses when UtilsFun.isOkEffect rejects the file. Otherwise it
 * starts ResultActivity with the file's absolute path. The dialog is dismissed last in every
 * branch that completes.
 */
package unnamed;

import Utils.UtilsFun;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fennero.voicechanger.ResultActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class ScanFileItemClickListener implements View.OnClickListener {
    final ScanFileActivity activity;
    final int position;
    final Dialog dialog;

    public ScanFileItemClickListener(ScanFileActivity activity,
                                      int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The recording check comes first, so no file lookup happens while recording.
        if (RecorderService.isRecording()) {
            Toast.makeText(activity.getBaseContext(), activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow),
                    Toast.LENGTH_LONG).show();
        } else {
            if (!activity.fileAdapter.getListFile().get(position).getFile().getPath().equals("-1")) {
                try {
                    // && binds tighter than ||, so this reads as libIsRunning || (mThread != null
                    // && mThread.isAlive()). The null check guards isAlive.
                    if (ResultActivity.libIsRunning || ResultActivity.mThread != null
                            && ResultActivity.mThread.isAlive()) {
                        Toast.makeText(activity, activity.getString(R.style.Base_TextAppearance_AppCompat_Display3),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The absolute path is read from the adapter again here and below. The
                        // list must not change between the check and the launch.
                        if (UtilsFun.isOkEffect(activity.fileAdapter.getListFile().get(position).getFile().getAbsolutePath())) {
                            Intent intent = new Intent(activity, ResultActivity.class);
                            intent.putExtra("filePath", activity.fileAdapter.getListFile().get(position)
                                    .getFile().getAbsolutePath());
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, activity.getString(R.style.Base_TextAppearance_AppCompat_Display1),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ez) {
                    ez.printStackTrace();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.msg_cannot_use_file), Toast.LENGTH_LONG).show();
            }
        }
        // This line runs after every branch, so the dialog also closes after a refusal toast. An
        // exception thrown by the position lookup outside the try skips it.
        dialog.dismiss();
    }
}
