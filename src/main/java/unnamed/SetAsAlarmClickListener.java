/*
 * Sets the list item at position as the alarm sound by passing RingtoneManager.TYPE_ALARM to
 * ListFileActivity.setRingtone, then closes the dialog; the type constant is what selects the
 * alarm target.
 */
package unnamed;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class SetAsAlarmClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final int position;
    final Dialog dialog;

    public SetAsAlarmClickListener(ListFileActivity fileActivity, int position, Dialog dialog) {
        this.activity = fileActivity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.setRingtone(this.activity.arrayAdapter.getItem(this.position), this.activity, RingtoneManager.TYPE_ALARM);
        this.dialog.dismiss();
    }
}
