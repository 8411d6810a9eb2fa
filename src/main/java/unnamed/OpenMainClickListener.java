/*
 * Starts the main screen from the scan screen on click, using the same left and right slide
 * animations as the list button.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

public class OpenMainClickListener implements View.OnClickListener {
    final ScanFileActivity activity;

    public OpenMainClickListener(ScanFileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent i = new Intent(activity, NewMainActivity.class);
        activity.startActivity(i);
        // Called after startActivity so these animations replace the default ones for this
        // transition.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
