/*
 * Sets edit mode 2, which PlayClickListener maps to playMode 3 with the duplicate flags reset,
 * then makes the same mode-change, selection and playback calls.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class SelectThirdModeClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public SelectThirdModeClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setMode(activity, 2);
        activity.onModeChanged(activity);
        activity.updateSelection(activity);
        activity.handlePlayback(activity);
    }
}
