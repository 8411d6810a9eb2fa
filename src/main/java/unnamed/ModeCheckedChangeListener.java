/*
 * Switches the volume control between off and on as the radio selection changes. Off dims the
 * on-layout and on-radio to half alpha, disables the seek bar and saves volume 0 through
 * SoundRecorderPreferenceActivity. On reverses the dimming, enables the seek bar and saves its
 * current progress. Any other checked id changes nothing.
 */
package unnamed;

import android.widget.RadioGroup;

import com.gallanex.funnyvoicechanger.voiceeffects.MicroAudjustActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

import android.support.v7.appcompat.R;

public class ModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final MicroAudjustActivity activity;

    public ModeCheckedChangeListener(MicroAudjustActivity microAudjustActivity) {
        this.activity = microAudjustActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.layout_audjust_volumn_radio_off) {
            MicroAudjustActivity.getOnLayout(this.activity).setAlpha(0.5f);
            MicroAudjustActivity.getOnRadio(this.activity).setAlpha(0.5f);
            MicroAudjustActivity.getOffRadio(this.activity).setAlpha(1.0f);
            MicroAudjustActivity.getVolumeSeekBar(this.activity).setEnabled(false);
            SoundRecorderPreferenceActivity.setVolume(MicroAudjustActivity.getHostContext(this.activity), 0);
        }
        if (checkedId == R.id.layout_audjust_volumn_radio_on) {
            MicroAudjustActivity.getOnLayout(this.activity).setAlpha(1.0f);
            MicroAudjustActivity.getOnRadio(this.activity).setAlpha(1.0f);
            MicroAudjustActivity.getOffRadio(this.activity).setAlpha(0.5f);
            MicroAudjustActivity.getVolumeSeekBar(this.activity).setEnabled(true);
            // Saving the bar's current progress restores the level the user left it at, since the
            // off branch stored 0 without moving the bar.
            SoundRecorderPreferenceActivity.setVolume(MicroAudjustActivity.getHostContext(this.activity), MicroAudjustActivity.getVolumeSeekBar(this.activity).getProgress());
        }
    }
}
