/*
 * Checks the plain helpers of UtilsFun under JUnit alone, with no Android runtime: which file
 * names are refused, how byte counts and second counts become text, and which paths count as
 * usable effect input. The effect check builds real files in a temporary folder that JUnit removes
 * after each test.
 */
package Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules behind the recording screens: names, sizes, times and effect inputs. */
public class UtilsFunTest {
    /**
     * A fresh directory for each test, so files made in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nameCheckRefusesWhatAFileNameCannotHold() {
        // A space inside a name is accepted; only the blank and single-space names and the names
        // carrying a separator, wildcard, quote, bracket, pipe or newline are refused.
        assertFalse(UtilsFun.isInvalidFileName("memo 2"));
        for (String bad : new String[]{"", " ", "a/b", "a\\b", "what?", "a:b", "a*", "\"a\"", "<a>", "a|b", "a\nb"}) {
            assertTrue(bad, UtilsFun.isInvalidFileName(bad));
        }
    }

    @Test
    public void sizesAndTimesAreReadable() {
        // The size text uses the default locale's digit grouping, so US is pinned to get "1,023",
        // and the finally block restores the old default for later tests.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("0 B", UtilsFun.readableFileSize(0));
            assertEquals("1,023 B", UtilsFun.readableFileSize(1023));
            // 1536 / 1024 = 1.5, so units step by 1024, and a whole value such as 1048576 shows no
            // decimals.
            assertEquals("1.5 KB", UtilsFun.readableFileSize(1536));
            assertEquals("1 MB", UtilsFun.readableFileSize(1048576));
        } finally {
            Locale.setDefault(saved);
        }
        assertEquals("01:15", UtilsFun.getTimeFromSecond(75));
        // 75 s gives two-digit minutes and seconds; 3661 s = 1 h 1 min 1 s adds an unpadded hour
        // field.
        assertEquals("1:01:01", UtilsFun.getTimeFromSecond(3661));
    }

    @Test
    public void effectsTakeOnlyNonEmptyWavAndMp3() throws Exception {
        // The upper-case ".WAV" is accepted, so the extension check ignores case.
        File wav = folder.newFile("a.WAV");
        Files.write(wav.toPath(), new byte[10]);
        File txt = folder.newFile("a.txt");
        Files.write(txt.toPath(), new byte[10]);
        assertTrue(UtilsFun.isOkEffect(wav.getPath()));
        assertFalse(UtilsFun.isOkEffect(txt.getPath()));
        // An existing but zero-length mp3 and a path that was never created are both refused.
        assertFalse(UtilsFun.isOkEffect(folder.newFile("empty.mp3").getPath()));
        assertFalse(UtilsFun.isOkEffect(new File(folder.getRoot(), "gone.mp3").getPath()));
    }
}
