/*
 * Moves the start marker forward by 0.01 seconds and writes the new time back with two decimals
 * and a dot separator.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class StartIncrementClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public StartIncrementClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            String text = activity.getStartText(activity).getText().toString();
            // A non-numeric field throws here before anything is changed, and the catch drops it.
            double d = Double.parseDouble(text) + 0.01;
            if (d < 0) {
                d = 0;
            }
            activity.setStartPos(activity, activity.getWaveform(activity).secondsToPixels(d));
            // Example: 2.37 becomes 2.38, and any locale comma from format is turned into a dot so
            // the next parse works.
            activity.getStartText(activity).setText(String.format("%.2f", d).replace(",", "."));
            activity.updateSelection(activity);
            activity.updateDisplay(activity);
        } catch (Exception ex) {
        }
    }
}
