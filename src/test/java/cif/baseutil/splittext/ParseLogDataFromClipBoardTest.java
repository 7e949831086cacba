/*
 * Puts tab-separated text on the system clipboard and checks what ParseLogDataFromClipBoard reads
 * back from it. The text is a name row headed by the depth column, an optional unit row, then rows
 * of a depth and curve values. The parse helper writes the clipboard, creates a fresh parser and
 * runs parseLogData, then returns the parser so each test can query it.
 */
package cif.baseutil.splittext;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ParseLogDataFromClipBoardTest {

    /**
     * The parser's refusal messages are looked up here, so the tests compare keys rather than
     * fixed wording.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("cif/baseutil/splittext/Bundle");

    private static ParseLogDataFromClipBoard parse(String text, boolean expected) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        ParseLogDataFromClipBoard parser = new ParseLogDataFromClipBoard();
        // On a mismatch the parser's own last error becomes the failure message, which shows why
        // parsing went the other way.
        assertEquals(expected, parser.parseLogData(), parser.getLastError());
        return parser;
    }

    @Test
    void logCurvesFromTheClipboard() {
        // Five depths from 100 to 102 in steps of 0.5, with the unit row m, API, mV under DEPT, GR
        // and SP.
        ParseLogDataFromClipBoard parser = parse("DEPT\tGR\tSP\nm\tAPI\tmV\n100\t1\t5\n100.5\t2\t6\n101\t3\t7\n101.5\t4\t8\n102\t5\t9\n", true);
        // Called first, before any other depth getter.
        assertTrue(parser.isLogCurve());
        assertEquals(100, parser.getStartDepth(), 1e-9);
        assertEquals(102, parser.getEndDepth(), 1e-9);
        assertEquals(0.5, parser.getDepthLevel(), 1e-9);
        // The depth column is not counted, so DEPT, GR and SP give two curves.
        assertEquals(2, parser.getLogCount());
        assertEquals("SP", parser.getName(1));
        assertEquals("API", parser.getUnit(0));
        // Index 1 is SP, the second column after the depth.
        assertArrayEquals(new float[]{5, 6, 7, 8, 9}, parser.getData(1), 1e-6f);

        // No unit row, and depths that are not evenly spaced.
        parser = parse("DEPT\tGR\n100\t1\n100.5\t2\n103\t3\n103.5\t4\n104\t5\n", true);
        // The steps here are 0.5, 2.5, 0.5 and 0.5, so the depths are not evenly spaced.
        assertFalse(parser.isLogCurve());
        assertNull(parser.getUnit(0));
        // A gap doubles the average step, so the smallest step is taken.
        assertEquals(0.5, parser.getDepthLevel(), 1e-9);
    }

    @Test
    void aDashAloneIsNoNumber() {
        // GR marks a missing value with "-", so it is no curve; SP still is.
        ParseLogDataFromClipBoard parser = parse("DEPT\tGR\tSP\n100\t1\t5\n100.5\t-\t6\n", true);
        // Only SP is left, so it moves to index 0.
        assertEquals(1, parser.getLogCount());
        assertArrayEquals(new float[]{5, 6}, parser.getData(0), 1e-6f);
    }

    @Test
    void aBlankLastCellIsAGap() {
        ParseLogDataFromClipBoard parser = parse("DEPT\tGR\tSP\n100\t1\t5\n100.5\t2\t\n101\t3\t7\n", true);
        // The empty SP cell in the second row reads back as -99999.
        assertArrayEquals(new float[]{5, -99999, 7}, parser.getData(1), 1e-6f);
    }

    @Test
    void badClipboardTextIsRefusedWithItsMessage() {
        // In order: a data row with fewer cells than the name row, text with no name row, and a
        // depth that is not a number.
        assertEquals(BUNDLE.getString("ParseLogDataFromClipBoard.parseDataError2"),
                parse("DEPT\tGR\n100\t1\n100.5\n", false).getLastError());
        assertEquals(BUNDLE.getString("ParseLogDataFromClipBoard.parseDataError3"),
                parse("100\t1\n100.5\t2\n", false).getLastError());
        assertEquals(BUNDLE.getString("ParseLogDataFromClipBoard.parseDataError5"),
                parse("DEPT\tGR\nx\t1\n100.5\t2\n", false).getLastError());
    }
}
