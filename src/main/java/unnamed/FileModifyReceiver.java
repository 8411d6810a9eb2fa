/*
 * Receives file-change broadcasts: a new file name updates the recorder service's path, while an
 * absent or empty name is handled as a deletion.
 */
package unnamed;

import Utils.ActCode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import service.RecorderService;

public class FileModifyReceiver extends BroadcastReceiver {
    final NewMainActivity activity;

    public FileModifyReceiver(NewMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized, so two broadcasts on this receiver are not handled at the same time; a null
     * intent is ignored.
     */
    public synchronized void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String filePathNew = intent.getExtras().getString(ActCode.BROADCAT_MODIFY_FILE_NEW_NAME);
            // No new name means the file was deleted
            if (filePathNew == null || filePathNew.length() <= 0) {
                // Runs the delete menu action on the activity and clears the recorder
                // notification, leaving the stored path unchanged.
                NewMainActivity.handleMenuAction(activity, ActCode.CODE_MENU_DELETE_FILE);
                RecorderService.removeNotification(context);
                return;
            }
            RecorderService.setFilePath(filePathNew);
        }
    }
}
