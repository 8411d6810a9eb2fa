/*
 * Tests the ringtone editor under Robolectric. Each test writes a small WAV or MP3 file to the
 * emulated external storage, opens the editor on it with an EDIT intent, and then drives it by
 * clicks, typed times, marker drags, zoom, preview, playback and save. The helpers follow one
 * pattern: act on a view, then idle the main looper so posted work runs. waitFor also polls with
 * real sleeps, for work that does not finish in a single idle. Marker positions count 10 ms frames
 * at the fitted zoom, so position 50 reads "0.50".
 */
package com.gallanex.funnyvoicechanger.voiceeffects;

import static com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import maker.GuideDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import service.RecorderService;

/** What the editor does, through the activity as the file lists start it. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {

    /** 16-bit mono WAV at 8000 Hz: a frame (and a pixel at the fitted zoom) is 80 samples, 10 ms. */
    public static File wav(String name, int samples) throws Exception {
        // The buffer is 44 header bytes plus two bytes per sample, so 16000 samples make 32044
        // bytes.
        byte[] b = new byte[44 + samples * 2];
        // The first 40 header bytes are fixed. Only the data length that follows them depends on
        // the sample count.
        System.arraycopy("RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\100\37\0\0\200\76\0\0\2\0\20\0data".getBytes("ISO-8859-1"), 0, b, 0, 40);
        // The data length is stored little-endian in bytes 40 to 42, and byte 43 stays zero. For
        // example, 16000 samples give 32000 = 0x7D00, so the bytes are 0x00, 0x7D, 0x00.
        b[40] = (byte) (samples * 2);
        b[41] = (byte) (samples * 2 >> 8);
        b[42] = (byte) (samples * 2 >> 16);
        for (int i = 44; i < b.length; i += 2) {
            // Only the high byte of each sample is set and the low byte stays zero. The offset is
            // divided by 160 because 160 bytes are 80 samples, which is one frame.
            b[i + 1] = (byte) ((i - 44) / 160 * 5); // frame k peaks at k * 1280
        }
        return write(name, b);
    }

    /** Silent MPEG-1 layer III frames, 128 kbit/s, 44100 Hz, mono: 417 bytes each. */
    public static File mp3(String name, int frames) throws Exception {
        // Each frame starts with four fixed header bytes, and the remaining 413 bytes stay zero.
        byte[] b = new byte[417 * frames];
        for (int i = 0; i < b.length; i += 417) {
            b[i] = (byte) 0xff;
            b[i + 1] = (byte) 0xfb;
            b[i + 2] = (byte) 0x90;
            b[i + 3] = (byte) 0xc0;
        }
        return write(name, b);
    }

    public static File write(String name, byte[] bytes) throws Exception {
        // The file goes in the root of the emulated external storage. Writing the same name twice
        // in one test overwrites the earlier file.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /**
     * Polls up to 2000 times, idling the looper and sleeping 10 ms each time, which is about 20 s
     * at most. The condition is then asserted, so a timeout fails the test instead of hanging it.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The latest alert, leaving out the progress dialogs, which are alerts too. */
    static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so without this check a loading or saving
        // progress dialog would count as an alert.
        return d instanceof ProgressDialog ? null : d;
    }

    static RingtoneEditActivity open(File f) throws Exception {
        // Registers a 2000 ms duration with no preparation delay for this path, so the shadow
        // media player can prepare the file instead of failing on an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent("android.intent.action.EDIT", Uri.parse(f.getPath()));
        // setup() runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
    }

    static RingtoneEditActivity loaded(File f) throws Exception {
        RingtoneEditActivity a = open(f);
        // Loading counts as finished once a player exists and the start field shows "0.00". Before
        // that, markers and positions are not yet meaningful.
        waitFor(() -> getPlayer(a) != null && "0.00".equals(getStartText(a).getText().toString()));
        return a;
    }

    static void click(RingtoneEditActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(TextView field, String text) {
        field.requestFocus();
        // The field is focused before the text is set, the way a user's typing would reach it. The
        // idle then lets any update posted from the text change run.
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsWavAndMp3AndShowsWaveformAndMarkers() throws Exception {
        // 16000 samples at 80 per frame give 200 frames, so the end marker sits at 200 and reads
        // "2.00".
        RingtoneEditActivity a = loaded(wav("voice.wav", 16000));
        assertEquals(200, getMaxPos(a));
        assertEquals("2.00", getEndText(a).getText().toString());
        assertEquals(View.VISIBLE, getStartMarker(a).getVisibility());
        assertEquals(View.VISIBLE, getEndMarker(a).getVisibility());
        assertFalse(getProgressDialog(a).isShowing());

        // 100 frames of 1152 samples fit the width at 2 pixels per frame.
        RingtoneEditActivity m = loaded(mp3("song.mp3", 100));
        assertEquals(200, getWaveform(m).maxPos());
        // 100 frames × 1152 samples / 44100 Hz ≈ 2.612 s, which shows as "2.61".
        assertEquals("2.61", getEndText(m).getText().toString());
        assertEquals(View.VISIBLE, getEndMarker(m).getVisibility());
    }

    @Test
    public void unsupportedAndBrokenFilesShowTheirAlerts() throws Exception {
        RingtoneEditActivity a = open(write("clip.ogg", new byte[100]));
        waitFor(() -> alert() != null);
        // The message names the file extension, taken from "clip.ogg".
        assertEquals("This file type is not supported: ogg",
                shadowOf(alert()).getMessage().toString());
        ShadowAlertDialog.reset();

        RingtoneEditActivity b = open(write("broken.wav", "RIFF....WAVEjunk".getBytes()));
        // A RIFF/WAVE header followed by junk fails to load. The test waits for both the alert and
        // the activity finishing.
        waitFor(() -> alert() != null && b.isFinishing());
        AlertDialog alert = alert();
        assertEquals(b.getString(R.string.editor_load_failed), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void buttonsTypedTimesDragAndZoomMoveTheMarkers() throws Exception {
        RingtoneEditActivity a = loaded(wav("voice.wav", 16000));
        click(a, R.id.editor_start_increment);
        click(a, R.id.editor_start_increment);
        // Each increment moves the marker one frame, so two steps give position 2, which is 20 ms.
        assertEquals(2, getStartPos(a));
        assertEquals("0.02", getStartText(a).getText().toString());
        click(a, R.id.editor_end_decrement);
        assertEquals(199, getEndPos(a));
        assertEquals("1.99", getEndText(a).getText().toString());
        click(a, R.id.editor_end_increment);
        click(a, R.id.editor_end_increment);
        assertEquals("past the end the marker stays", 200, getEndPos(a));

        type(getStartText(a), "0.50");
        assertEquals(50, getStartPos(a));
        // A typed time past the end is clamped to the last position, 200.
        type(getEndText(a), "9");
        assertEquals(200, getEndPos(a));

        View marker = getStartMarker(a);
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        // The drag is 30 pixels. Starting from position 50 (set by typing "0.50"), the marker ends
        // at 80 because a pixel equals a frame at this zoom.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 5, 0));
        // Idles for 300 ms of looper time so that delayed updates from the drag are run before the
        // position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(80, getStartPos(a));
        assertEquals("0.80", getStartText(a).getText().toString());

        click(a, R.id.editor_zoom_in);
        // Zooming in doubles the pixels per second, so the maximum goes from 200 to 400 and the
        // start from 80 to 160. Zooming out halves both again.
        assertEquals(400, getMaxPos(a));
        assertEquals(160, getStartPos(a));
        click(a, R.id.editor_zoom_out);
        assertEquals(80, getStartPos(a));
    }

    @Test
    public void previewPlaysTheResultOfEachMode() throws Exception {
        RingtoneEditActivity a = loaded(wav("voice.wav", 16000));
        type(getStartText(a), "0.50");
        type(getEndText(a), "1.00");

        click(a, R.id.editor_preview);
        assertTrue(isPlaying(a));
        assertEquals(a.getString(R.string.editor_stop), ((TextView) a.findViewById(R.id.editor_preview)).getText());
        // 600 ms is more than the 500 ms span from 0.5 s to 1.0 s, so keep mode has had time to
        // stop at the end marker.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertFalse("mode 0 stops at the end marker", isPlaying(a));
        assertTrue(getPlayer(a).getCurrentPosition() >= 1000 && getPlayer(a).getCurrentPosition() < 1100);

        click(a, R.id.editor_mode_cut);
        click(a, R.id.editor_preview);
        // In cut mode the preview jumps over the span between the markers, so the player lands at
        // or past the end marker.
        assertTrue(a.middleSkipped);
        assertTrue(getPlayer(a).getCurrentPosition() >= 1000);

        click(a, R.id.editor_mode_repeat);
        // Switching mode stops any playback that is running.
        assertFalse(isPlaying(a));
        click(a, R.id.editor_preview);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(550));
        assertTrue(a.duplicatePassed);
        // After 550 ms the repeated span has played once and the player has jumped back toward 0.5
        // s, so its position is below 700 ms.
        assertTrue(getPlayer(a).getCurrentPosition() < 700);
        SeekBar bar = a.findViewById(R.id.editor_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1200, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The seek bar counts the repeated 500 ms as well, so bar position 1200 maps to player
        // position 1200 − 500 = 700 ms.
        assertEquals("after the repeat the bar is 0.5 s ahead", 700, getPlayer(a).getCurrentPosition());

        click(a, R.id.editor_play);
        assertTrue("play stops the preview and plays on", isPlaying(a) && !isPreviewPlaying(a));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        click(a, R.id.editor_mark_end);
        // After about 200 ms of plain playback from 500 ms, the player is near 700 ms. Marking the
        // end there gives frame 70.
        assertEquals(70, getEndPos(a));
        click(a, R.id.editor_rewind);
        assertTrue(getStartMarker(a).isFocused());
    }

    @Test
    public void savesTheResultOfEachModeIntoTheSaveFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "saved");
        // The save folder is the static RecorderService.pathLocationTemp. It is cleared at the end
        // of the test so later tests do not see this folder.
        RecorderService.pathLocationTemp = folder.getPath();
        // The 3 samples past the 200th whole frame check that the tail of the file after the last
        // full frame carries into the cut and repeat results.
        RingtoneEditActivity a = loaded(wav("voice.wav", 16003));
        type(getStartText(a), "0.50");
        type(getEndText(a), "1.50");
        // The markers at 0.50 s and 1.50 s span 100 frames of 80 samples. Keep mode saves those
        // 8000 samples, cut mode saves 8003, and repeat mode saves 24003.
        int[][] modes = {{R.id.editor_mode_keep, 100 * 80}, {R.id.editor_mode_cut, 16003 - 100 * 80},
                {R.id.editor_mode_repeat, 16003 + 100 * 80}};
        for (int i = 0; i < 3; i++) {
            ShadowAlertDialog.reset();
            click(a, modes[i][0]);
            click(a, R.id.editor_save);
            waitFor(() -> alert() != null);
            // Saving again into the same folder adds a counter to the name, giving voice_edit.wav,
            // voice_edit2.wav and voice_edit3.wav in turn.
            File out = new File(folder, "voice_edit" + (i > 0 ? "" + (i + 1) : "") + ".wav");
            // The expected size is the 44-byte header plus two bytes per saved sample.
            assertEquals(44 + 2 * modes[i][1], out.length());
            assertTrue(shadowOf(alert()).getMessage().toString().contains(out.getPath()));
        }
        // The positive button of the last save alert finishes the editor.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        RecorderService.pathLocationTemp = null;
    }

    @Test
    public void guideOpensAndAGoneSourceClosesTheEditor() throws Exception {
        File f = wav("voice.wav", 16000);
        RingtoneEditActivity a = loaded(f);
        click(a, R.id.editor_guide);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        f.delete();
        // Save checks the source file first. Because the file was deleted, the editor shows the
        // missing-file toast and finishes.
        click(a, R.id.editor_save);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.msg_editor_file_missing), ShadowToast.getTextOfLatestToast());
    }
}
