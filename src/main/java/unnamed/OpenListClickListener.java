/*
 * Opens the file list screen from the scan screen, using a slide-in-from-left and
 * slide-out-to-right transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

public class OpenListClickListener implements View.OnClickListener {
    final ScanFileActivity activity;

    public OpenListClickListener(ScanFileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent i = new Intent(activity, ListFileActivity.class);
        activity.startActivity(i);
        // overridePendingTransition has to follow startActivity so it applies to the transition
        // just started instead of the default one.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
