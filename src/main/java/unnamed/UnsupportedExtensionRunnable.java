/*
 * Shows the unsupported-extension alert built by LoadSoundFileThread, passing a fresh Exception
 * since no real one was thrown.
 */
package unnamed;

class UnsupportedExtensionRunnable implements Runnable {
    final LoadSoundFileThread owner;
    final String message;

    UnsupportedExtensionRunnable(LoadSoundFileThread owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        owner.activity.showErrorAlert(owner.activity, "UnsupportedExtension", message, new Exception());
    }
}
