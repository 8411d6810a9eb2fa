/*
 * Editor button that zooms the waveform in, then copies the waveform's new start, end, maximum and
 * offset back into the activity and redraws the markers and the display.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class ZoomInClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public ZoomInClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RingtoneEditActivity.getWaveform(activity).zoomIn();
        // Positions are in pixels, which change with the zoom level, so each one is read back from
        // the waveform after zooming.
        RingtoneEditActivity.setStartPos(activity, RingtoneEditActivity.getWaveform(activity).getStart());
        RingtoneEditActivity.setEndPos(activity, RingtoneEditActivity.getWaveform(activity).getEnd());
        RingtoneEditActivity.setMaxPos(activity, RingtoneEditActivity.getWaveform(activity).maxPos());
        RingtoneEditActivity.setOffset(activity, RingtoneEditActivity.getWaveform(activity).getOffset());
        RingtoneEditActivity.setLastDisplayedPos(activity, RingtoneEditActivity.getLastDisplayedPos(activity));
        // Markers are placed before the display is redrawn.
        RingtoneEditActivity.updateMarkers(activity);
        RingtoneEditActivity.updateDisplay(activity);
    }
}
