/*
 * Feeds sound-file loading progress into the activity's progress dialog and tells the reader
 * whether to keep going.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

import maker.CheapSoundFile;

public class SoundFileProgressListener implements CheapSoundFile.ProgressListener {
    final RingtoneEditActivity activity;

    public SoundFileProgressListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public boolean reportProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        // Updates are throttled so that at least 100 ms must pass between them. Example: max 100
        // and fraction 0.375 set the progress to 37.
        if (now - activity.getLastProgressTime(activity) > 100) {
            activity.getProgressDialog(activity).setProgress(
                    (int) (activity.getProgressDialog(activity).getMax() * fractionComplete));
            activity.setLastProgressTime(activity, now);
        }
        // Returns the loading flag, which CancelLoadListener clears when the dialog is cancelled.
        return activity.isLoading(activity);
    }

}
