package unnamed;

import Adapter.ScanFileAdapter;

import Utils.FileInfo;

import android.os.AsyncTask;

import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

import java.util.ArrayList;

/**
 * Builds the file list off the main thread while saveDialog is shown, then attaches the adapter on
 * the main thread.
 */
public class LoadFilesTask extends AsyncTask<Void, Void, Void> {
    final ScanFileActivity activity;

    LoadFilesTask(ScanFileActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadFiles(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        updateUi(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.saveDialog.show();
    }

    protected Void loadFiles(Void... params) {
        ArrayList<FileInfo> listfile = new ArrayList<FileInfo>();
        ArrayList<FileInfo> listShow = new ArrayList<FileInfo>();
        try {
            listfile = activity.getFiles();
            // any failure while sorting ends the load without touching the adapter
            try {
                listShow = activity.sortByName(true,
                        activity.getListFiles(listfile));
            } catch (Exception ex) {
                return null;
            }
            // The adapter is replaced only while the activity is resumed. Otherwise the previous
            // adapter stays.
            if (activity.resumed)
                activity.fileAdapter = new ScanFileAdapter(activity, listShow);
        } catch (IllegalArgumentException e) {
            // A null adapter makes updateUi skip attaching it.
            activity.fileAdapter = null;
        } catch (Exception eb) {

        }

        return null;
    }

    protected void updateUi(Void result) {
        // The dialog closes whenever it still shows on a resumed screen. The list gets its adapter,
        // and the action is disabled, only when there is an adapter; a failed load keeps the
        // action for another try.
        if (activity.resumed && activity.saveDialog != null && activity.saveDialog.isShowing()) {
            if (activity.fileAdapter != null) {
                activity.fileListView.setAdapter(activity.fileAdapter);
                activity.actionButton.setEnabled(false);
            }
            activity.saveDialog.dismiss();
        }
    }
}
