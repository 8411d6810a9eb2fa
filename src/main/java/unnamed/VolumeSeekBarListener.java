/*
 * Applies the seek bar position to the player through ListFileActivity.applyProgress when a drag
 * starts and when it ends. Changes during the drag are ignored, so the value is applied only at
 * those two touch boundaries.
 */
package unnamed;

import android.widget.SeekBar;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ListFileActivity activity;

    public VolumeSeekBarListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        ListFileActivity.applyProgress(this.activity, seekBar.getProgress());
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        ListFileActivity.applyProgress(this.activity, seekBar.getProgress());
    }

}
