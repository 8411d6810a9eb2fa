/*
 * Dialog button handler that closes the editing activity whichever button was pressed; neither the
 * dialog nor the button index is read.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class FinishOnErrorClickListener implements DialogInterface.OnClickListener {
    final RingtoneEditActivity activity;

    public FinishOnErrorClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
