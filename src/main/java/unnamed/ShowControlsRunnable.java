/*
 * Runnable that makes the start marker visible and sets its alpha to 255f, for posting to the
 * activity's handler.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class ShowControlsRunnable implements Runnable {
    final RingtoneEditActivity activity;

    public ShowControlsRunnable(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setStartMarkerVisible(activity, true);
        activity.getStartMarker(activity).setAlpha(255f);
    }
}
