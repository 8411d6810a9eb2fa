package maker;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Finds out once whether this device's MediaPlayer seeks accurately in MP3 files whose bitrate
 * changes, and keeps the answer in the given preferences.
 */
public class SeekTest {

    static final String PREF_SEEK_TEST_RESULT = "seek_test_result";

    /**
     * A short file is written: half a second at 320 kbit/s, then two seconds at 32 kbit/s.
     * A player that seeks by an assumed bitrate lands far from 1.5 s; an accurate one ends one
     * second after the seek.
     */
    public static boolean CanSeekAccurately(SharedPreferences prefs) {
        if (prefs.contains(PREF_SEEK_TEST_RESULT)) {
            return prefs.getBoolean(PREF_SEEK_TEST_RESULT, false);
        }
        boolean result = false;
        File file = null;
        MediaPlayer player = null;
        try {
            file = File.createTempFile("seektest", ".mp3");
            FileOutputStream out = new FileOutputStream(file);
            // MPEG-1 layer III, 44100 Hz, mono; one frame lasts 26.1 ms.
            writeFrames(out, 0xe0, 1044, 19);
            writeFrames(out, 0x10, 104, 77);
            out.close();
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.seekTo(1500);
            player.start();
            long started = System.currentTimeMillis();
            while (player.isPlaying() && System.currentTimeMillis() - started < 2000) {
                Thread.sleep(20);
            }
            long played = System.currentTimeMillis() - started;
            result = played > 700 && played < 1500;
        } catch (Exception e) {
            result = false;
        } finally {
            if (player != null) {
                player.release();
            }
            if (file != null) {
                file.delete();
            }
        }
        prefs.edit().putBoolean(PREF_SEEK_TEST_RESULT, result).commit();
        return result;
    }

    /** Writes count silent frames: a header with the given bitrate byte, then zeros. */
    private static void writeFrames(FileOutputStream out, int bitrateByte, int length, int count)
            throws java.io.IOException {
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) bitrateByte;
        frame[3] = (byte) 0xc0;
        for (int i = 0; i < count; i++) {
            out.write(frame);
        }
    }
}
