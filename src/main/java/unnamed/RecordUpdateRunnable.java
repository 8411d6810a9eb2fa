/*
 * UI-thread work for each recording timer tick: it shows the elapsed time and file size for
 * RecorderService.count, then either advances the count or stops the timers when the save folder
 * is gone.
 */
package unnamed;

import Utils.UtilsFun;

import com.gallanex.funnyvoicechanger.voiceeffects.NewMainActivity;

import service.RecorderService;

class RecordUpdateRunnable implements Runnable {
    final RecordUpdateTimerTask task;

    RecordUpdateRunnable(RecordUpdateTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The count is shown before it is incremented, so the first tick with count 0 shows zero
        // time.
        NewMainActivity.getTimeView(task.activity).setText(UtilsFun.getTimeFromSecond(RecorderService.count));
        NewMainActivity.getFileSizeView(task.activity).setText(NewMainActivity.formatFileSize(
                UtilsFun.getFileSize(NewMainActivity.getAppContext(task.activity), RecorderService.count)));
        // A missing folder during recording stops the timers, resets the clock text and leaves the
        // count as it is.
        if (RecorderService.isRecording() && !UtilsFun.folderIsExists()) {
            NewMainActivity.stopTimers(task.activity);
            NewMainActivity.getTimeView(task.activity).setText("00:00");
        } else {
            NewMainActivity.onRecordTick(task.activity);
            RecorderService.count++;
        }
    }
}
