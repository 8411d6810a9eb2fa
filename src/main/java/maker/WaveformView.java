/*
 * Holds the gains, frame count and frame rate taken from a sound file, and converts between
 * pixels, frames and time at the current zoom. onDraw paints the selection band, then one bar per
 * visible pixel column scaled against the file's largest gain, then the playback line. start, end,
 * offset and playback are pixels in one shared space, so setZoomLevel rescales them together.
 * Touches only go to the listener; the view changes no position by itself.
 */
package maker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a sound file's frame gains, the selection and the playback position. Positions are
 * pixels from the start of the file; zoom level L shows 2^(L-4) pixels per frame.
 */
public class WaveformView extends View {

    /** Gets drags on the waveform, as raw screen x coordinates. */
    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);
    }

    private static final int ZOOM_LEVELS = 6;

    private final Paint wavePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private WaveformListener listener;
    private int[] gains;
    /**
     * Starts at 1 so the division in onDraw never divides by zero, even when every gain is 0.
     */
    private int maxGain;
    private int numFrames;
    /**
     * For example, 100 for a 44100 Hz WAV with 441 samples per frame, or about 38.3 for MPEG-1
     * audio at 44100 Hz.
     */
    private double framesPerSecond;
    /**
     * Level 4 is one pixel per frame; level 0 is 1/16 of a pixel and level 5 is 2 pixels.
     */
    private int zoomLevel = 4;
    private int start;
    private int end;
    /**
     * The file pixel shown at the view's left edge.
     */
    private int offset;
    /**
     * A value of -1 hides the playback line.
     */
    private int playback = -1;
    private float density = 1f;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff202020);
        wavePaint.setColor(0xff909090);
        selectedPaint.setColor(0xffffffff);
        selectionPaint.setColor(0xff2e4f8f);
        playbackPaint.setColor(0xffffd000);
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        gains = soundFile.getFrameGains();
        numFrames = soundFile.getNumFrames();
        // Must be set before the conversions below are used, since they divide by this rate.
        framesPerSecond = (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
        maxGain = 1;
        for (int i = 0; i < numFrames; i++) {
            maxGain = Math.max(maxGain, gains[i]);
        }
        invalidate();
    }

    private double pixelsPerFrame() {
        return Math.pow(2, zoomLevel - 4);
    }

    public int maxPos() {
        // Truncated; for example, 1000 frames at level 2 give 250 pixels.
        return (int) (numFrames * pixelsPerFrame());
    }

    public int secondsToPixels(double seconds) {
        // Rounds to the nearest pixel; at 100 frames per second and level 4, 1.234 s gives 123.
        return (int) (seconds * framesPerSecond * pixelsPerFrame() + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * framesPerSecond * pixelsPerFrame() / 1000 + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond * pixelsPerFrame());
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    /** The frame at a pixel; the last pixel stands for the end of the file. */
    public int pixelsToFrames(int pixels) {
        // Rounds to the nearest frame, so at level 2 pixel 10 gives frame 40.
        return pixels >= maxPos() ? numFrames : (int) (pixels / pixelsPerFrame() + 0.5);
    }

    public void zoomIn() {
        setZoomLevel(zoomLevel + 1);
    }

    public void zoomOut() {
        setZoomLevel(zoomLevel - 1);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Sets the zoom level, scaling the selection and keeping the centre of the view in place. */
    public void setZoomLevel(int level) {
        level = Math.max(0, Math.min(ZOOM_LEVELS - 1, level));
        double scale = Math.pow(2, level - zoomLevel);
        zoomLevel = level;
        start = (int) (start * scale + 0.5);
        // end is capped at maxPos after scaling.
        end = Math.min((int) (end * scale + 0.5), maxPos());
        int half = getWidth() / 2;
        // Keeps the pixel under the view's centre in the centre: offset 50, width 400, going from
        // level 4 to 5 gives (250 * 2) - 200 = 300. Negative results clamp to 0.
        offset = Math.max(0, (int) ((offset + half) * scale) - half);
        invalidate();
    }

    /** The highest zoom level at which the whole file fits the view's width. */
    public int fitZoomLevel() {
        int level = ZOOM_LEVELS - 1;
        // For example, 1000 frames in 400 pixels: levels 5 to 3 are too wide, so level 2 (250
        // pixels) is returned; level 0 is returned even when it still does not fit.
        while (level > 0 && numFrames * Math.pow(2, level - 4) > getWidth()) {
            level--;
        }
        return level;
    }

    public void recomputeHeights(float density) {
        this.density = density;
        playbackPaint.setStrokeWidth(2 * density);
        invalidate();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
        invalidate();
    }

    public void setSelectionColor(int color) {
        selectionPaint.setColor(color);
        invalidate();
    }

    /** The playback position in pixels, or -1 when nothing plays. */
    public void setPlayback(int pos) {
        playback = pos;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gains == null) {
            return;
        }
        int height = getHeight();
        float middle = height / 2f;
        // Drawn first so the bars paint over it.
        canvas.drawRect(start - offset, 0, end - offset, height, selectionPaint);
        double perFrame = pixelsPerFrame();
        for (int x = 0; x < getWidth() && offset + x < maxPos(); x++) {
            int first = (int) ((offset + x) / perFrame);
            // Below level 4 a column covers several frames and takes their largest gain; above it
            // several columns share one frame, and first + 1 keeps at least one frame per column.
            int last = Math.min(numFrames, Math.max(first + 1, (int) ((offset + x + 1) / perFrame)));
            int gain = 0;
            for (int f = first; f < last; f++) {
                gain = Math.max(gain, gains[f]);
            }
            // A floor of one density unit keeps silence visible, and the margin of two density
            // units keeps peaks off the edges.
            float half = Math.max(density, (middle - 2 * density) * gain / maxGain);
            // Columns inside the selection are drawn with the selected paint.
            boolean selected = offset + x >= start && offset + x < end;
            canvas.drawLine(x, middle - half, x, middle + half, selected ? selectedPaint : wavePaint);
        }
        if (playback >= 0) {
            canvas.drawLine(playback - offset, 0, playback - offset, height, playbackPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // Raw coordinates do not depend on where the view sits on screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.waveformTouchStart(event.getRawX());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            listener.waveformTouchMove(event.getRawX());
        }
        return true;
    }
}
