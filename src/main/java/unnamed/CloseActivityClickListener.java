/*
 * Finishes the tree view activity when its view is tapped; nothing is passed back to the caller
 * here.
 */
package unnamed;

import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

public class CloseActivityClickListener implements View.OnClickListener{
    final TreeViewActivity activity;

    public CloseActivityClickListener(TreeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
