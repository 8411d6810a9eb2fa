package unnamed;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.gallanex.funnyvoicechanger.voiceeffects.MicroAudjustActivity;

/**
 * Runs once, on the first layout of the microphone screen, and then detaches itself from the
 * root layout.
 */
public class MicroAudjustGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MicroAudjustActivity activity;
    final LinearLayout rootLayout;

    public MicroAudjustGlobalLayoutListener(MicroAudjustActivity activity, LinearLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    @Override
    public void onGlobalLayout() {
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
