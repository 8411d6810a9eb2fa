/*
 * Orders FileInfo entries by the file's name. The ascending flag only swaps which side is
 * compared. compare casts both arguments, so any other type throws ClassCastException.
 */
package unnamed;

import Utils.FileInfo;

import com.gallanex.funnyvoicechanger.voiceeffects.ScanFileActivity;

import java.util.Comparator;

public class FileNameComparator implements Comparator {
    final ScanFileActivity activity;
    final boolean ascending;

    public FileNameComparator(ScanFileActivity activity, boolean ascending) {
        this.activity = activity;
        this.ascending = ascending;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareNames((FileInfo) obj1, (FileInfo) obj2);
    }

    public int compareNames(FileInfo f1, FileInfo f2) {
        // String.compareTo is case-sensitive, so "Z.mp3" sorts before "a.mp3". Descending swaps
        // the operands: for "a" and "b" it returns a positive value, which puts "b" first.
        if (ascending)
            return f1.getFile().getName().compareTo(f2.getFile()
                    .getName());
        else
            return f2.getFile().getName().compareTo(f1.getFile()
                    .getName());

    }
}
