/*
 * Main-screen pause button that pauses or resumes the recorder service; it acts only while a
 * recording is running.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import service.RecorderService;

public class PauseButtonClickListener implements View.OnClickListener{
    final NewMainActivity activity;

    public PauseButtonClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Disable the button briefly to avoid double taps
        view.setEnabled(false);
        // ButtonEnableRunnable is posted on the same view to run after 700 ms.
        view.postDelayed(new ButtonEnableRunnable(this, view), 700);
        if (RecorderService.isRecording()) {
            if (RecorderService.STATE_RECORDING != RecorderService.STATE_PAUSE) {
                // In WAV mode the service's check timer is stopped before the recording is paused.
                if (SoundRecorderPreferenceActivity.getIsWav(NewMainActivity.getAppContext(activity))) {
                    RecorderService.stopCheckTimerService();
                }
                // Returns so the resume steps below do not run after a pause.
                NewMainActivity.pauseRecording(activity);
                return;
            }
            // Resume path: the normal pause icon is restored before recording resumes.
            NewMainActivity.getPauseButton(activity).setImageResource(R.drawable.ic_pause);
            NewMainActivity.resumeRecording(activity);
        }
    }
}
