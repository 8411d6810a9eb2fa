package Adapter;

import Utils.FileInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallanex.funnyvoicechanger.voiceeffects.ListFileActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The recordings of ListFileActivity. A row's tap plays its file and its options button opens
 * the options dialog. searchByName narrows the shown rows to the names that contain the text.
 */
public class FileListAdapter extends ArrayAdapter<FileInfo> {
    /** Path of the file in the player, "" when none. */
    public String filePlay = "";
    final ListFileActivity activity;
    final List<FileInfo> allFiles;

    public FileListAdapter(ListFileActivity activity, List<FileInfo> files) {
        super(activity, R.layout.item_list_file, R.id.item_list_file_name, new ArrayList<FileInfo>(files));
        this.activity = activity;
        this.allFiles = files;
    }

    /** Shows only the files whose name contains name, ignoring case; "" shows them all. */
    public void searchByName(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        List<FileInfo> found = new ArrayList<FileInfo>();
        for (FileInfo info : allFiles) {
            if (info.getFile().getName().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(info);
            }
        }
        setNotifyOnChange(false);
        clear();
        addAll(found);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.item_list_file_name)).setText(getItem(position).getFile().getName());
        view.setOnClickListener(v -> ListFileActivity.playItem(activity, position));
        view.findViewById(R.id.item_list_file_options).setOnClickListener(v -> ListFileActivity.showOptionsDialog(activity, position));
        return view;
    }
}
