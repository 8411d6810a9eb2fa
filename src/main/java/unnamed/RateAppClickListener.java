/*
 * On tap, it calls the library method with the settings activity's context and prints any
 * exception it throws.
 */
package unnamed;

import android.view.View;

import com.banana.lib.AppSelfLib;
import com.gallanex.funnyvoicechanger.voiceeffects.SettingActivity;

public class RateAppClickListener implements View.OnClickListener {

    final SettingActivity activity;

    public RateAppClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Catching Exception keeps a failed launch from crashing the settings screen; the failure
        // only shows as a printed stack trace.
        try {
            AppSelfLib.openGooglePlayCallRecorder(activity.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
