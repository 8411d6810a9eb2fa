/*
 * Moves the start marker back by 0.01 seconds, never below zero, converting to pixels through the
 * waveform and refreshing the text, selection and display.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class StartDecrementClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public StartDecrementClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            String text = activity.getStartText(activity).getText().toString();
            // Parsing happens before any change, so invalid text throws and the empty catch makes
            // the click a no-op.
            double d = Double.parseDouble(text) - 0.01;
            // Example: 0.00 would drop to -0.01, so it stays at 0 and the field shows 0.00.
            if (d < 0) {
                d = 0;
            }
            activity.setStartPos(activity, activity.getWaveform(activity).secondsToPixels(d));
            activity.getStartText(activity).setText(String.format("%.2f", d).replace(",", "."));
            activity.updateSelection(activity);
            activity.updateDisplay(activity);
        } catch (Exception ex) {
        }
    }
}
