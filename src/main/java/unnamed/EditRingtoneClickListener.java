/*
 * Opens RingtoneEditActivity for the selected recording. While RecorderService reports a recording
 * in progress, only a long toast is shown instead. The dialog is dismissed first in both cases.
 * Before launching, playback is stopped, the player hidden and filePlay cleared.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class EditRingtoneClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final Dialog dialog;

    public EditRingtoneClickListener(ListFileActivity fileActivity, Dialog dialog) {
        this.activity = fileActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (RecorderService.isRecording()) {
            Toast.makeText(this.activity.getBaseContext(), this.activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow), Toast.LENGTH_LONG).show();
        } else {
            ListFileActivity.stopPlayback(this.activity);
            ListFileActivity.getPlayerLayout(this.activity).setVisibility(View.GONE);
            this.activity.arrayAdapter.filePlay = "";
            try {
                // An EDIT intent carries the file path as its data URI and is pinned to
                // RingtoneEditActivity in this package; its result returns to the list through
                // onActivityResult with request code 1.
                Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(this.activity.currentFilePath));
                intent.setClassName(this.activity.getPackageName(), RingtoneEditActivity.class.getName());
                this.activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
