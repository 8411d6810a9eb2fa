/*
 * Sets edit mode 1, which PlayClickListener maps to playMode 2, then runs the mode-change,
 * selection and playback steps in that fixed order.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class SelectSecondModeClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public SelectSecondModeClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setMode(activity, 1);
        activity.onModeChanged(activity);
        activity.updateSelection(activity);
        activity.handlePlayback(activity);
    }
}
