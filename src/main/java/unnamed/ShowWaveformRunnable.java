/*
 * Runnable that shows the end marker and sets its alpha to 255f; it acts on the end marker only.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class ShowWaveformRunnable implements Runnable {
    final RingtoneEditActivity activity;

    public ShowWaveformRunnable(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.setEndMarkerVisible(activity, true);
        activity.getEndMarker(activity).setAlpha(255f);
    }
}
