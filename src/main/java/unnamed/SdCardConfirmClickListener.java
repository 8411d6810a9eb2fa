/*
 * Handles OK in the external storage folder dialog. It reads the path view again. If the path is
 * exactly the external storage root, it appends the activity's folderName. The activity then
 * finishes with that path as "location path".
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

class SdCardConfirmClickListener implements View.OnClickListener {
    final SelectFolderClickListener owner;
    final Dialog dialog;

    SdCardConfirmClickListener(SelectFolderClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        String selectPath = TreeViewActivity.getPathView(owner.activity).getText().toString();
        String locationPath = selectPath;

        // Only an exact match gets folderName appended. For example, a root of "/sdcard" with
        // folderName "Rec" returns "/sdcard/Rec", while "/sdcard/Music" is returned as it stands.
        if (selectPath.equals(sdCardPath)) {
            locationPath = locationPath + "/" + owner.activity.folderName;
        }

        Intent intent = new Intent();
        intent.putExtra("location path", locationPath);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        // The result is set before finish so the caller receives it. The dialog is dismissed after
        // finishing the activity that owns it.
        owner.activity.finish();
        dialog.dismiss();
    }
}
