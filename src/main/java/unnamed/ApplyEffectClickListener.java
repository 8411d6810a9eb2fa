/*
 * Handles the tap that sends the selected recording on to ResultActivity for effect processing,
 * and dismisses the options dialog in every branch. While RecorderService reports a recording it
 * only shows a long toast. Otherwise it stops playback and hides the player before checking
 * whether an effect job is already running and whether UtilsFun accepts the path. The path reaches
 * ResultActivity as the "filePath" extra.
 */
package unnamed;

import Utils.UtilsFun;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fennero.voicechanger.ResultActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class ApplyEffectClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final Dialog dialog;

    public ApplyEffectClickListener(ListFileActivity fileActivity, Dialog dialog) {
        this.activity = fileActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (RecorderService.isRecording()) {
            Toast.makeText(this.activity.getBaseContext(), this.activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow), Toast.LENGTH_LONG).show();
        } else {
            try {
                // Stopping playback, hiding the player and clearing filePlay happen even when the
                // job is then refused, because they run before the checks below.
                ListFileActivity.stopPlayback(this.activity);
                ListFileActivity.getPlayerLayout(this.activity).setVisibility(View.GONE);
                this.activity.arrayAdapter.filePlay = "";
                // Only one effect job may run at a time
                if (ResultActivity.libIsRunning || (ResultActivity.mThread != null && ResultActivity.mThread.isAlive())) {
                    Toast.makeText(this.activity, this.activity.getString(R.style.Base_TextAppearance_AppCompat_Display3), Toast.LENGTH_SHORT).show();
                } else if (UtilsFun.isOkEffect(this.activity.currentFilePath)) {
                    Intent intent = new Intent(this.activity, ResultActivity.class);
                    intent.putExtra("filePath", this.activity.currentFilePath);
                    this.activity.startActivity(intent);
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.style.Base_TextAppearance_AppCompat_Display1), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.dialog.dismiss();
    }
}
