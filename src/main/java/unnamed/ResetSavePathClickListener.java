/*
 * Dialog button that sets the saved recording path back to the default path and closes the dialog;
 * nothing else on screen is refreshed here.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

public class ResetSavePathClickListener implements View.OnClickListener {
    final NewMainActivity activity;
    final Dialog dialog;

    public ResetSavePathClickListener(NewMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SoundRecorderPreferenceActivity.setChangSavePath(NewMainActivity.getAppContext(activity), SoundRecorderPreferenceActivity.getPathDefault(NewMainActivity.getAppContext(activity)));
        dialog.dismiss();
    }
}
