package com.gallanex.funnyvoicechanger.voiceeffects;

import ItemView.IconTreeItemHolder;

import Utils.UtilsFun;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import service.RecorderService;

import unnamed.CloseActivityClickListener;
import unnamed.ConfirmPathClickListener;
import unnamed.FolderTreeClickListener;
import unnamed.FolderTreeLongClickListener;
import unnamed.SelectFolderClickListener;

/**
 * Folder picker opened from SettingActivity (request 1234): a folder tree of external storage,
 * and of the SD-card folder when there is one. It returns the chosen folder under
 * "location path".
 */
public class TreeViewActivity extends Activity {
    /** The save-folder name, appended to a chosen folder that does not end with it. */
    public String folderName;
    /** The save folder in use; picking it again dims and disables the select button. */
    public String currentPath;
    public View selectButton;
    public Object selectedValue;
    public TextView storageNoteView;
    public String storagePath;
    private TextView pathView;

    public static TextView getPathView(TreeViewActivity activity) {
        return activity.pathView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tree_view);
        folderName = getString(R.string.end_of_path_save_recorded);
        storagePath = Environment.getExternalStorageDirectory().toString();
        currentPath = SoundRecorderPreferenceActivity.getChangSavePath(this);

        pathView = findViewById(R.id.tree_path);
        pathView.setText(currentPath);
        storageNoteView = findViewById(R.id.tree_storage_note);
        storageNoteView.setText(UtilsFun.noteStorage(this, !currentPath.contains(storagePath)));
        // Nothing is picked yet: the path shown is the folder in use.
        selectButton = findViewById(R.id.tree_select);
        selectButton.setAlpha(0.5f);
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(new SelectFolderClickListener(this));
        findViewById(R.id.tree_default).setOnClickListener(new ConfirmPathClickListener(this));
        findViewById(R.id.tree_close).setOnClickListener(new CloseActivityClickListener(this));

        TreeNode root = TreeNode.root();
        root.addChild(new TreeNode(new IconTreeItemHolder.IconTreeItem(storagePath)).setExpanded(true));
        if (RecorderService.pathExtSDCard != null) {
            root.addChild(new TreeNode(new IconTreeItemHolder.IconTreeItem(RecorderService.pathExtSDCard)));
        }
        AndroidTreeView treeView = new AndroidTreeView(this, root);
        treeView.setDefaultViewHolder(IconTreeItemHolder.class);
        treeView.setDefaultContainerStyle(com.unnamed.b.atv.R.style.TreeNodeStyle);
        treeView.setDefaultNodeClickListener(new FolderTreeClickListener(this));
        treeView.setDefaultNodeLongClickListener(new FolderTreeLongClickListener(this));
        ((FrameLayout) findViewById(R.id.tree_container)).addView(treeView.getView());
    }
}
