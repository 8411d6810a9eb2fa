/*
 * Touch listener returning false for every event, so touches pass through to the view's default
 * handling; the stored activity is never read.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class NoOpTouchListener implements View.OnTouchListener {
    final ListFileActivity activity;

    public NoOpTouchListener(ListFileActivity fileActivity) {
        this.activity = fileActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
