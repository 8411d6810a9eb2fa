/*
 * Keeps the editor's start and end markers in step with the typed time fields. After each edit,
 * the focused field's seconds are turned into waveform pixels and the display is redrawn, then the
 * time fields are updated.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class TimeFieldTextWatcher implements TextWatcher {
    final RingtoneEditActivity activity;

    public TimeFieldTextWatcher(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // Only a focused field moves its marker, so text set on an unfocused field is not parsed
        // here.
        if (RingtoneEditActivity.getStartText(activity).hasFocus()) {
            // Text that is not a number, such as an empty field, throws and is ignored, and the
            // marker stays where it was.
            try {
                RingtoneEditActivity.setStartPos(activity, RingtoneEditActivity.getWaveform(activity).secondsToPixels(
                        Double.parseDouble(RingtoneEditActivity.getStartText(activity).getText().toString())));
                RingtoneEditActivity.updateDisplay(activity);
            } catch (NumberFormatException e) {
            }
        }
        if (RingtoneEditActivity.getEndText(activity).hasFocus()) {
            try {
                // Clamp the end position to the allowed maximum
                if (RingtoneEditActivity.getMaxPos(activity) < RingtoneEditActivity.getWaveform(activity).secondsToPixels(
                        Double.parseDouble(RingtoneEditActivity.getEndText(activity).getText().toString()))) {
                    // Example: with a maximum of 800 pixels, a typed end that maps to 950 pixels
                    // sets the end to 800; the start field has no such limit.
                    RingtoneEditActivity.setEndPos(activity, RingtoneEditActivity.getMaxPos(activity));
                } else {
                    RingtoneEditActivity.setEndPos(activity, RingtoneEditActivity.getWaveform(activity).secondsToPixels(
                            Double.parseDouble(RingtoneEditActivity.getEndText(activity).getText().toString())));
                }
                RingtoneEditActivity.updateDisplay(activity);
            } catch (NumberFormatException e) {
            }
        }
        // Runs after every change, even when parsing failed or no field had focus.
        RingtoneEditActivity.updateTimeFields(activity);
    }
}
