/*
 * Main-screen button that opens the file list screen with a slide-in transition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

public class OpenFileListClickListener implements View.OnClickListener {
    final NewMainActivity activity;

    public OpenFileListClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is set before the new activity starts, so it already holds when this activity
        // pauses.
        activity.isHomeChanger = true;
        Intent intent = new Intent(activity, ListFileActivity.class);
        activity.startActivity(intent);
        // Must follow startActivity directly for the slide animations to apply to this transition.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
