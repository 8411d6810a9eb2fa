/*
 * Posted by LoadSoundFileThread to run the activity's load-finished step on the handler thread.
 */
package unnamed;

class LoadCompletedRunnable implements Runnable {
    final LoadSoundFileThread owner;

    LoadCompletedRunnable(LoadSoundFileThread owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.onLoadFinished(owner.activity);
    }
}
