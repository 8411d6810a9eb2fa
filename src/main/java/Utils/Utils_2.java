package Utils;

import java.io.File;

/**
 * Small helpers: the ad switch, the recording time label and renaming inside the save folder.
 */
public class Utils_2 {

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
