/*
 * Checks the text FormatBuff builds for numeric, comma, delimiter and character formats, with each
 * case tracing one format over one value.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The \% formats of a list header, which give the text that the list sorts by.
 */
public class FormatBuffTest {

    private static String f(String fmt, String value) {
        return new FormatBuff(fmt, value).toString();
    }

    @Test
    public void numericFormatsPadFromTheRight() {
        assertEquals("007", f("999", "7"));
        // 9 pads with zeros, Z pads with spaces, and # drops unused places.
        assertEquals("  7", f("ZZ9", "7"));
        assertEquals("7", f("##9", "7"));
        assertEquals("  12", f("ZZZ9", "0012"));
        assertEquals("digits beyond the format are dropped", "34", f("99", "1234"));
    }

    @Test
    public void commasAreWrittenAndReadInNumbers() {
        // Digits fill from the right: 4, 3 and 2, then the comma, then 1 and a leading space.
        assertEquals(" 1,234", f("ZZ,Z99", "1234"));
        assertEquals("a comma without digits takes the fill before it", "     5", f("ZZ,ZZ9", "5"));
        assertEquals(" 1234", f("ZZZZ9", "1,234"));
        assertEquals("a leading comma stops the number", "0", f("9", ",5"));
    }

    @Test
    public void delimitersSplitTheValueBetweenRuns() {
        // The -d/ suffix names the delimiter, so 3 and 7 fill separate runs.
        assertEquals("03/07", f("99/99 -d/", "3/7"));
        assertEquals("without a delimiter the first run takes all", "37/00", f("99/99", "37"));
    }

    @Test(timeout = 5000)
    public void formatScannerEndsAfterAHashRun() {
        // Only checks that scanning this mixed format ends within the timeout.
        new ExpFormat("##9,ZZ9 AA-", "5");
    }

    @Test
    public void characterFormatsTakeLeadingText() {
        assertEquals("ab ", f("CCC", "ab"));
        assertEquals(" ab", f("AAA", "ab"));
        assertEquals("abc", f("S", "abc"));
        assertEquals("x-05", f("C-99", "x5"));
        assertEquals("text the format leaves is put back", "a00", f("C99", "ab5"));
    }
}
