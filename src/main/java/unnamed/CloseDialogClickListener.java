/*
 * Dialog button listener that only dismisses the dialog it is attached to; neither the stored
 * NewMainActivity nor the button index is read.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

public class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final NewMainActivity activity;

    public CloseDialogClickListener(NewMainActivity newMainActivity) {
        this.activity = newMainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
