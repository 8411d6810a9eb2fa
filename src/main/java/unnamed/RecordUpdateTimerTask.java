/*
 * Timer task that moves each recording tick onto the UI thread as a RecordUpdateRunnable.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import java.util.TimerTask;

public class RecordUpdateTimerTask extends TimerTask {
    final NewMainActivity activity;

    public RecordUpdateTimerTask(NewMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.runOnUiThread(new RecordUpdateRunnable(this));
    }

}
