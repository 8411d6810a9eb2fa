/*
 * Moves the end marker back by one hundredth of a second, clamped at zero, then syncs the text
 * field, the selection and the display.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class EndDecrementClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public EndDecrementClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            String text = activity.getEndText(activity).getText().toString();
            // A non-numeric text throws here, before any state changes, and the empty catch drops
            // it, so the click has no effect.
            double d = Double.parseDouble(text) - 0.01;
            if (d < 0) {
                d = 0;
            }
            activity.setEndPos(activity, activity.getWaveform(activity).secondsToPixels(d));
            // Example: 1.50 becomes 1.49. The replace turns a locale comma, as in 1,49, into a dot
            // so the next parse succeeds.
            activity.getEndText(activity).setText(String.format("%.2f", d).replace(",", "."));
            activity.updateSelection(activity);
            activity.updateDisplay(activity);
        } catch (Exception ex) {
        }
    }
}
