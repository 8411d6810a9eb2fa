/*
 * Editor button that skips playback ahead five seconds, or moves focus to the end marker when that
 * is not possible.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class FastForwardClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public FastForwardClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RingtoneEditActivity.isPlaying(activity)) {
            // Example: at 12000 ms of a 15000 ms clip the target is 17000, which is not below the
            // duration, so focus goes to the end marker instead of seeking.
            int newPos = RingtoneEditActivity.getPlayer(activity).getCurrentPosition() + 5000;
            if (newPos < RingtoneEditActivity.getPlayer(activity).getDuration()) {
                RingtoneEditActivity.getPlayer(activity).seekTo(newPos);
                return;
            }
        }
        // Reached when nothing is playing or the skip would pass the end.
        RingtoneEditActivity.getEndMarker(activity).requestFocus();
        activity.markerFocus(RingtoneEditActivity.getEndMarker(activity));
    }
}
