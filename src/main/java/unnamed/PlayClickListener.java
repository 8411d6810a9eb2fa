/*
 * Starts preview playback of the current selection from the start marker, after checking that the
 * edited file still exists. Each edit mode maps to its own playMode value. It also resets the
 * flags that SeekBarChangeListener uses to track progress through the middle or duplicate section.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.io.File;

public class PlayClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public PlayClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        File file = new File(activity.getFilePath(activity));
        if (file.exists()) {
            // If something other than the preview is already playing, handlePlayback is called
            // first to deal with it before the preview starts.
            if (activity.isPlaying(activity)) {
                if (!activity.isPreviewPlaying(activity)) {
                    activity.handlePlayback(activity);
                }
            }
            activity.modePlaying = true;
            activity.setPreviewState(activity, true);
            // Mode 0 maps to playMode 1, mode 1 to playMode 2 and mode 2 to playMode 3. Any other
            // mode plays from the start without touching playMode.
            switch (activity.getMode(activity)) {
                case 0:
                    activity.playMode = 1;
                    activity.playFrom(activity, activity.getStartPos(activity));
                    break;
                case 1:
                    activity.playMode = 2;
                    // Clearing middleSkipped makes seek-bar drags in mode 1 seek to the raw
                    // progress until the middle is passed again.
                    activity.middleSkipped = false;
                    activity.playFrom(activity, activity.getStartPos(activity));
                    break;
                case 2:
                    activity.playMode = 3;
                    // duplicatePassed starts false so seek-bar drags use the raw progress until
                    // the duplicate section is reached.
                    activity.duplicatePassed = false;
                    activity.duplicatePending = true;
                    activity.playFrom(activity, activity.getStartPos(activity));
                    break;
                default:
                    activity.playFrom(activity, activity.getStartPos(activity));
                    break;
            }
        } else {
            // A missing file closes the editor and shows a short notice.
            activity.finish();
            Toast.makeText(activity, activity.getString(R.string.msg_editor_file_missing), Toast.LENGTH_SHORT).show();
        }
    }
}
