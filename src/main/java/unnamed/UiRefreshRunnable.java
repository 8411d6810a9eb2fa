/*
 * Timer step that copies the start and end marker times into their text fields and then
 * reschedules the activity's timer runnable.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class UiRefreshRunnable implements Runnable {
    final RingtoneEditActivity activity;

    public UiRefreshRunnable(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.getStartPos(activity) != activity.getLastDisplayedStartPos(activity)) {
            // A focused field is left alone so the user's typing is not overwritten. The
            // last-shown value stays stale, so the field is refreshed once focus leaves.
            if (!activity.getStartText(activity).hasFocus()) {
                activity.getStartText(activity).setText(activity.formatTime(activity, activity.getStartPos(activity)));
                activity.setLastDisplayedStartPos(activity, activity.getStartPos(activity));
            }
        }
        if (activity.getEndPos(activity) != activity.getLastDisplayedEndPos(activity)) {
            if (!activity.getEndText(activity).hasFocus()) {
                activity.getEndText(activity).setText(activity.formatTime(activity, activity.getEndPos(activity)));
                activity.setLastDisplayedEndPos(activity, activity.getEndPos(activity));
            }
        }
        // Reposts every 200 ms, whether or not anything changed.
        activity.getHandler(activity).postDelayed(activity.getTimerRunnable(activity), 200);
    }
}
