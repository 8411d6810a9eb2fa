/*
 * Makes the pause button blink by swapping its icon and reposting itself on the activity handler.
 * It repeats until its callbacks are removed from that handler.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

public class PauseToggleRunnable implements Runnable {
    final NewMainActivity activity;

    public PauseToggleRunnable(NewMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // blinkOn flips on each run: true shows the blink icon and becomes false, false shows the
        // normal icon and becomes true, so the icons alternate every getBlinkDelay milliseconds.
        if (activity.blinkOn) {
            activity.blinkOn = !activity.blinkOn;
            NewMainActivity.getPauseButton(activity).setImageResource(R.drawable.ic_pause_blink);
            // Reposts the runnable the activity returns, so removeCallbacks with that same
            // instance ends the loop.
            NewMainActivity.getHandler(activity).postDelayed(NewMainActivity.getPauseToggleRunnable(activity), NewMainActivity.getBlinkDelay(activity));
            return;
        }
        activity.blinkOn = !activity.blinkOn;
        NewMainActivity.getPauseButton(activity).setImageResource(R.drawable.ic_pause);
        NewMainActivity.getHandler(activity).postDelayed(NewMainActivity.getPauseToggleRunnable(activity), NewMainActivity.getBlinkDelay(activity));
    }
}
