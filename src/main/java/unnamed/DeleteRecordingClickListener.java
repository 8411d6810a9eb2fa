/*
 * Deletes the recording at a list position from the options dialog, then dismisses that dialog. A
 * file other than the one loaded in the player is deleted at once. The loaded file is deleted only
 * while playback is paused and not playing, after which the player is reset. Otherwise a warning
 * dialog is shown instead.
 */
package unnamed;

import Utils.ControlSpeedMedia;

import android.app.Dialog;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

import android.support.v7.appcompat.R;

public class DeleteRecordingClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final int position;
    final Dialog dialog;

    public DeleteRecordingClickListener(ListFileActivity fileActivity, int position, Dialog dialog) {
        this.activity = fileActivity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // filePlay holds the path loaded in the player, so equal paths mean the target is that
        // file.
        if (this.activity.currentFilePath.equals(this.activity.arrayAdapter.filePlay)) {
            if (!ControlSpeedMedia.control.isPlay() && ListFileActivity.isPaused(this.activity)) {
                ListFileActivity.deleteItem(this.activity, this.position);
                this.activity.arrayAdapter.filePlay = "";
                ListFileActivity.getPlayerLayout(this.activity).setVisibility(View.GONE);
            } else {
                ListFileActivity.dialogWarning(activity, activity.getResources().getString(R.string.dialog_title_warning), activity.getResources().getString(R.style.Base_TextAppearance_AppCompat_Caption));
            }
        } else {
            ListFileActivity.deleteItem(this.activity, this.position);
        }
        this.dialog.dismiss();
    }
}
