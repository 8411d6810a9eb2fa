/*
 * Runnable that advances the activity's playback update using the playMode value read when it
 * runs, not when it was posted.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class ProgressUpdateRunnable implements Runnable {
    final RingtoneEditActivity activity;

    public ProgressUpdateRunnable(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updatePlayback(activity, activity.playMode);
    }
}
