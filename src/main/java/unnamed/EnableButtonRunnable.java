/*
 * Re-enables NewMainActivity's action button when run, so it must be posted to the UI thread. A
 * null filePath skips the file lookup.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import java.io.File;

public class EnableButtonRunnable implements Runnable {
    final NewMainActivity activity;
    final String filePath;

    public EnableButtonRunnable(NewMainActivity newMainActivity, String filePath) {
        this.activity = newMainActivity;
        this.filePath = filePath;
    }

    public void run() {
        NewMainActivity.getActionButton(this.activity).setEnabled(true);
        if (this.filePath != null) {
            File file = new File(this.filePath);
            // The size check has no effect
            if (file.exists() && file.length() < 1024L) {
            }
        }
    }
}
