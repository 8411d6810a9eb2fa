/*
 * Runnable that redraws the editor display through updateDisplay, for posting to the activity's
 * handler.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class RefreshRunnable implements Runnable {
    final RingtoneEditActivity activity;

    public RefreshRunnable(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updateDisplay(activity);
    }
}
