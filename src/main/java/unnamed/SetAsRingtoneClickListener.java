/*
 * Sets the list item at position as the phone ringtone by calling setRingtone with
 * RingtoneManager.TYPE_RINGTONE, then dismisses the dialog. The adapter must still map position to
 * the same file when the tap arrives.
 */
package unnamed;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class SetAsRingtoneClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final int position;
    final Dialog dialog;

    public SetAsRingtoneClickListener(ListFileActivity fileActivity, int position, Dialog dialog) {
        this.activity = fileActivity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.setRingtone(this.activity.arrayAdapter.getItem(this.position), this.activity, RingtoneManager.TYPE_RINGTONE);
        this.dialog.dismiss();
    }
}
