/*
 * Timer task that hands each tick to the UI thread as a BlinkRunnable, because the timer thread
 * must not touch views.
 */
package unnamed;

import android.widget.ImageView;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import java.util.TimerTask;

public class BlinkTimerTask extends TimerTask {
    final NewMainActivity activity;
    final ImageView imageView;

    public BlinkTimerTask(NewMainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    /**
     * Called on the Timer's background thread.
     */
    public void run() {
        activity.runOnUiThread(new BlinkRunnable(this));
    }
}
