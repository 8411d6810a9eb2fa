package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

import java.io.IOException;

import maker.SeekTest;

public class CreatePlayerThread extends Thread {
    final RingtoneEditActivity activity;

    public CreatePlayerThread(RingtoneEditActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Runs the seek test and then a blocking prepare() off the calling thread. The seek result is
     * stored first either way.
     */
    public void run() {
        activity.setCanSeekAccurately(activity, SeekTest.CanSeekAccurately(activity.getPreferences(0)));

        System.out.println("Seek test done, creating media player.");
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.getFile(activity).getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            // The player is stored only after prepare() returns. An IOException leaves it unset.
            activity.setPlayer(activity, player);
        } catch (IOException e) {
        }
    }
}
