/*
 * Shows the save-failure alert with the chosen message; error is null for the full-disk case and
 * the caught exception otherwise.
 */
package unnamed;

class WriteErrorRunnable implements Runnable {
    final SaveSoundFileThread owner;
    final CharSequence text;
    final Exception error;

    WriteErrorRunnable(SaveSoundFileThread owner, CharSequence text, Exception error) {
        this.owner = owner;
        this.text = text;
        this.error = error;
    }

    public void run() {
        owner.activity.showErrorAlert(owner.activity, "WriteError", text, error);
    }
}
