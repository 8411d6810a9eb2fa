/*
 * Passes the item at position to setRingtone with the literal type 3, then dismisses the dialog.
 * This value differs from the RingtoneManager constants that the alarm, notification and ringtone
 * listeners pass.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class SetAsContactRingtoneClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final int position;
    final Dialog dialog;

    public SetAsContactRingtoneClickListener(ListFileActivity fileActivity, int position, Dialog dialog) {
        this.activity = fileActivity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.setRingtone(this.activity.arrayAdapter.getItem(this.position), this.activity, 3);
        this.dialog.dismiss();
    }
}
