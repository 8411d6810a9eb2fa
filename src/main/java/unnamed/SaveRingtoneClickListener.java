/*
 * Editor save button: it saves only while the edited file is still on disk, and if the file has
 * gone the editor closes and a short message is shown.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.gallanex.funnyvoicechanger.voiceeffects.RingtoneEditActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.io.File;

public class SaveRingtoneClickListener implements View.OnClickListener {
    final RingtoneEditActivity activity;

    public SaveRingtoneClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (new File(RingtoneEditActivity.getFilePath(activity)).exists()) {
            RingtoneEditActivity.saveRingtone(activity);
            return;
        }
        activity.finish();
        // The toast uses the activity as its context after finish has been called.
        Toast.makeText(activity, activity.getString(R.string.msg_editor_file_missing), Toast.LENGTH_SHORT).show();
    }
}
