/*
 * Back button of the ring-tone editor screen: marks the exit as a back click, then closes the
 * activity.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class BackButtonClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public BackButtonClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before finish so the flag already holds when the closing lifecycle callbacks run.
        activity.clickBack = true;
        activity.finish();
    }
}
