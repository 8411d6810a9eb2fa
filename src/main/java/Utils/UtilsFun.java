package Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import com.fennero.voicechanger.ResultActivity;
import com.gallanex.funnyvoicechanger.voiceeffects.R;
import com.gallanex.funnyvoicechanger.voiceeffects.SoundRecorderPreferenceActivity;

import java.io.File;
import java.text.DecimalFormat;

import service.RecorderService;

/**
 * File and storage helpers shared by the screens: free space, sizes, the SD-card folder, name
 * checks, renames and media-store refreshes, with the ad switch and the recording time label.
 */
public class UtilsFun {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    /** Characters that a file name cannot hold. */
    private static final String BAD_NAME_CHARS = "/\\:*?\"<>|";

    /**
     * Free bytes on the volume that holds dir; StatFs throws for a path it cannot read.
     */
    public static long getAvailableExternalMemorySize(String dir) {
        StatFs stat = new StatFs(dir);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * A size for people: 0 gives "0 B", 1536 gives "1.5 KB", 1048576 gives "1 MB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), SIZE_UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + SIZE_UNITS[unit];
    }

    /**
     * Lets the media store see the file or folder at path, so other apps and the lists find it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * True for an existing, non-empty .wav or .mp3 file: the formats the effects engine reads.
     */
    public static boolean isOkEffect(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        File file = new File(path);
        return (lower.endsWith(".wav") || lower.endsWith(".mp3")) && file.isFile() && file.length() > 0;
    }

    /**
     * Deletes the effect screen's temporary output (and its "_.wav" side file) left in the save
     * folder by a run that did not finish.
     */
    public static void deleteOldFileTest() {
        if (RecorderService.pathLocationTemp == null) {
            return;
        }
        String base = RecorderService.pathLocationTemp + "/" + ResultActivity.TOH_TEST_SAVE;
        new File(base + ".wav").delete();
        new File(base + "_.wav").delete();
    }

    /**
     * Finds a removable volume (an app files folder after the primary one, outside storageRoot)
     * and sets RecorderService.pathExtSDCard to the save folder on it, created; null when there
     * is none.
     */
    public static void creatFolderExtSDCard(Context context, String storageRoot) {
        RecorderService.pathExtSDCard = null;
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir != null && !dir.getPath().startsWith(storageRoot)) {
                File folder = new File(dir, context.getString(R.string.end_of_path_save_recorded));
                if (folder.isDirectory() || folder.mkdirs()) {
                    RecorderService.pathExtSDCard = folder.getPath();
                }
            }
        }
    }

    /**
     * Stores the free space of storageRoot, readable, in RecorderService.storageMemorySDCard.
     */
    public static void checkSpaceAndSaveValue(Context context, String storageRoot, int bitrate) {
        long free;
        try {
            free = getAvailableExternalMemorySize(storageRoot);
        } catch (IllegalArgumentException e) {
            free = 0;
        }
        RecorderService.storageMemorySDCard = readableFileSize(free);
    }

    /**
     * The note under a save path: internal storage, or the SD card.
     */
    public static CharSequence noteStorage(Context context, boolean sdCard) {
        return context.getText(sdCard ? R.string.label_sd_card
                : R.style.TextAppearance_AppCompat_Widget_PopupMenu_Large);
    }

    /**
     * True when name cannot be a file name: empty, or holding a character such as / : * ? " < > |
     * or a control character.
     */
    public static boolean isInvalidFileName(String name) {
        if (name.trim().isEmpty()) {
            return true;
        }
        for (char c : name.toCharArray()) {
            if (c < ' ' || BAD_NAME_CHARS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the current save folder still exists.
     */
    public static boolean folderIsExists() {
        return RecorderService.pathLocationTemp != null && new File(RecorderService.pathLocationTemp).isDirectory();
    }

    /**
     * The size of a WAV recording of the given seconds at the chosen bitrate (header included).
     */
    public static long getFileSize(Context context, int seconds) {
        return 44 + (long) seconds * SoundRecorderPreferenceActivity.getBitrate(context) / 8;
    }

    /**
     * Ads are not part of this build, so no screen loads them.
     */
    public static boolean isShowAdView() {
        return false;
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 75 gives "01:15".
     */
    public static String getTimeFromSecond(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Renames saveDir + oldName to saveDir + newName; both names start with "/".
     */
    public static boolean renameFile(String saveDir, String oldName, String newName) {
        return new File(saveDir + oldName).renameTo(new File(saveDir + newName));
    }
}
