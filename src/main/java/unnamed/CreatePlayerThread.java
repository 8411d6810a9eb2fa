/*
 * Runs on a worker thread. It first settles the seek-accuracy flag from the activity's private
 * preferences, then builds and prepares a MediaPlayer for the activity's file.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.R;
import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

import java.io.IOException;

import maker.SeekTest;

public class CreatePlayerThread extends Thread {
    final RingtoneEditActivity activity;

    public CreatePlayerThread(RingtoneEditActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        // The seek test runs before any player is built, and its result is stored on the activity
        // whether or not prepare later succeeds.
        activity.setCanSeekAccurately(activity, SeekTest.CanSeekAccurately(activity.getPreferences(Context.MODE_PRIVATE)));

        System.out.println("Seek test done, creating media player.");
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(activity.getFile(activity).getAbsolutePath());
            // The stream type is set before prepare(), since MediaPlayer only honours it when set
            // in that order.
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            // The player is stored only after prepare() returns. An IOException leaves it unset,
            // releases it and tells the user that the file cannot be played.
            activity.setPlayer(activity, player);
        } catch (IOException e) {
            player.release();
            // The toast goes through the activity's handler because this code runs off the main
            // thread.
            activity.getHandler(activity).post(
                    () -> Toast.makeText(activity, R.string.editor_load_failed, Toast.LENGTH_SHORT).show());
        }
    }
}
