package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * OK button of the "folder could not be created" dialog. It only closes the dialog, so the picker
 * stays open for another choice.
 */
class FolderNotFoundClickListener implements View.OnClickListener {
    final SelectFolderClickListener owner;
    final Dialog dialog;

    FolderNotFoundClickListener(SelectFolderClickListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
