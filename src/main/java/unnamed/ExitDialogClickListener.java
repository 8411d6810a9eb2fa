/*
 * Dialog button handler that closes the main activity, whatever button index is passed.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

public class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final NewMainActivity activity;

    public ExitDialogClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
