/*
 * On click, starts a LoadFilesTask unless RecorderService reports a recording in progress, in
 * which case only a short toast is shown.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

import android.support.v7.appcompat.R;

import service.RecorderService;

public class RecordingGuardClickListener implements View.OnClickListener {
    final ScanFileActivity activity;

    public RecordingGuardClickListener(ScanFileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (RecorderService.isRecording()) {
            Toast.makeText(activity, activity.getString(R.style.Widget_AppCompat_ActionButton_Overflow), Toast.LENGTH_SHORT).show();
        } else {
            // Each click builds a fresh LoadFilesTask for the scan activity.
            new LoadFilesTask(activity).execute();
        }
    }
}
