package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

/**
 * While paused, blinks the pause button by swapping between two images and reposting itself.
 */
public class PauseToggleRunnable implements Runnable {
    final NewMainActivity activity;

    public PauseToggleRunnable(NewMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.blinkOn) {
            activity.blinkOn = !activity.blinkOn;
            NewMainActivity.getPauseButton(activity).setImageResource(2130837713);
            // Reposts every getBlinkDelay ms until removed from the handler, as
            // RecordingStateReceiver does on an incoming call.
            NewMainActivity.getHandler(activity).postDelayed(NewMainActivity.getPauseToggleRunnable(activity), NewMainActivity.getBlinkDelay(activity));
            return;
        }
        activity.blinkOn = !activity.blinkOn;
        NewMainActivity.getPauseButton(activity).setImageResource(2130837714);
        NewMainActivity.getHandler(activity).postDelayed(NewMainActivity.getPauseToggleRunnable(activity), NewMainActivity.getBlinkDelay(activity));
    }
}
