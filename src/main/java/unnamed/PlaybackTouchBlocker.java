/*
 * Swallows touches on the attached view while preview playback is running.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class PlaybackTouchBlocker implements View.OnTouchListener {
    final RingtoneEditActivity activity;

    public PlaybackTouchBlocker(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event. The null check comes before isPlaying(), so a missing
        // player lets touches through.
        return activity.getPlayer(activity) != null &&
                activity.modePlaying &&
                activity.getPlayer(activity).isPlaying();
    }
}
