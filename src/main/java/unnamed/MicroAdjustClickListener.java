/*
 * Opens MicroAudjustActivity from the settings screen, but only when RecorderService reports no
 * recording in progress.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.MicroAudjustActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SettingActivity;

import service.RecorderService;

public class MicroAdjustClickListener implements View.OnClickListener{
    final SettingActivity activity;

    public MicroAdjustClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While recording, the tap is ignored with no feedback.
        if (!RecorderService.isRecording()) {
            Intent intent = new Intent(activity, MicroAudjustActivity.class);
            activity.startActivity(intent);
        }

    }
}
