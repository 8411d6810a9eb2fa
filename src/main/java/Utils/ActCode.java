package Utils;

/**
 * Codes shared by the screens: the broadcast that the file list sends when it renames or
 * deletes a file, its extra, and the main screen's menu actions.
 */
public class ActCode {
    public static final String ACTION_MODIFY_FILE = "com.gallanex.funnyvoicechanger.voiceeffects.MODIFY_FILE";
    public static final String BROADCAT_MODIFY_FILE_NEW_NAME = "modify_file_new_name";
    public static final int CODE_MENU_DELETE_FILE = 3;
}
