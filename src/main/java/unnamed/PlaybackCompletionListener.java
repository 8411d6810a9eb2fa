/*
 * Called by the MediaPlayer when editor playback finishes; it only refreshes the editor's play
 * button, under this listener's lock.
 */
package unnamed;

import android.media.MediaPlayer;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingtoneEditActivity activity;

    public PlaybackCompletionListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public synchronized void onCompletion(MediaPlayer mediaPlayer) {
        RingtoneEditActivity.updatePlayButton(activity);
    }
}
