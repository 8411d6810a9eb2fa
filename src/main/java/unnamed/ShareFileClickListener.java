/*
 * Offers the recording at position to other apps through a SEND chooser; while RecorderService is
 * recording it only shows a long toast. Playback is stopped before the chooser opens, and the
 * dialog is dismissed in every case.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

import java.io.File;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class ShareFileClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final int position;
    final Dialog dialog;

    public ShareFileClickListener(ListFileActivity fileActivity, int position, Dialog dialog) {
        this.activity = fileActivity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (RecorderService.isRecording()) {
            Toast.makeText(this.activity.getBaseContext(), this.activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow), Toast.LENGTH_LONG).show();
        } else {
            try {
                ListFileActivity.stopPlayback(this.activity);
                Intent intent = new Intent("android.intent.action.SEND");
                // The stream extra is a file-scheme URI built from the item's path, and
                // EXTRA_EMAIL gets a single empty address.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.activity.arrayAdapter.getItem(this.position).getFile().getPath())));
                intent.setType("audio/");
                this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getString(R.style.Base_Widget_AppCompat_Button_Borderless_Colored)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.dialog.dismiss();
    }
}
