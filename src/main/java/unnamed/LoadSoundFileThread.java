/*
 * Reads the activity's file into a CheapSoundFile on a worker thread, passing load progress to the
 * given listener. The outcome goes back through the activity's handler as posted runnables:
 * unsupported file, loaded, or failed. The progress dialog is dismissed in each of the three
 * outcomes before anything is posted.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.util.Locale;

import maker.CheapSoundFile;

public class LoadSoundFileThread extends Thread {
    final RingtoneEditActivity activity;
    final CheapSoundFile.ProgressListener progressListener;

    public LoadSoundFileThread(RingtoneEditActivity activity, CheapSoundFile.ProgressListener progressListener) {
        super();
        this.activity = activity;
        this.progressListener = progressListener;
    }

    public void run() {
        try {
            activity.setSoundFile(activity, CheapSoundFile.create(activity.getFile(activity).getAbsolutePath(), progressListener));

            // A null sound file is reported to the user as unsupported instead of opening the
            // editor.
            if (activity.getSoundFile(activity) == null) {
                activity.getProgressDialog(activity).dismiss();
                String[] components = activity.getFile(activity).getName().toLowerCase(Locale.getDefault())
                        .split("\\.");
                String err;
                // The error names the last dot-separated part of the lowercased name: song.MP3
                // gives mp3. A name with no dot, such as readme, gets the generic unsupported-file
                // message instead.
                if (components.length < 2) {
                    err = activity.getResources().getString(R.string.msg_unsupported_file);
                } else {
                    err = activity.getResources().getString(R.string.msg_unsupported_extension) + " " +
                            components[components.length - 1];
                }
                activity.getHandler(activity).post(new UnsupportedExtensionRunnable(this, err));
                return;
            }
            activity.getProgressDialog(activity).dismiss();
            // The loading flag is cleared when the dialog is cancelled, so a cancelled load closes
            // the activity instead of finishing setup.
            if (activity.isLoading(activity)) {
                activity.getHandler(activity).post(new LoadCompletedRunnable(this));
            } else {
                activity.finish();
            }
        } catch (final Exception e) {
            // Any exception during reading dismisses the dialog, posts the failure runnable and
            // closes the activity.
            activity.getProgressDialog(activity).dismiss();
            activity.getHandler(activity).post(new LoadFailedRunnable(this));
            activity.finish();
        }
    }
}
