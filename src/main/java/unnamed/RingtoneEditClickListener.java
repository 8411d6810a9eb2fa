/*
 * Handles the edit choice in a file dialog on the scan screen. It closes the dialog first. While
 * recording it only shows a toast. Otherwise it starts RingtoneEditActivity with an EDIT intent
 * for the given path, unless the list entry's path is the "-1" marker.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class RingtoneEditClickListener implements View.OnClickListener {
    final ScanFileActivity activity;
    final Dialog dialog;
    final int position;
    final String path;

    public RingtoneEditClickListener(ScanFileActivity activity,
                                      Dialog dialog, int position, String path) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any check, so it closes even when the edit is refused.
        dialog.dismiss();
        if (RecorderService.isRecording()) {
            Toast.makeText(activity.getBaseContext(), activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow),
                    Toast.LENGTH_LONG).show();
        } else {
            // The marker check reads the adapter entry at position, but the intent uses the
            // separate path field. The lookup sits outside the try, so an out-of-range position
            // throws IndexOutOfBoundsException.
            if (!activity.fileAdapter.getListFile().get(position).getFile().getPath().equals("-1")) {
                try {
                    Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(path));
                    // setClassName makes the intent explicit, so only RingtoneEditActivity in this
                    // package receives it, and the action string does not choose the handler.
                    // Request code 1 identifies its result.
                    intent.setClassName(activity.getPackageName(),
                            RingtoneEditActivity.class.getName());
                    activity.startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.msg_cannot_use_file),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
