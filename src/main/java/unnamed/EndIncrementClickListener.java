/*
 * Moves the end marker forward by one hundredth of a second, but only while the new pixel position
 * does not pass the activity's maximum position.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class EndIncrementClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public EndIncrementClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            String text = activity.getEndText(activity).getText().toString();
            // Parsing comes first, so a non-numeric field throws before anything changes, and the
            // empty catch turns the click into a no-op.
            double d = Double.parseDouble(text) + 0.01;
            // Adding 0.01 can only land below zero if the field already held a negative value.
            if (d < 0) {
                d = 0;
            }

            // Only move the end marker while it stays within the maximum position
            if (activity.getMaxPos(activity) >= activity.getWaveform(activity).secondsToPixels(d)) {
                activity.setEndPos(activity, activity.getWaveform(activity).secondsToPixels(d));
                // Formatting to two decimals and swapping any comma for a dot keeps the field
                // parseable by the next click.
                activity.getEndText(activity).setText(String.format("%.2f", d).replace(",", "."));
                activity.updateSelection(activity);
                activity.updateDisplay(activity);
            }
        } catch (Exception ex) {
        }
    }
}
