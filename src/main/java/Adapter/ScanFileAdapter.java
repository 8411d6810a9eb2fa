/*
 * Shows the files found by ScanFileActivity's scan. The adapter keeps the list passed in, not a
 * copy, and getListFile returns that same list. Each row shows the file's name and its parent
 * folder, both read again on every getView, so edits to the list appear once the list is told its
 * data changed.
 */
package Adapter;

import Utils.FileInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallanex.funnyvoicechanger.voiceeffects.R;
import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The files found by ScanFileActivity's scan: name and path a row. A tap or a long tap opens the
 * row's dialog (ScanFileActivity.showDialogOnLongClick).
 */
public class ScanFileAdapter extends BaseAdapter {
    final ScanFileActivity activity;
    final ArrayList<FileInfo> listFile;

    public ScanFileAdapter(ScanFileActivity activity, ArrayList<FileInfo> listFile) {
        this.activity = activity;
        this.listFile = listFile;
    }

    public List<FileInfo> getListFile() {
        return listFile;
    }

    @Override
    public int getCount() {
        return listFile.size();
    }

    @Override
    public Object getItem(int position) {
        return listFile.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they move when rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; its texts and both listeners are set again every
        // time, so a reused row never keeps the file or handlers of its earlier position.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_scan_file, parent, false);
        ((TextView) view.findViewById(R.id.item_scan_file_name)).setText(listFile.get(position).getFile().getName());
        ((TextView) view.findViewById(R.id.item_scan_file_path)).setText(listFile.get(position).getFile().getParent());
        view.setOnClickListener(v -> activity.showDialogOnLongClick(position));
        view.setOnLongClickListener(v -> {
            activity.showDialogOnLongClick(position);
            // Returning true consumes the long tap, so the plain click listener does not also fire
            // and the dialog opens only once.
            return true;
        });
        return view;
    }
}
