package maker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A start or end marker over the waveform; dragging it tells its listener how far the finger is.
 */
public class MarkerView extends View {

    /** Gets the drags of a marker, as raw screen x coordinates. */
    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float x);

        void markerTouchMove(MarkerView marker, float x);
    }

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            listener.markerTouchStart(this, event.getRawX());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            listener.markerTouchMove(this, event.getRawX());
        }
        return true;
    }
}
