package Utils;

import java.io.File;

/**
 * One audio file found by the storage scan. The scan passes no values for the flags and the
 * string, so only the file is kept.
 */
public class FileInfo {
    private final File file;

    public FileInfo(File file, boolean selected, String label, boolean playing, boolean checked) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
