/*
 * Posted after a save to pass the owning thread's text, path and flag, plus the written file, to
 * the activity. Any Throwable is printed and not rethrown.
 */
package unnamed;

import java.io.File;

class SaveCompletedRunnable implements Runnable {
    final SaveSoundFileThread owner;
    final File file;

    SaveCompletedRunnable(SaveSoundFileThread owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public void run() {
        try {
            owner.activity.onSaveCompleted(owner.activity, owner.text, owner.path, file, owner.flag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
