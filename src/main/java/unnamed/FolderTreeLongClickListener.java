/*
 * On a long press it only records the node's value as the activity's selection. The path view,
 * select button and storage note stay untouched, unlike a plain tap.
 */
package unnamed;

import ItemView.IconTreeItemHolder;

import com.unnamed.b.atv.model.TreeNode;
import com.gallanex.funnyvoicechanger.voiceeffects.TreeViewActivity;

public class FolderTreeLongClickListener implements TreeNode.TreeNodeLongClickListener {
    final TreeViewActivity activity;

    public FolderTreeLongClickListener(TreeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(TreeNode node, Object value) {
        IconTreeItemHolder.IconTreeItem item = (IconTreeItemHolder.IconTreeItem) value;
        // The cast on the line above throws ClassCastException for a value that is not an
        // IconTreeItem, even though the item itself is not used.
        activity.selectedValue = value;
        return true;
    }
}
