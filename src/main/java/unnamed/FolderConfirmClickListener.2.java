package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

/**
 * OK button of the ordinary folder dialog. It returns the same result shape as the SD-card
 * confirmation.
 */
class FolderConfirmClickListener implements View.OnClickListener {
    final SelectFolderClickListener owner;
    final Dialog dialog;

    FolderConfirmClickListener(SelectFolderClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If the storage root is "/storage/emulated/0" and folderName is "Rec", selecting that
        // root returns "/storage/emulated/0/Rec". Any other selection is returned unchanged.
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        String selectPath = TreeViewActivity.getPathView(owner.activity).getText().toString();
        String locationPath = selectPath;

        if (selectPath.equals(sdCardPath)) {
            locationPath = locationPath + "/" + owner.activity.folderName;
        }

        Intent intent = new Intent();
        intent.putExtra("location path", locationPath);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
        dialog.dismiss();
    }
}
