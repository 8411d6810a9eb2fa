/*
 * When the load dialog is cancelled, this clears the activity's loading flag.
 * SoundFileProgressListener returns that flag to the sound-file reader, and LoadSoundFileThread
 * checks it afterwards.
 */
package unnamed;

import android.content.DialogInterface;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class CancelLoadListener implements DialogInterface.OnCancelListener {
    final RingtoneEditActivity activity;

    public CancelLoadListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.setLoading(activity, false);
    }
}
