/*
 * Restores ListFileActivity's action button to enabled and fully opaque, then invalidates it so it
 * redraws; because it touches views, it must run on the UI thread.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;

public class EnableViewRunnable implements Runnable {
    final ListFileActivity activity;

    public EnableViewRunnable(ListFileActivity listFileActivity) {
        this.activity = listFileActivity;
    }

    public void run() {
        ListFileActivity.getActionButton(this.activity).setEnabled(true);
        ListFileActivity.getActionButton(this.activity).setAlpha(1.0f);
        ListFileActivity.getActionButton(this.activity).invalidate();
    }
}
