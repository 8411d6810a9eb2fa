package ItemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallanex.funnyvoicechanger.voiceeffects.R;
import com.unnamed.b.atv.model.TreeNode;

import java.io.File;
import java.util.Arrays;

/**
 * One folder row of TreeViewActivity's tree. When the row is made, the folder's visible
 * subfolders become its child nodes, so the tree reads each level only when it is shown.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tree_node, null, false);
        File folder = new File(value.path);
        // The top-level rows show the whole storage path, the others the folder's name.
        ((TextView) view.findViewById(R.id.tree_node_name))
                .setText(node.getLevel() <= 1 ? value.path : folder.getName());
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    node.addChild(new TreeNode(new IconTreeItem(file.getPath())));
                }
            }
        }
        return view;
    }

    /** The value of a folder node: the folder's path. */
    public static class IconTreeItem {
        public String path;

        public IconTreeItem(String path) {
            this.path = path;
        }
    }
}
