/*
 * While the editor is playing, moves the end marker to the current playback point and refreshes
 * the display and the play button; otherwise a click does nothing.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class MarkEndClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public MarkEndClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RingtoneEditActivity.isPlaying(activity)) {
            // Player position plus the playback offset gives the time in the whole file, e.g. 2000
            // ms into playback begun at 10000 ms gives 12000 ms, which is then turned into
            // waveform pixels.
            RingtoneEditActivity.setEndPos(activity, RingtoneEditActivity.getWaveform(activity).millisecsToPixels(
                    RingtoneEditActivity.getPlayer(activity).getCurrentPosition() + RingtoneEditActivity.getPlaybackOffset(activity)));
            RingtoneEditActivity.updateDisplay(activity);
            RingtoneEditActivity.updatePlayButton(activity);
        }
    }
}
