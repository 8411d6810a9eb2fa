/*
 * Receives recorder service broadcasts and applies one of three messages to the main screen:
 * recording state, an error code, or an incoming call. Only the first extra present is handled,
 * checked in that order.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import service.RecorderService;

public class RecordingStateReceiver extends BroadcastReceiver {
    final NewMainActivity activity;

    public RecordingStateReceiver(NewMainActivity activity) {
        this.activity = activity;
    }

    public synchronized void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("is_recording")) {
                boolean is_recording = intent.getBooleanExtra("is_recording", false);
                // true maps to state 1 and false to state 0.
                NewMainActivity.getRecorderView(activity).setState(!is_recording ? 0 : 1);
            } else if (intent.hasExtra("error_code")) {
                // The default of 0 is not used in practice, since this branch runs only when the
                // extra is present.
                int error_code = intent.getIntExtra("error_code", 0);
                NewMainActivity.getRecorderView(activity).setError(error_code);
            } else if (intent.hasExtra("is_imcoming_call")) {
                // An incoming call stops the timers, flags a stop so blinking ends, and cancels
                // the blink timer at once.
                NewMainActivity.stopTimers(activity);
                activity.isStopRequested = true;
                if (NewMainActivity.getBlinkTimer() != null) {
                    NewMainActivity.getBlinkTimer().cancel();
                }
                if (RecorderService.FLAG_ON_PAUSE_STATE) {
                    // When paused, the pending pause-icon toggle is removed so that the pause
                    // button stops blinking.
                    NewMainActivity.getHandler(activity).removeCallbacks(NewMainActivity.getPauseToggleRunnable(activity));
                }
            }
        }
    }
}
