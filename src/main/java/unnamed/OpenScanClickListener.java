/*
 * Opens ScanFileActivity from the file list after stopping playback, hiding the player bar and
 * clearing filePlay, so no file stays marked as loaded. The scan button is disabled to block
 * repeat taps while the new screen starts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

public class OpenScanClickListener implements View.OnClickListener {
    final ListFileActivity activity;

    public OpenScanClickListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    @Override
    public void onClick(View view) {
        ListFileActivity.stopPlayback(this.activity);
        ListFileActivity.getPlayerLayout(this.activity).setVisibility(View.GONE);
        this.activity.arrayAdapter.filePlay = "";
        this.activity.scanButton.setEnabled(false);
        Intent intent = new Intent(this.activity, ScanFileActivity.class);
        this.activity.startActivity(intent);
    }
}
