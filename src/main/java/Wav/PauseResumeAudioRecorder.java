/*
 * Records microphone audio into a WAV file on a background thread. startRecording writes a zeroed
 * 44-byte header and starts writeLoop, which reads 16-bit samples, scales them by the gain and
 * appends them. pauseRecording and resumeRecording stop and restart the AudioRecord and switch
 * state under lock, and writeLoop waits on lock while paused. stopRecording joins the thread, then
 * rewrites the header with the final byte count. The calls go in this order: the setters,
 * startRecording, any pauses and resumes, then stopRecording.
 */
package Wav;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.LocalBroadcastManager;

import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit PCM from the microphone into a WAV file and can pause and resume; nothing is
 * written while paused. It applies the gain level of SoundRecorderPreferenceActivity.getVolume
 * and reports its start, stop and failures on the "com.android.misoundrecorder.broadcast" local
 * broadcast ("is_recording", "error_code").
 */
public class PauseResumeAudioRecorder {
    /**
     * state starts IDLE; startRecording sets RECORDING, pause and resume switch between RECORDING
     * and PAUSED, and stopRecording ends in STOPPED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    /** error_code: the microphone could not be opened. */
    public static final int ERROR_START = 1;
    /** error_code: the file could not be written. */
    public static final int ERROR_WRITE = 2;
    public static final String BROADCAST = "com.android.misoundrecorder.broadcast";
    private static final int HEADER_SIZE = 44;

    private final Context context;
    /**
     * Guards each state change, each AudioRecord stop or start, and each buffer write, so a pause
     * or stop never lands halfway through a write. writeLoop also waits on it while paused.
     */
    private final Object lock = new Object();
    private String audioFile;
    private int channel = AudioFormat.CHANNEL_IN_MONO;
    private int sampleRate = 44100;
    /**
     * volatile so that getCurrentState, which takes no lock, still sees the latest value from any
     * thread.
     */
    private volatile int state = STATE_IDLE;
    private AudioRecord audioRecord;
    private RandomAccessFile output;
    private Thread thread;
    /**
     * Bytes of samples written so far. stopRecording puts this value in the header's size fields.
     */
    private long dataBytes;
    private float gain = 1f;

    public PauseResumeAudioRecorder(Context context) {
        this.context = context;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getCurrentState() {
        return state;
    }

    /**
     * Opens the microphone and the file and starts writing. Bad settings, a microphone that
     * cannot be opened or a file that cannot be created throw IllegalArgumentException.
     */
    public void startRecording() {
        // A zero or negative result from getMinBufferSize means this rate and channel setting
        // cannot be recorded.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT);
        if (audioFile == null || bufferSize <= 0) {
            throw new IllegalArgumentException("Cannot record " + audioFile + " at " + sampleRate + " Hz");
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            report("error_code", ERROR_START);
            throw new IllegalArgumentException("The microphone could not be opened");
        }
        try {
            output = new RandomAccessFile(audioFile, "rw");
            // setLength(0) truncates an older file at the same path. The zeroed header reserves
            // the 44 bytes that stopRecording fills in at the end.
            output.setLength(0);
            output.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            audioRecord.release();
            report("error_code", ERROR_WRITE);
            throw new IllegalArgumentException(e);
        }
        int level = SoundRecorderPreferenceActivity.getVolume(context);
        // Example: level 5 gives gain 2 and level 10 gives gain 3; level 0 or below leaves the
        // samples unscaled.
        gain = level > 0 ? 1f + level / 5f : 1f;
        dataBytes = 0;
        audioRecord.startRecording();
        // The state is set before the thread starts, because writeLoop returns at once when it
        // finds any state other than RECORDING or PAUSED.
        state = STATE_RECORDING;
        thread = new Thread(this::writeLoop, "PauseResumeAudioRecorder");
        thread.start();
        report("is_recording", true);
    }

    public void pauseRecording() {
        synchronized (lock) {
            if (state == STATE_RECORDING) {
                state = STATE_PAUSED;
                audioRecord.stop();
            }
        }
    }

    public void resumeRecording() {
        synchronized (lock) {
            if (state == STATE_PAUSED) {
                audioRecord.startRecording();
                state = STATE_RECORDING;
                // Wakes writeLoop from its wait in the paused loop so it reads again.
                lock.notifyAll();
            }
        }
    }

    /**
     * Stops, waits for the last samples to be written and completes the WAV header.
     */
    public void stopRecording() {
        synchronized (lock) {
            if (state != STATE_RECORDING && state != STATE_PAUSED) {
                return;
            }
            // The state is checked and set under the lock, so a second stop returns early. A stop
            // while paused also wakes the waiting writer, which then sees STOPPED and ends.
            state = STATE_STOPPED;
            audioRecord.stop();
            lock.notifyAll();
        }
        try {
            // Waiting for the writer first means dataBytes is final and no sample write can follow
            // the header rewrite.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        try {
            output.seek(0);
            // Only CHANNEL_IN_STEREO counts as two channels; any other setting is written as mono.
            output.write(wavHeader(dataBytes, sampleRate, channel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1));
            output.close();
        } catch (IOException e) {
            report("error_code", ERROR_WRITE);
        }
        report("is_recording", false);
    }

    private void writeLoop() {
        // 4096 samples per read. Each 16-bit sample takes two bytes, low byte first, as WAV needs.
        short[] samples = new short[4096];
        byte[] bytes = new byte[samples.length * 2];
        while (true) {
            synchronized (lock) {
                while (state == STATE_PAUSED) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (state != STATE_RECORDING) {
                    return;
                }
            }
            // The read runs outside the lock, so pause and stop are not held up while it blocks.
            int count = audioRecord.read(samples, 0, samples.length);
            synchronized (lock) {
                // Samples read across a pause or a stop are dropped.
                if (state != STATE_RECORDING || count <= 0) {
                    continue;
                }
                for (int i = 0; i < count; i++) {
                    // Scales, then clamps to the 16-bit range. With gain 2, a sample of 20000
                    // gives 40000, clipped to 32767, and -20000 gives -32768.
                    int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i] * gain)));
                    bytes[2 * i] = (byte) value;
                    bytes[2 * i + 1] = (byte) (value >> 8);
                }
                try {
                    output.write(bytes, 0, count * 2);
                    dataBytes += count * 2;
                } catch (IOException e) {
                    // Nothing more is written; stopRecording still completes the header.
                    report("error_code", ERROR_WRITE);
                    return;
                }
            }
        }
    }

    /**
     * The 44-byte header of a 16-bit PCM WAV file holding dataBytes of samples.
     */
    private static byte[] wavHeader(long dataBytes, int sampleRate, int channels) {
        byte[] header = new byte[HEADER_SIZE];
        putString(header, 0, "RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes after this field plus the
        // data. For example, 88200 data bytes give 88236.
        putInt(header, 4, (int) (36 + dataBytes));
        putString(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        // Two 16-bit fields packed low half first: format 1 (PCM), then the channel count.
        putInt(header, 20, 1 | channels << 16);
        putInt(header, 24, sampleRate);
        // Byte rate: 44100 Hz mono gives 88200 bytes a second.
        putInt(header, 28, sampleRate * channels * 2);
        // Block align (channels × 2 bytes) goes in the low half, and 16 bits per sample in the
        // high half.
        putInt(header, 32, channels * 2 | 16 << 16);
        putString(header, 36, "data");
        putInt(header, 40, (int) dataBytes);
        return header;
    }

    private static void putString(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] target, int offset, int value) {
        // Little-endian: the lowest byte goes first, as every WAV integer field needs.
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private void report(String key, Object value) {
        Intent intent = new Intent(BROADCAST);
        // Any value that is not a Boolean is cast to Integer. So is_recording goes out as a
        // boolean extra and error_code as an int extra.
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, (Integer) value);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
