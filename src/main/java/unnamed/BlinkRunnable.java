/*
 * Runs on the UI thread for each tick of the record blink timer. It steps the record icon through
 * four frames, and it stops the timer once recording has ended or a stop was requested.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import service.RecorderService;

class BlinkRunnable implements Runnable {
    final BlinkTimerTask timerTask;

    BlinkRunnable(BlinkTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // Cycles through four animation frames
        timerTask.activity.blinkCount++;
        // The counter is incremented first, so a count of 7 gives 7 % 4 = 3 and shows the fourth
        // frame.
        if (timerTask.activity.blinkCount % 4 == 0) {
            timerTask.imageView.setBackgroundResource(R.drawable.ic_record_blink_1);
        }
        if (timerTask.activity.blinkCount % 4 == 1) {
            timerTask.imageView.setBackgroundResource(R.drawable.ic_record_blink_2);
        }
        if (timerTask.activity.blinkCount % 4 == 2) {
            timerTask.imageView.setBackgroundResource(R.drawable.ic_record_blink_3);
        }
        if (timerTask.activity.blinkCount % 4 == 3) {
            timerTask.imageView.setBackgroundResource(R.drawable.ic_record_blink_4);
        }
        // Checked after the frame is set, so on the last tick the plain record icon replaces that
        // frame; the shared static timer is cancelled and cleared to null.
        if (timerTask.activity.isStopRequested || !RecorderService.isRecording()) {
            timerTask.imageView.setBackgroundResource(R.drawable.ic_record);
            if (NewMainActivity.blinkTimer != null) {
                NewMainActivity.blinkTimer.cancel();
                NewMainActivity.blinkTimer = null;
            }
        }
    }
}
