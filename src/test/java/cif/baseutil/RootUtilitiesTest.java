/*
 * Checks number extraction from text, a sorted list without duplicates, string splitting and
 * wildcard filtering, and dialog placement from the screen's right edge.
 */
package cif.baseutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Comparator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RootUtilitiesTest {

    @Test
    void numbersAreParsedOutOfText() {
        // With true, a sign directly before digits is kept and a dot splits numbers, so 4.5 gives
        // 4 and 5.
        assertArrayEquals(new Integer[]{-12, 3, 4, 5}, ParseNumbericString.parseInt("a-12b+3 4.5", true));
        // With false signs are dropped, so -12-3 gives 12 and 3.
        assertArrayEquals(new Integer[]{12, 3}, ParseNumbericString.parseInt("-12-3", false));
        // Doubles keep fractions and exponents in either case of e.
        assertArrayEquals(new Double[]{-1.25, 0.015, 2e3}, ParseNumbericString.parseDouble("x=-1.25; 1.5e-2,2E3", true));
    }

    @Test
    void sortedListStaysSortedWithoutDuplicates() {
        SortedArrayList<String> list = new SortedArrayList<>(Comparator.reverseOrder());
        assertTrue(list.add("b"));
        list.add(new String[]{"a", "c", "b"});
        // A duplicate is refused with false, and the reverse comparator keeps c, b, a.
        assertFalse(list.add("c"));
        assertEquals(List.of("c", "b", "a"), list);
        // Positional insert throws, so only the sorting add can grow the list.
        assertThrows(UnsupportedOperationException.class, () -> list.add(0, "z"));
    }

    @Test
    void stringsAreSplitAndFiltered() {
        // A run of delimiters, here two tabs and a semicolon, yields no empty parts.
        assertArrayEquals(new String[]{"a", "b", "c"}, StringFilterUtil.splitString("a;b\t\t;c",
                new String[]{StringFilterUtil.SEMICOLON_DELIMITER_TYPE, StringFilterUtil.TAB_DELIMITER_TYPE}));
        assertArrayEquals(new String[]{"1", "2"}, StringFilterUtil.splitString("1, 2", ",\\s*"));
        assertArrayEquals(new String[]{"GR", "gr_2"}, StringFilterUtil.getFilterStrings(new String[]{"GR", "gr_2", "AC"}, "g*"));
        // getFilterStrings matched GR to g*, but isStringMatched with false as its third argument
        // does not.
        assertFalse(StringFilterUtil.isStringMatched("GR", "g*", false));
    }

    @Test
    void dialogIsPlacedFromRightEdgeAndKeptOnScreen() throws Exception {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
        Point[] at = new Point[2];
        SwingUtilities.invokeAndWait(() -> {
            JDialog dialog = new JDialog();
            dialog.setSize(200, 100);
            UIUtils.setDialogLocationFromRightOffset(dialog, 30);
            at[0] = dialog.getLocation();
            dialog.setSize(screen.width + 10, screen.height + 10);
            UIUtils.setDialogLocationFromRightOffset(dialog, 30);
            at[1] = dialog.getLocation();
            dialog.dispose();
        });
        // For a 200 by 100 dialog and offset 30, x is the screen's right edge minus 230 and y the
        // top plus 50.
        assertEquals(new Point(screen.x + screen.width - 230, screen.y + 50), at[0]);
        // A dialog larger than the screen goes to the screen's top-left corner.
        assertEquals(screen.getLocation(), at[1]);
    }
}
