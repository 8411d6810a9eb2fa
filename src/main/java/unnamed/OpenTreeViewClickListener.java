/*
 * Starts TreeViewActivity for a result from the settings screen when RecorderService is not
 * recording. While recording, the tap does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.SettingActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

import service.RecorderService;

public class OpenTreeViewClickListener implements View.OnClickListener{
    final SettingActivity activity;

    public OpenTreeViewClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!RecorderService.isRecording()) {

            Intent treeViewIntent = new Intent(activity,
                    TreeViewActivity.class);
            // Request code 1234 comes back to the settings activity's result callback. The tree
            // screen's confirm listeners send their path in the "location path" extra.
            activity.startActivityForResult(treeViewIntent, 1234);
        }
    }
}
