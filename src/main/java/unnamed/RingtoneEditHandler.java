/*
 * Handler that takes a message's obj as the text and arg1 as an argument, storing the argument
 * before the text is shown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;

public class RingtoneEditHandler extends Handler {
    final RingtoneEditActivity activity;

    public RingtoneEditHandler(RingtoneEditActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message response) {
        // obj must be a CharSequence or null, otherwise this cast throws a ClassCastException.
        CharSequence message = (CharSequence) response.obj;
        activity.setMessageArgument(activity, response.arg1);
        activity.showMessageText(activity, message);
    }
}
