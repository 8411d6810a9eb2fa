/*
 * Loads a whole MPEG audio layer III file into memory, walks it header by header to record each
 * frame's byte offset, length and first-granule global gain, and later copies chosen frames back
 * out unchanged. read must run before writeRanges or getSeekableFrameOffset, since both index the
 * arrays it fills, and frameLength and readBits both read the shared data buffer.
 */
package maker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reader and writer for MPEG audio layer III files, by frames: it finds each frame header, takes
 * the frame's global gain from its side information, and writes whole frames.
 */
public class CheapMP3 extends CheapSoundFile {

    /**
     * Kilobit rates for MPEG-1, by the header's 4-bit bitrate index; index 0 (free format) and
     * index 15 are rejected in frameLength.
     */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    /**
     * Kilobit rates for MPEG-2 and MPEG-2.5, indexed the same way.
     */
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG-1 rates by the 2-bit rate index; MPEG-2 halves them and MPEG-2.5 quarters them, so
     * index 0 gives 22050 or 11025 Hz.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private byte[] data;
    private int[] frameOffsets;
    private int[] frameLengths;

    @Override
    protected void read() throws IOException {
        data = new byte[(int) inputFile.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(inputFile));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        int pos = 0;
        // An ID3v2 tag at the start: "ID3", version, flags, then a size of 4 x 7 bits.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Each of the four size bytes holds 7 bits, and the 10-byte tag header is added on
            // top, so scanning starts just after the tag.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        // Starts with room for one frame per 100 bytes; the arrays double whenever they fill.
        int capacity = Math.max(16, data.length / 100);
        frameOffsets = new int[capacity];
        frameLengths = new int[capacity];
        frameGains = new int[capacity];
        while (pos + 4 <= data.length) {
            int length = frameLength(pos);
            // A header counts only when the next frame, or the end of the file, follows it.
            if (length <= 0 || pos + length > data.length
                    || (pos + length + 4 <= data.length && frameLength(pos + length) <= 0
                    && !(data[pos + length] == 'T' && data[pos + length + 1] == 'A' && data[pos + length + 2] == 'G'))) {
                // Moving one byte at a time lets the scan resync after junk or a false sync word.
                pos++;
                continue;
            }
            if (numFrames == frameOffsets.length) {
                frameOffsets = java.util.Arrays.copyOf(frameOffsets, numFrames * 2);
                frameLengths = java.util.Arrays.copyOf(frameLengths, numFrames * 2);
                frameGains = java.util.Arrays.copyOf(frameGains, numFrames * 2);
            }
            // The version bit is set for MPEG-1, which has 1152 samples per frame and a longer
            // side-info layout than MPEG-2 and MPEG-2.5.
            boolean v1 = (data[pos + 1] & 0x08) != 0;
            // Channel mode 3 is single channel, which shortens the side info.
            boolean mono = (data[pos + 3] & 0xc0) == 0xc0;
            // Set again for every frame, so the last frame's rate is the one kept if frames
            // differ.
            sampleRate = SAMPLE_RATES[(data[pos + 2] >> 2) & 3] >> (v1 ? 0 : (data[pos + 1] & 0x10) != 0 ? 1 : 2);
            samplesPerFrame = v1 ? 1152 : 576;
            // A protection bit of 0 means a 2-byte CRC follows the 4-byte header, which pushes the
            // side info to byte 6.
            int sideInfo = pos + ((data[pos + 1] & 1) == 0 ? 6 : 4);
            // Bits before the first granule's global gain: main_data_begin, private bits, scfsi,
            // part2_3_length and big_values.
            int gainBit = v1 ? (mono ? 39 : 41) : (mono ? 30 : 31);
            // For example, MPEG-1 stereo reads bits 41 to 48 of the side info: the last 7 bits of
            // its byte 5 and the first bit of byte 6.
            frameGains[numFrames] = readBits(sideInfo, gainBit, 8);
            frameOffsets[numFrames] = pos;
            frameLengths[numFrames] = length;
            numFrames++;
            pos += length;
            // Progress is reported every 200 frames; a cancel keeps the frames found so far.
            if (numFrames % 200 == 0 && !report((double) pos / data.length)) {
                break;
            }
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frames found");
        }
    }

    /** The length in bytes of a layer III frame whose header starts at pos, or 0 if none does. */
    private int frameLength(int pos) {
        int b1 = data[pos + 1] & 0xff, b2 = data[pos + 2] & 0xff;
        // Rejects anything that lacks the 11-bit sync, has a layer other than III, or has the
        // reserved version value.
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || (b1 & 0x06) != 0x02 || (b1 & 0x18) == 0x08) {
            return 0;
        }
        int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
        if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        boolean v1 = (b1 & 0x08) != 0;
        int rate = SAMPLE_RATES[rateIndex] >> (v1 ? 0 : (b1 & 0x10) != 0 ? 1 : 2);
        int bitrate = (v1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
        // For example, MPEG-1 at 128 kbit/s and 44100 Hz with no padding gives 144 * 128000 /
        // 44100 = 417 bytes; the padding bit adds one more.
        return (v1 ? 144 : 72) * bitrate / rate + ((b2 >> 1) & 1);
    }

    /**
     * Reads count bits, most significant first, beginning bit bits past byte start; bytes past the
     * end read as zero, so side info cut off by the end of the file still yields a value.
     */
    private int readBits(int start, int bit, int count) {
        int value = 0;
        for (int i = bit; i < bit + count; i++) {
            int at = start + i / 8;
            int b = at < data.length ? data[at] & 0xff : 0;
            value = value << 1 | (b >> (7 - i % 8)) & 1;
        }
        return value;
    }

    @Override
    public int getSeekableFrameOffset(int frame) {
        // Returns -1 for any frame outside the range that was read.
        return frame >= 0 && frame < numFrames ? frameOffsets[frame] : -1;
    }

    @Override
    protected void writeRanges(File outputFile, int[] ranges) throws IOException {
        // Clamping keeps the frame loop inside numFrames; each frame is copied whole from the
        // in-memory buffer.
        ranges = clampRanges(ranges);
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            for (int i = 0; i < ranges.length; i += 2) {
                for (int f = ranges[i]; f < ranges[i] + ranges[i + 1]; f++) {
                    out.write(data, frameOffsets[f], frameLengths[f]);
                }
            }
        } finally {
            out.close();
        }
    }
}
