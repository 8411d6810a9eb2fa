package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.R;

/**
 * Posted when loading the sound file threw: shows the failure alert, which closes the editor.
 */
class LoadFailedRunnable implements Runnable {
    final LoadSoundFileThread owner;

    LoadFailedRunnable(LoadSoundFileThread owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.showErrorAlert(owner.activity, "ReadError",
                owner.activity.getResources().getText(R.string.editor_load_failed),
                new Exception());
    }
}
