/*
 * Parses a RIFF WAVE header chunk by chunk until it reaches the data chunk, then streams the
 * samples once to find a peak per frame, keeping only the data's file offset. Writing builds a new
 * 44-byte header for the total length and copies sample bytes from the input file by seeking, so
 * the input file must still exist when writeRanges runs.
 */
package maker;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reader and writer for PCM WAV files (8 or 16 bits). A frame is a hundredth of a second of
 * samples; writes copy exact sample runs, the last frame holding what is left.
 */
public class CheapWAV extends CheapSoundFile {

    private int channels;
    private int bitsPerSample;
    /**
     * Bytes per sample across all channels, taken from the fmt chunk; it stays 0 until fmt is
     * read, and the data-chunk check depends on that.
     */
    private int blockAlign;
    /**
     * File offset of the first sample byte.
     */
    private long dataOffset;
    /**
     * Count of whole blocks, one sample per channel each, in the data chunk.
     */
    private long numSamples;

    @Override
    protected void read() throws IOException {
        long fileSize = inputFile.length();
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
        try {
            byte[] id = new byte[4];
            in.readFully(id);
            String riff = new String(id, "US-ASCII");
            // The RIFF size is read and ignored; the chunk walk below does not depend on it.
            in.readFully(id);
            in.readFully(id);
            if (!"RIFF".equals(riff) || !"WAVE".equals(new String(id, "US-ASCII"))) {
                throw new IOException("Not a WAV file");
            }
            // Byte position in the file, kept in step with the stream so dataOffset can be
            // recorded.
            long pos = 12;
            long dataSize = -1;
            while (dataSize < 0) {
                in.readFully(id);
                String chunk = new String(id, "US-ASCII");
                // Masked to read the size as an unsigned 32-bit value.
                long size = readInt(in) & 0xffffffffL;
                pos += 8;
                if ("fmt ".equals(chunk)) {
                    int format = readShort(in);
                    channels = readShort(in);
                    sampleRate = readInt(in);
                    readInt(in);
                    blockAlign = readShort(in);
                    bitsPerSample = readShort(in);
                    if (format != 1 || channels < 1 || sampleRate < 1 || blockAlign < 1
                            || (bitsPerSample != 8 && bitsPerSample != 16)) {
                        throw new IOException("Unsupported WAV format");
                    }
                    // Skips any extension past the 16 bytes read, plus the pad byte that keeps
                    // chunks at even offsets.
                    skip(in, size - 16 + (size & 1));
                } else if ("data".equals(chunk)) {
                    if (blockAlign == 0) {
                        throw new IOException("WAV data before its format");
                    }
                    // The loop ends with the stream at the first sample, so the gain pass below
                    // reads on without seeking.
                    dataOffset = pos;
                    // A recording cut short may leave the size at 0 or past the end of the file.
                    dataSize = size == 0 || pos + size > fileSize ? fileSize - pos : size;
                } else {
                    skip(in, size + (size & 1));
                }
                pos += size + (size & 1);
            }
            // For example, 16-bit stereo has blockAlign 4, so a 400000-byte chunk holds 100000
            // samples; a trailing partial block is dropped.
            numSamples = dataSize / blockAlign;
            // The max with 1 keeps rates under 100 Hz from giving 0 samples per frame.
            samplesPerFrame = Math.max(1, sampleRate / 100);
            // Rounds up: at 44100 Hz there are 441 samples per frame, so 100000 samples give 227
            // frames, the last holding 334.
            numFrames = (int) ((numSamples + samplesPerFrame - 1) / samplesPerFrame);
            frameGains = new int[numFrames];
            for (int frame = 0; frame < numFrames; frame++) {
                int samples = (int) Math.min(samplesPerFrame, numSamples - (long) frame * samplesPerFrame);
                int gain = 0;
                for (int s = 0; s < samples; s++) {
                    // Only the first channel is read; 8-bit unsigned samples are centred and
                    // shifted into the 16-bit range, so byte 0 becomes -32768.
                    int value = bitsPerSample == 16 ? (short) readShort(in) : in.readUnsignedByte() - 128 << 8;
                    gain = Math.max(gain, Math.abs(value));
                    // Skips the remaining channels of the block.
                    skip(in, blockAlign - bitsPerSample / 8);
                }
                frameGains[frame] = gain;
                // On cancel, later frames keep gain 0 while numFrames stays at the full count.
                if (frame % 100 == 0 && !report((double) frame / numFrames)) {
                    break;
                }
            }
        } catch (EOFException e) {
            throw new IOException("Truncated WAV file", e);
        } finally {
            in.close();
        }
    }

    @Override
    protected void writeRanges(File outputFile, int[] ranges) throws IOException {
        ranges = clampRanges(ranges);
        long total = 0;
        for (int i = 0; i < ranges.length; i += 2) {
            // Counts samples rather than frames, because sampleEnd cuts the last frame to its
            // partial length.
            total += sampleEnd(ranges[i] + ranges[i + 1]) - sampleEnd(ranges[i]);
        }
        long dataBytes = total * blockAlign;
        byte[] header = new byte[44];
        putText(header, 0, "RIFF");
        // The RIFF size leaves out the 8 bytes of "RIFF" and this size field.
        putInt(header, 4, (int) (36 + dataBytes));
        putText(header, 8, "WAVEfmt ");
        putInt(header, 16, 16);
        // The low half is format 1 (PCM) and the high half is the channel count, both
        // little-endian like the rest of the header.
        putInt(header, 20, 1 | channels << 16);
        putInt(header, 24, sampleRate);
        // Byte rate, which is samples per second times bytes per block.
        putInt(header, 28, sampleRate * blockAlign);
        putInt(header, 32, blockAlign | bitsPerSample << 16);
        putText(header, 36, "data");
        putInt(header, 40, (int) dataBytes);
        RandomAccessFile in = new RandomAccessFile(inputFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            out.write(header);
            byte[] buffer = new byte[65536];
            for (int i = 0; i < ranges.length; i += 2) {
                long from = sampleEnd(ranges[i]) * blockAlign;
                long left = sampleEnd(ranges[i] + ranges[i + 1]) * blockAlign - from;
                // from is counted from the start of the data chunk, not from the start of the
                // file.
                in.seek(dataOffset + from);
                while (left > 0) {
                    int n = (int) Math.min(buffer.length, left);
                    // readFully throws if the input file has become shorter since read.
                    in.readFully(buffer, 0, n);
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /** The first sample after the given number of frames. */
    private long sampleEnd(int frames) {
        // For example, with 441 samples per frame and 100000 samples, sampleEnd(227) = min(100107,
        // 100000) = 100000.
        return Math.min((long) frames * samplesPerFrame, numSamples);
    }

    private static int readShort(DataInputStream in) throws IOException {
        int lo = in.readUnsignedByte();
        // Little-endian and unsigned.
        return lo | in.readUnsignedByte() << 8;
    }

    private static int readInt(DataInputStream in) throws IOException {
        int lo = readShort(in);
        return lo | readShort(in) << 16;
    }

    private static void skip(DataInputStream in, long n) throws IOException {
        // Reads byte by byte; a zero or negative n skips nothing.
        while (n > 0) {
            in.readUnsignedByte();
            n--;
        }
    }

    private static void putText(byte[] b, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            b[at + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }
}
