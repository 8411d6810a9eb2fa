/*
 * Play/pause button for the list's player bar, acting on the path in filePlay; a missing file
 * resets the player instead. Otherwise the choice follows ControlSpeedMedia.control: while it is
 * playing, the tap pauses. When there is no player or it is not paused, playback starts fresh. A
 * paused player is resumed.
 */
package unnamed;

import Utils.ControlSpeedMedia;

import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

import java.io.File;

import android.support.v7.appcompat.R;

public class PlayButtonClickListener implements View.OnClickListener {
    final ListFileActivity activity;

    public PlayButtonClickListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    @Override
    public void onClick(View view) {
        if (new File(this.activity.arrayAdapter.filePlay).exists()) {
            // The null checks come first, so a fresh start is chosen when no player has been
            // created yet rather than touching a null control.
            if (ControlSpeedMedia.control != null && ControlSpeedMedia.control.isPlay()) {
                ListFileActivity.pausePlayback(this.activity);
            } else if (ControlSpeedMedia.control == null || !ListFileActivity.isPaused(this.activity)) {
                ListFileActivity.startPlayback(this.activity);
            } else {
                ListFileActivity.resumePlayback(this.activity, this.activity);
            }
        } else {
            // The file being played no longer exists: reset the player and reload the list
            ListFileActivity.stopPlayback(this.activity);
            ListFileActivity.getPlayerLayout(this.activity).setVisibility(View.GONE);
            this.activity.reloadDataAndDelayScollView();
            Toast.makeText(this.activity, this.activity.getString(R.style.TextAppearance_AppCompat_Widget_ActionBar_Menu), Toast.LENGTH_SHORT).show();
        }
    }
}
