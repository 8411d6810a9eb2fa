/*
 * Switches the editor to mode 0, then lets the activity react to the mode change, recompute the
 * selection and handle playback, in that order.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class SelectFirstModeClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public SelectFirstModeClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setMode(activity, 0);
        activity.onModeChanged(activity);
        activity.updateSelection(activity);
        activity.handlePlayback(activity);
    }
}
