/*
 * Drives the effect screen end to end on Robolectric with the real native engine: each test builds
 * an input file, opens the screen on its path, clicks a row's save button and reads back the
 * samples the engine wrote into the save folder. Static state on ResultActivity (the worker
 * thread, the message handler, the running flag) is shared across tests, so tearDown destroys
 * every opened screen and joins the thread. Free space is faked through ShadowStatFs, and the main
 * looper is idled by hand, since Robolectric runs posted work only when told to.
 */
package com.fennero.voicechanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import service.RecorderService;
import android.support.v7.appcompat.R;

/** The effect screen with the real native engine: rows, playback, saving, cancel and errors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ResultActivityTest {
    /**
     * 4000 samples at 8000 per second are the half second; a 440 Hz tone gives 220 full cycles in
     * it.
     */
    static final int RATE = 8000, N = 4000;     // half a second of a 440 Hz tone
    /**
     * Every controller opened is kept so that tearDown can destroy it, even when a test fails
     * halfway.
     */
    final List<ActivityController<ResultActivity>> opened = new ArrayList<>();
    File dir, inputs, wav;
    short[] tone = new short[N];

    @Before
    public void setUp() throws Exception {
        // Output goes to this folder, because pathLocationTemp is pointed at it; inputs stay in a
        // separate folder so dir.list() sees only what the engine wrote.
        dir = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
        dir.mkdirs();
        inputs = new File(Environment.getExternalStorageDirectory(), "in");
        inputs.mkdirs();
        RecorderService.pathLocationTemp = dir.getPath();
        // One GiB free, enough for every save unless a test lowers it.
        space(1 << 30);
        for (int i = 0; i < N; i++)
            tone[i] = (short) Math.round(8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
        // A 44-byte canonical PCM header: RIFF size 36 + data, a 16-byte fmt chunk, format 1,
        // mono, byte rate 2 × RATE, block align 2, 16 bits, then the data size 2 × N.
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * N).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * N).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(2 * RATE)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * N);
        for (short s : tone) b.putShort(s);
        wav = write("tone.wav", b.array());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<ResultActivity> c : opened) c.destroy();
        // The engine thread may still be writing after destroy; joining it keeps its work from
        // reaching the next test.
        if (ResultActivity.mThread != null) ResultActivity.mThread.join(3000);
    }

    @Test
    public void savesEachEffectUnderItsName() throws Exception {
        // Index i is the effect's row, in the order stringArray lists them.
        for (int i = 0; i < 7; i++) {
            // A new screen for each save: Robolectric does not call onPrepareDialog when a managed
            // dialog is shown again.
            if (i > 0) opened.remove(0).destroy();
            ResultActivity a = open(wav);
            assertRows(a, "tone.wav");
            assertArrayEquals(new String[] {"Chipmunk", "Monster", "Echo", "Robot", "Fast", "Slow", "Reverse"},
                    a.stringArray);
            short[] out = save(a, i, "tone_" + a.stringArray[i] + ".mp3");
            assertEquals(a.getString(R.style.TextAppearance_AppCompat_Caption), ShadowToast.getTextOfLatestToast());
            switch (i) {
            // Chipmunk: 4000 / 1.5 ≈ 2667 samples, and the pitch rises by the same factor, 440 ×
            // 1.5 = 660 Hz.
            case 0: assertEquals(2667, out.length); assertEquals(660, hertz(out), 30); break;
            // Monster: 4000 / 0.7 ≈ 5715 samples and 440 × 0.7 = 308 Hz.
            case 1: assertEquals(5715, out.length); assertEquals(308, hertz(out), 20); break;
            case 2:
                // Echo adds a copy 2000 samples (a quarter second) later at half amplitude, and
                // its tail makes the output 4000 + 4000 = 8000 samples long.
                assertEquals(N + 2 * RATE / 4, out.length);
                for (int n = RATE / 4; n < N; n++) assertEquals(tone[n] + tone[n - RATE / 4] / 2.0, out[n], 2);
                break;
            case 3:
                assertEquals(N, out.length);
                for (int n = 0; n < N; n++)
                    assertEquals(tone[n] * Math.sin(2 * Math.PI * 50 * n / RATE), out[n], 1);
                break;
            // Fast shortens to the same 2667 samples as Chipmunk but keeps the 440 Hz pitch; Slow
            // below lengthens to 6000 with the pitch kept.
            case 4: assertEquals(2667, out.length); assertEquals(440, hertz(out), 30); break;
            case 5: assertEquals(6000, out.length); assertEquals(440, hertz(out), 30); break;
            default:
                assertEquals(N, out.length);
                // Reverse is exact: output n is input N − 1 − n.
                for (int n = 0; n < N; n++) assertEquals(tone[N - 1 - n], out[n]);
            }
        }
        // The engine's test-save file must not remain once the saves are done.
        assertFalse(new File(dir, ResultActivity.TOH_TEST_SAVE + ".wav").exists());
    }

    @Test
    public void opensAndSavesAnMp3() throws Exception {
        // No MP3 encoder is installed, so the test writes MPEG-1 Layer I frames itself (libmpg123
        // decodes every layer): mono, 48 kHz, 64 kbit/s, 64 bytes and 384 samples a frame, one
        // sub-band holding alternating samples.
        byte[] mp3 = new byte[64 * 40];
        for (int f = 0; f < 40; f++) {
            // Frame f starts at bit f × 512, which is 64 bytes; the returned bit position is where
            // the next field goes.
            int p = put(mp3, f * 512, 0xFFFF24C0, 32);
            // Thirty-two 4-bit allocation fields, of which only sub-band 2 is non-zero.
            for (int sb = 0; sb < 32; sb++) p = put(mp3, p, sb == 2 ? 3 : 0, 4);
            // A single 6-bit scale factor, for the one sub-band that has an allocation.
            p = put(mp3, p, 8, 6);
            // Twelve 4-bit samples for that sub-band, alternating between two codes.
            for (int s = 0; s < 12; s++) p = put(mp3, p, s % 2 == 0 ? 14 : 1, 4);
        }
        ResultActivity a = open(write("song.mp3", mp3));
        assertRows(a, "song.mp3");
        short[] out = save(a, 6, "song_Reverse.mp3");
        // 40 frames × 384 samples = 15360 samples survive reversing.
        assertEquals(40 * 384, out.length);
        int loudest = 0;
        for (short v : out) loudest = Math.max(loudest, Math.abs(v));
        // A sample above 100 in magnitude shows the decoded sound is not silence.
        assertTrue(loudest > 100);
    }

    @Test
    public void playingMarksTheRowUntilPlaybackEnds() throws Exception {
        ResultActivity a = open(wav);
        // With the screen stopped, clicking row 4 starts nothing, and the row stays marked as
        // playing.
        opened.get(0).pause().stop();       // setStateStop: the playback waits
        row(a, 4).performClick();
        Thread.sleep(600);                  // longer than the sound
        idle();
        // Even after more than the half-second sound, row 4 is still the playing one, because the
        // playback never ran.
        assertEquals(4, a.resultAdapter.getFileIsPlay());
        assertTrue(row(a, 4).isSelected());
        opened.get(0).start().resume();
        // Once resumed, the playback runs to its end and clears the mark; −1 means no row is
        // playing.
        waitFor(() -> !row(a, 4).isSelected());
        assertEquals(-1, a.resultAdapter.getFileIsPlay());
    }

    @Test
    public void cancelLeavesNoOutput() throws Exception {
        ResultActivity a = open(wav);
        // The engine's first progress report waits for the cancel, so the cancel always comes
        // before the save can finish.
        CountDownLatch cancelled = new CountDownLatch(1);
        // Every message the engine thread sends through this handler is held until the latch
        // opens, so the cancel click lands while the save is still in progress.
        ResultActivity.handlerMessage = new ResultActivity.HandlerMessage(a) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                try {
                    cancelled.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        save(a, 2).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();     // the dialog runs its button's listener from a message
        cancelled.countDown();
        waitFor(() -> !ResultActivity.libIsRunning);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The cancelled save leaves nothing behind in the output folder.
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void unreadableInputFailsTheSave() throws Exception {
        // Fifteen bytes of text with no RIFF header; the engine cannot read them.
        ResultActivity a = open(write("broken.wav", "not a wave file".getBytes()));
        save(a, 0).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> !d.isShowing());
        assertEquals(a.getString(R.string.msg_cannot_use_file), ShadowToast.getTextOfLatestToast());
        // The failed save leaves no file behind.
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void aTakenNameGetsAOne() throws Exception {
        // A one-byte file takes the name the echo would get, so the save must pick
        // "tone_Echo1.mp3" and leave this file, still one byte, untouched.
        File taken = new File(dir, "tone_Echo.mp3");
        Files.write(taken.toPath(), new byte[] {1});
        ResultActivity a = open(wav);
        save(a, 2, "tone_Echo1.mp3");
        assertEquals(1, taken.length());
    }

    @Test
    public void aSavedEffectTakesAnotherEffect() throws Exception {
        // The echo's output is fed back in as an input: the file the screen saved must open again.
        short[] echo = save(open(wav), 2, "tone_Echo.mp3");
        short[] again = save(open(new File(dir, "tone_Echo.mp3")), 6, "tone_Echo_Reverse.mp3");
        assertEquals(echo.length, again.length);
        // Reversing maps index i to length − 1 − i, so echo[1] ends up at index length − 2.
        assertEquals(echo[1], again[again.length - 2]);
    }

    @Test
    public void goneInputFinishesWithItsToast() throws Exception {
        ResultActivity a = open(wav);
        // The input is deleted after the screen opened, so the next row click finds no file.
        wav.delete();
        row(a, 0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.file_not_exits), ShadowToast.getTextOfLatestToast());
        // Started with no file path, the screen closes quietly.
        assertTrue(Robolectric.buildActivity(ResultActivity.class).create().get().isFinishing());
    }

    @Test
    public void aWavNeedsTenTimesItsSizeFree() throws Exception {
        ResultActivity a = open(wav);
        // The wav is 44 + 8000 = 8044 bytes, so 5 × 8044 plus 1 MiB is too little and the save is
        // refused with a toast before any dialog is shown; 11 × 8044 plus 1 MiB is then enough.
        space((1 << 20) + 5 * wav.length());    // enough for an mp3 of this size, not for a wav
        save(a, 0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.style.Base_TextAppearance_AppCompat_Display4), ShadowToast.getTextOfLatestToast());
        space((1 << 20) + 11 * wav.length());
        save(a, 0, "tone_Chipmunk.mp3");
    }

    /**
     * Reports the free space of the storage root in 4096-byte blocks; the +1 rounds up so at least
     * the given bytes are free, e.g. 1 << 30 gives 262145 blocks.
     */
    void space(long bytes) {
        int blocks = (int) (bytes / 4096) + 1;
        ShadowStatFs.registerStats(dir.getParent(), blocks, blocks, blocks);
    }

    File write(String name, byte[] bytes) throws Exception {
        File f = new File(inputs, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(bytes);
        }
        return f;
    }

    /**
     * Writes the low "bits" bits of value most significant first, starting at bit position pos. It
     * only sets 1 bits into a zeroed array, with byte pos >> 3 and mask 0x80 >> (pos & 7), and
     * returns the next free bit position.
     */
    static int put(byte[] b, int pos, int value, int bits) {
        for (int i = bits - 1; i >= 0; i--, pos++)
            if ((value >> i & 1) != 0) b[pos >> 3] |= 0x80 >> (pos & 7);
        return pos;
    }

    ResultActivity open(File f) {
        Intent i = new Intent().putExtra("filePath", f.getPath());
        // setup runs create, start, resume and visible, so the list is laid out before idle runs
        // the work it posted.
        opened.add(Robolectric.buildActivity(ResultActivity.class, i).setup());
        idle();
        // The newest controller is the one just added.
        return opened.get(opened.size() - 1).get();
    }

    void assertRows(ResultActivity a, String title) {
        RecyclerView list = a.findViewById(R.id.result_recyclerview);
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_result_title)).getText().toString());
        // All seven rows are laid out at once only because of the tall screen set in @Config.
        assertEquals(7, list.getChildCount());
        for (int i = 0; i < 7; i++)
            assertEquals(a.stringArray[i], ((TextView) row(a, i).findViewById(R.id.row_result_effect_name)).getText());
    }

    View row(ResultActivity a, int i) {
        // Only rows that are bound have a view holder; a row outside the laid-out area would give
        // null here.
        return ((RecyclerView) a.findViewById(R.id.result_recyclerview)).findViewHolderForAdapterPosition(i).itemView;
    }

    View save(ResultActivity a, int i) {
        return row(a, i).findViewById(R.id.row_result_effect_save);
    }

    /** Saves effect i through its row and returns the samples of the file it leaves. */
    short[] save(ResultActivity a, int i, String name) throws Exception {
        save(a, i).performClick();
        // The progress dialog must appear, then close once the engine is done.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        waitFor(() -> !d.isShowing());
        File f = new File(dir, name);
        assertTrue(name, f.exists());
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Everything after the 44-byte header is read as 16-bit little-endian samples; an odd
        // trailing byte would be dropped.
        short[] s = new short[(b.capacity() - 44) / 2];
        b.position(44);
        b.asShortBuffer().get(s);
        return s;
    }

    /** Tone frequency from the sign changes. */
    static double hertz(short[] s) {
        // Zero samples are skipped, so a crossing through zero counts once and not twice.
        int changes = 0, last = 0;
        for (short v : s)
            if (v != 0) {
                if (last != 0 && (v > 0) != (last > 0)) changes++;
                last = v;
            }
        // Two sign changes per cycle, over s.length / RATE seconds; 440 changes in 4000 samples
        // give 220 cycles in half a second, that is 440 Hz.
        return changes / 2.0 * RATE / s.length;
    }

    static void idle() {
        // Runs everything posted to the main looper, such as dialog dismissals and list updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 20 s, idling the main looper each round so that what the engine
     * thread posts is handled while the test waits.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }
}
