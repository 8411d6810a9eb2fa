/*
 * Writes the selected audio to a new file on a worker thread, then reports success or failure back
 * through the activity's handler. The mode picks a plain cut, a middle variant or a duplicate
 * variant of CheapSoundFile's writers. The start, end and middle positions are turned into
 * offset-plus-length pairs. The fields are also read later by the posted runnables.
 */
package unnamed;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.io.File;

import maker.CheapSoundFile;

public class SaveSoundFileThread extends Thread {
    final RingtoneEditActivity activity;
    final int startPos;
    final int endPos;
    final int middleStart;
    final int middleEnd;
    final CharSequence text;
    final int mode;
    final String path;
    final int flag;

    /**
     * Positions are stored as given; for example, startPos 100 and endPos 400 later give the
     * writer offset 100 and length 300.
     */
    public SaveSoundFileThread(RingtoneEditActivity activity, int mode, String path, int startPos, int endPos, int middleStart, int middleEnd, CharSequence text, int flag) {
        super();
        this.activity = activity;
        this.path = path;
        this.startPos = startPos;
        this.endPos = endPos;
        this.text = text;
        this.flag = flag;
        this.middleStart = middleStart;
        this.middleEnd = middleEnd;
        this.mode = mode;
    }

    public void run() {
        final File outFile = new File(path);
        try {
            // A mode outside 0 to 2 matches no case, so nothing is written at this step.
            switch (mode) {
                case 0:
                    activity.getSoundFile(activity).WriteFile(outFile, startPos, endPos - startPos);
                    break;
                case 1:
                    // The middle range follows the same offset-plus-length rule: middleStart 150
                    // and middleEnd 250 pass offset 150 and length 100.
                    activity.getSoundFile(activity).WriteFileMiddle(outFile, startPos, endPos - startPos, middleStart, middleEnd - middleStart);
                    break;
                case 2:
                    activity.getSoundFile(activity).WriteFileDuplicate(outFile, startPos, endPos - startPos, middleStart, middleEnd - middleStart);
                    break;
            }

            // The written file is read back with a save progress listener, and any exception there
            // takes the same error path as a failed write.
            CheapSoundFile.create(path, new SaveProgressListener(this));
            activity.getProgressDialog(activity).dismiss();
            activity.getHandler(activity).post(new SaveCompletedRunnable(this, outFile));

        } catch (Exception e) {
            activity.getProgressDialog(activity).dismiss();
            Exception err = e;
            CharSequence errorMessage = null;
            // A full disk is recognised by the exception's message text. That case gets its own
            // message and passes a null exception to the alert.
            if ("No space left on device".equals(err.getMessage())) {
                errorMessage = activity.getResources().getText(R.string.msg_no_space);
                err = null;
            } else {
                errorMessage = activity.getResources().getText(R.string.msg_write_error);
            }

            activity.getHandler(activity).post(new WriteErrorRunnable(this, errorMessage, err));
        }
    }
}
