/*
 * Start-marker counterpart of the end-marker button: while playing, it sets the start marker to
 * the current playback point, and unlike the end button it refreshes only the display.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class MarkStartClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public MarkStartClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RingtoneEditActivity.isPlaying(activity)) {
            // Same conversion as for the end marker: player position plus offset in milliseconds,
            // mapped to waveform pixels.
            RingtoneEditActivity.setStartPos(activity, RingtoneEditActivity.getWaveform(activity).millisecsToPixels(
                    RingtoneEditActivity.getPlayer(activity).getCurrentPosition() + RingtoneEditActivity.getPlaybackOffset(activity)));
            RingtoneEditActivity.updateDisplay(activity);
        }
    }
}
