/*
 * Button listener that closes the given dialog on click; the NewMainActivity reference is stored
 * but never read.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    final NewMainActivity activity;
    final Dialog dialog;

    public DismissDialogClickListener(NewMainActivity newMainActivity, Dialog dialog) {
        this.activity = newMainActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
