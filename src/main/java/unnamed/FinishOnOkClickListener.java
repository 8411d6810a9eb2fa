/*
 * Closes the editing activity when its dialog button is clicked, without consulting the dialog or
 * the which-button argument.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class FinishOnOkClickListener implements DialogInterface.OnClickListener {
    final RingtoneEditActivity activity;

    public FinishOnOkClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
