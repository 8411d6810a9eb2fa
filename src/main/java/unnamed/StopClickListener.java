/*
 * Ends preview mode and restarts normal playback from the start marker, or closes the editor if
 * its file has gone.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.io.File;

public class StopClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public StopClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        File file = new File(activity.getFilePath(activity));
        if (file.exists()) {
            if (activity.isPlaying(activity)) {
                // handlePlayback is called only when the preview itself is playing, the mirror of
                // the play button's check.
                if (activity.isPreviewPlaying(activity)) {
                    activity.handlePlayback(activity);
                }
            }
            activity.setPreviewState(activity, false);
            // playMode 1 and a cleared modePlaying flag also make PlaybackTouchBlocker pass
            // touches through again.
            activity.playMode = 1;
            activity.modePlaying = false;
            activity.playFrom(activity, activity.getStartPos(activity));
        } else {
            activity.finish();
            Toast.makeText(activity, activity.getString(R.string.msg_editor_file_missing), Toast.LENGTH_SHORT).show();
        }
    }
}
