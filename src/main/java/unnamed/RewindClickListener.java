/*
 * Editor button that steps playback back five seconds, or moves focus to the start marker when
 * that is not possible.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class RewindClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public RewindClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RingtoneEditActivity.isPlaying(activity)) {
            // Example: at 3000 ms the target is -2000, and at exactly 5000 ms it is 0; neither is
            // above 0, so both go to the start marker.
            int newPos = RingtoneEditActivity.getPlayer(activity).getCurrentPosition() - 5000;
            if (newPos > 0) {
                RingtoneEditActivity.getPlayer(activity).seekTo(newPos);
                return;
            }
        }
        RingtoneEditActivity.getStartMarker(activity).requestFocus();
        activity.markerFocus(RingtoneEditActivity.getStartMarker(activity));
    }
}
