/*
 * Focuses the start marker, then applies the given zoom level to the waveform, recomputes its
 * heights for the screen density and redraws.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class ZoomRunnable implements Runnable {
    final RingtoneEditActivity activity;
    final int position;

    public ZoomRunnable(RingtoneEditActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void run() {
        activity.getStartMarker(activity).requestFocus();
        activity.markerFocus(activity.getStartMarker(activity));
        // position is passed straight through as the zoom level, after the start marker has taken
        // focus.
        activity.getWaveform(activity).setZoomLevel(position);
        activity.getWaveform(activity).recomputeHeights(activity.getDensity(activity));
        activity.updateDisplay(activity);
    }
}
