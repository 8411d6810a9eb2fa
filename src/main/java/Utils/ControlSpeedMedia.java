package Utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The file list's playback controller: one MediaPlayer prepared on one file. control holds the
 * live one, or null when nothing is loaded.
 */
public class ControlSpeedMedia {
    public static ControlSpeedMedia control;
    final MediaPlayer mediaPlayer = new MediaPlayer();

    public ControlSpeedMedia(String path) throws IOException {
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
    }

    public void play() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlay() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /** Stops and frees the player; this controller cannot play again. */
    public void release() {
        mediaPlayer.release();
    }
}
