/*
 * Handler whose message 0 refreshes ListFileActivity's playback progress. All messages are ignored
 * once the activity reports it is closing, and other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class PlaybackHandler extends Handler {
    final ListFileActivity activity;

    public PlaybackHandler(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    public void handleMessage(Message msg) {
        if (!ListFileActivity.isClosing(this.activity)) {
            switch (msg.what) {
                case 0:
                    ListFileActivity.updateProgress(this.activity);
                default:
            }
        }
    }
}
