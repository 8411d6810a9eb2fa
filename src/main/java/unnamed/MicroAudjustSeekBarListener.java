/*
 * Forwards every position of the bar to the stored microphone level through the host context, so
 * the saved value follows the thumb while it is dragged; the touch start and stop callbacks do
 * nothing.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallanex.funnyvoicechanger.voiceeffects.MicroAudjustActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

/**
 * Saves the microphone level (0 to 10) whenever the seek bar moves.
 */
public class MicroAudjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MicroAudjustActivity activity;

    public MicroAudjustSeekBarListener(MicroAudjustActivity microAudjustActivity) {
        this.activity = microAudjustActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so a position set from code is saved exactly like a drag by the
        // user.
        SoundRecorderPreferenceActivity.setVolume(MicroAudjustActivity.getHostContext(this.activity), progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
