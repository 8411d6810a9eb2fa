/*
 * Ends the tree view screen with RESULT_OK and a "location path" extra. The path comes from the
 * preference screen's default path rather than from the folder picked in the tree.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

public class ConfirmPathClickListener implements View.OnClickListener{
    final TreeViewActivity activity;

    public ConfirmPathClickListener(TreeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // "location path" is the same extra key that SdCardConfirmClickListener returns, so the
        // caller can read either result the same way.
        intent.putExtra("location path", SoundRecorderPreferenceActivity.getPathDefault(activity));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }
}
