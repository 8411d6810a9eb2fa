/*
 * Reacts to a tap on a folder node in the tree. It shows the node's path in the activity's path
 * view and records the node as the selection. It enables the select button only when the path
 * differs from the current one. It also picks the storage note text by whether the path lies under
 * the storage path.
 */
package unnamed;

import ItemView.IconTreeItemHolder;

import Utils.UtilsFun;

import com.unnamed.b.atv.model.TreeNode;
import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

public class FolderTreeClickListener implements TreeNode.TreeNodeClickListener {
    final TreeViewActivity activity;

    public FolderTreeClickListener(TreeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
        TreeViewActivity.getPathView(activity).setText(item.path);
        activity.selectedValue = value;
        // Re-tapping the folder that is already current leaves the button at half alpha and
        // disabled, so it cannot be confirmed again.
        if (!activity.currentPath.equals(item.path)) {
            activity.selectButton.setAlpha(1f);
            activity.selectButton.setEnabled(true);
        } else {
            activity.selectButton.setAlpha(0.5f);
            activity.selectButton.setEnabled(false);
        }
        // contains is a substring test, so the storage path and every folder below it get
        // noteStorage(activity, false); every other path gets true.
        if (item.path.contains(activity.storagePath)) {
            activity.storageNoteView.setText(UtilsFun.noteStorage(
                    activity, false));

        } else {
            activity.storageNoteView.setText(UtilsFun.noteStorage(
                    activity, true));
        }
    }
}
