/*
 * Dismisses the dialog, records position as the activity's selectedPosition, then sets that item
 * as the notification sound with TYPE_NOTIFICATION. Unlike the ringtone and alarm listeners, it
 * dismisses first and stores the position.
 */
package unnamed;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class SetAsNotificationClickListener implements View.OnClickListener {
    final ListFileActivity activity;
    final Dialog dialog;
    final int position;

    public SetAsNotificationClickListener(ListFileActivity fileActivity, Dialog dialog, int position) {
        this.activity = fileActivity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.selectedPosition = this.position;
        this.activity.setRingtone(this.activity.arrayAdapter.getItem(this.position), this.activity, RingtoneManager.TYPE_NOTIFICATION);
    }
}
