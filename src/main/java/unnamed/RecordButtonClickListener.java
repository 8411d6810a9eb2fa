/*
 * Main-screen record button that toggles recording. With permission granted it starts a recording
 * when idle and stops it when running; without permission it shows the permission dialog.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import service.RecordServiceWAV;
import service.RecorderService;

public class RecordButtonClickListener implements View.OnClickListener {
    final NewMainActivity activity;

    public RecordButtonClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NewMainActivity.checkPermission(NewMainActivity.getPermissionContext(activity), 2369)) {
            if (!RecorderService.isRecording()) {
                NewMainActivity.startRecording(activity);
                // Wall-clock start time in milliseconds, kept in a static field of the main
                // activity.
                NewMainActivity.timeRecord = System.currentTimeMillis();
                NewMainActivity.setRecordingState(activity, NewMainActivity.getRecordingMode(activity));
            } else {
                // Set before the state changes so that BlinkRunnable sees it on its next tick and
                // stops blinking.
                activity.isStopRequested = true;
                NewMainActivity.setRecordingState(activity, NewMainActivity.STATE_STOPPED);
                NewMainActivity.stopTimers(activity);
                // The title is taken from the WAV service's current file name.
                NewMainActivity.setRecordingTitle(activity, RecordServiceWAV.getmFileName(), true);
            }
        } else {
            NewMainActivity.showPermissionDialog(activity);
        }
    }
}
