/*
 * Turns user drags of the playback seek bar into MediaPlayer seeks, offsetting by the selection
 * according to the edit mode.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final RingtoneEditActivity activity;

    public SeekBarChangeListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onStopTrackingTouch(SeekBar bar) {
    }

    public void onStartTrackingTouch(SeekBar bar) {
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        // Progress changes made from code and a missing player are ignored, so only real drags
        // ever seek.
        if (!fromuser || activity.getPlayer(activity) == null) {
            return;
        }
        switch (activity.getMode(activity)) {
            case 0:
                // Example: playStartMillis 1000 and progress 500 seek to 1500.
                activity.getPlayer(activity).seekTo(activity.getPlayStartMillis(activity) + progress);
                break;
            case 1:
                if (activity.middleSkipped) {
                    // After the middle is skipped, the offset is end minus start: with start 1000,
                    // end 4000 and progress 500, the seek goes to 3500.
                    activity.getPlayer(activity).seekTo((activity.getPlayEndMillis(activity) - activity.getPlayStartMillis(activity)) + progress);
                } else {
                    activity.getPlayer(activity).seekTo(progress);
                }
                break;
            case 2:
                if (activity.duplicatePassed) {
                    // Past the duplicate, the span is subtracted: progress 5000 with start 1000
                    // and end 4000 seeks to 2000.
                    activity.getPlayer(activity).seekTo(progress - (activity.getPlayEndMillis(activity) - activity.getPlayStartMillis(activity)));
                } else {
                    activity.getPlayer(activity).seekTo(progress);
                }
                break;
        }
    }
}
