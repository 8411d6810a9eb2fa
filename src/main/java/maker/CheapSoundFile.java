package maker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A sound file cut into frames: the reader for its format gives the frame count, the length of a
 * frame and one gain per frame for the waveform, and writes runs of whole frames into a new file.
 * Positions and lengths passed to the Write methods are frame numbers.
 */
public abstract class CheapSoundFile {

    /**
     * Told how far a read has come. Returning false cancels the read.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    protected ProgressListener progressListener;
    protected File inputFile;
    protected int numFrames;
    protected int samplesPerFrame;
    protected int sampleRate;
    protected int[] frameGains;

    /**
     * Reads path with the reader for its extension (.wav or .mp3), or the WAV reader for an .mp3
     * that holds WAV data, as saved effects do. Returns null for any other extension; throws when
     * the file cannot be read or is not of its format.
     */
    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        String name = path.toLowerCase(Locale.US);
        CheapSoundFile soundFile;
        if (name.endsWith(".wav") || name.endsWith(".mp3") && isRiff(path)) {
            soundFile = new CheapWAV();
        } else if (name.endsWith(".mp3")) {
            soundFile = new CheapMP3();
        } else {
            return null;
        }
        soundFile.progressListener = listener;
        soundFile.inputFile = new File(path);
        soundFile.read();
        return soundFile;
    }

    private static boolean isRiff(String path) {
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            return in.read(magic) == 4 && new String(magic, StandardCharsets.US_ASCII).equals("RIFF");
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads inputFile; the reader stops early when progressListener cancels. */
    protected abstract void read() throws IOException;

    /** Writes the runs of frames given as (start, length) pairs, one after the other. */
    protected abstract void writeRanges(File outputFile, int[] ranges) throws IOException;

    /** Byte offset of a frame that a player can start from, or -1 if the format has none. */
    public int getSeekableFrameOffset(int frame) {
        return -1;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Writes the frames start .. start+length-1. */
    public void WriteFile(File outputFile, int start, int length) throws IOException {
        writeRanges(outputFile, new int[]{start, length});
    }

    /** Writes the frames start .. start+length-1 without the middle run midStart .. midStart+midLength-1. */
    public void WriteFileMiddle(File outputFile, int start, int length, int midStart, int midLength)
            throws IOException {
        int midEnd = midStart + midLength;
        writeRanges(outputFile, new int[]{start, midStart - start, midEnd, start + length - midEnd});
    }

    /** Writes the frames start .. start+length-1 with the run dupStart .. dupStart+dupLength-1 twice. */
    public void WriteFileDuplicate(File outputFile, int start, int length, int dupStart, int dupLength)
            throws IOException {
        writeRanges(outputFile, new int[]{start, dupStart + dupLength - start, dupStart, start + length - dupStart});
    }

    /** Clamps each (start, length) pair to the frames that exist. */
    protected int[] clampRanges(int[] ranges) {
        int[] out = new int[ranges.length];
        for (int i = 0; i < ranges.length; i += 2) {
            int start = Math.max(0, Math.min(ranges[i], numFrames));
            int end = Math.max(start, Math.min(ranges[i] + ranges[i + 1], numFrames));
            out[i] = start;
            out[i + 1] = end - start;
        }
        return out;
    }

    protected boolean report(double fraction) {
        return progressListener == null || progressListener.reportProgress(fraction);
    }
}
