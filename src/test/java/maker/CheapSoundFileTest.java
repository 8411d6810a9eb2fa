/*
 * Checks the sound-file readers and writers, the waveform's pixel arithmetic and the stored seek
 * decision, all on generated WAV and MP3 files. Every write call covers the whole file from frame
 * 0 and selects frames 2 to 4. The results are then checked by frame count, byte length or frame
 * gain.
 */
package maker;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivityTest.*;

/** The rules behind the editor: readers, the three write modes, pixel conversions, the seek test. */
@RunWith(RobolectricTestRunner.class)
public class CheapSoundFileTest {

    /**
     * Only builds a path under external storage and creates nothing, which the missing.wav case
     * relies on.
     */
    static File out(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    @Test
    public void createPicksTheReaderByExtensionOrWavData() throws Exception {
        // A saved effect holds WAV data under an .mp3 name.
        File effect = write("effect.mp3", java.nio.file.Files.readAllBytes(wav("e.wav", 160).toPath()));
        // At 80 samples a frame, 160 samples give 2 frames, so the WAV data is read despite the
        // .mp3 name.
        assertEquals(2, CheapSoundFile.create(effect.getPath(), null).getNumFrames());
        for (String name : new String[]{"bad.mp3", "missing.wav"}) {
            File f = name.startsWith("bad") ? write(name, "not a sound file at all".getBytes()) : out(name);
            try {
                CheapSoundFile.create(f.getPath(), null);
                fail(name);
            } catch (java.io.IOException expected) {
            }
        }
    }

    @Test
    public void wavWritesExactSampleRuns() throws Exception {
        // 8000 Hz: 80 samples a frame; 1003 samples make 13 frames, the last one 43 samples long.
        CheapSoundFile wav = CheapSoundFile.create(wav("w.wav", 1003).getPath(), null);
        assertEquals(13, wav.getNumFrames());
        // The selection is start frame 2 and count 3, so frames 2 to 4 are written alone, cut out,
        // or repeated right after themselves.
        wav.WriteFile(out("w0.wav"), 2, 3);
        wav.WriteFileMiddle(out("w1.wav"), 0, 13, 2, 3);
        wav.WriteFileDuplicate(out("w2.wav"), 0, 13, 2, 3);
        CheapSoundFile again = CheapSoundFile.create(out("w2.wav").getPath(), null);
        assertEquals(8000, again.getSampleRate());
        // The repeated run starts right after the selection: frame 5 holds frame 2 again.
        assertEquals(2 * 1280, again.getFrameGains()[5]);
        // The three repeated frames shift original frame 5 to index 8; the gains grow by 1280 for
        // each original frame index.
        assertEquals(5 * 1280, again.getFrameGains()[8]);
    }

    @Test
    public void mp3WritesWholeFramesAndSkipsTags() throws Exception {
        byte[] frames = java.nio.file.Files.readAllBytes(mp3("m.mp3", 10).toPath());
        File tagged = out("tagged.mp3");
        try (FileOutputStream f = new FileOutputStream(tagged)) {
            // This is a ten-byte ID3v2 header declaring a five-byte tag whose body opens with a
            // false 0xFF 0xFB sync. The count of 10 shows the reader skips the tag by its size and
            // ignores the trailing TAG bytes.
            f.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, (byte) 0xff, (byte) 0xfb, 0, 0, 0});
            f.write(frames);
            f.write("TAG".getBytes());
        }
        CheapSoundFile mp3 = CheapSoundFile.create(tagged.getPath(), null);
        assertEquals(10, mp3.getNumFrames());
        assertEquals(1152, mp3.getSamplesPerFrame());
        assertEquals(44100, mp3.getSampleRate());
        mp3.WriteFile(out("m0.mp3"), 2, 3);
        mp3.WriteFileMiddle(out("m1.mp3"), 0, 10, 2, 3);
        mp3.WriteFileDuplicate(out("m2.mp3"), 0, 10, 2, 3);
        // Each generated frame is 417 bytes, so the lengths count 3 selected frames, 10 minus 3
        // kept frames, and 10 plus 3 with the repeat.
        assertEquals(417 * 3, out("m0.mp3").length());
        assertEquals(417 * 7, out("m1.mp3").length());
        assertEquals(417 * 13, out("m2.mp3").length());
        assertEquals(13, CheapSoundFile.create(out("m2.mp3").getPath(), null).getNumFrames());
    }

    @Test
    public void waveformConvertsBetweenTimeFramesAndPixels() throws Exception {
        WaveformView view = new WaveformView(RuntimeEnvironment.getApplication(), null);
        view.setSoundFile(CheapSoundFile.create(wav("p.wav", 16000).getPath(), null));
        // 16000 samples at 8000 Hz make 2 seconds and 200 frames. At the starting zoom one pixel
        // is one frame, which gives 100 pixels a second, and 1254 ms truncates to 125.
        assertEquals(200, view.maxPos());
        assertEquals(150, view.secondsToPixels(1.5));
        assertEquals(125, view.millisecsToPixels(1254));
        assertEquals(1250, view.pixelsToMillisecs(125));
        view.setParameters(10, 100, 0);
        // Zooming out halves every pixel figure: the maximum becomes 100, start 10 and end 100
        // become 5 and 50, and each pixel now spans 2 frames.
        view.zoomOut();
        assertEquals(100, view.maxPos());
        assertEquals(5, view.getStart());
        assertEquals(50, view.getEnd());
        assertEquals(75, view.secondsToPixels(1.5));
        assertEquals(20, view.pixelsToFrames(10));
        assertEquals("the last pixel is the end of the file", 200, view.pixelsToFrames(100));
    }

    @Test
    public void seekTestRemembersItsDecision() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("seek", 0);
        boolean decided = SeekTest.CanSeekAccurately(prefs);
        assertTrue(prefs.contains(SeekTest.PREF_SEEK_TEST_RESULT));
        // Getting the flipped value back shows the second call reads the stored preference instead
        // of running the test again.
        prefs.edit().putBoolean(SeekTest.PREF_SEEK_TEST_RESULT, !decided).commit();
        assertEquals(!decided, SeekTest.CanSeekAccurately(prefs));
    }
}
