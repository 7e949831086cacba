/*
 * Builds a GroupColumnTable whose header has a 'Group' label over 'A' and 'B' in columns 0 and 1,
 * with 'C' in row 0 of column 2. It shows the table and checks the bounds of each header label.
 * The table is built and laid out on the event thread, which also saves the first two column
 * widths. The bounds are then read again after column 0 is widened, to check that 'Group' and 'B'
 * follow the resize.
 */
package cif.baseutil.components;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.Test;

class GroupColumnTableTest {

    private GroupColumnTable table;

    /**
     * Returns the bounds of the header's JLabel with exactly this text, or null if there is none;
     * if several labels match, the last one wins.
     */
    private Rectangle bounds(String text) throws Exception {
        Rectangle[] found = new Rectangle[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : table.getTableHeader().getComponents()) {
                if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
                    found[0] = c.getBounds();
                }
            }
        });
        return found[0];
    }

    @Test
    void groupLabelSpansItsColumnsAndFollowsResizing() throws Exception {
        JFrame frame = new JFrame();
        int[] widths = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            table = new GroupColumnTable(3, 4);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.addHeader("Group", 0, 0, 2);
            table.addHeader("A", 0, 1);
            table.addHeader("B", 1, 1);
            table.addHeader("C", 2, 0);
            frame.add(new JScrollPane(table));
            frame.setSize(500, 200);
            frame.setVisible(true);
            frame.validate();
            TableColumnModel columns = table.getColumnModel();
            widths[0] = columns.getColumn(0).getWidth();
            widths[1] = columns.getColumn(1).getWidth();
            // Two header rows of 20 pixels each give the 40-pixel header height.
            assertEquals(40, table.getTableHeader().getHeight());
        });
        try {
            assertEquals(new Rectangle(0, 0, widths[0] + widths[1], 20), bounds("Group"));
            assertEquals(new Rectangle(widths[0], 20, widths[1], 20), bounds("B"));
            // C is expected in row 0 after the group, with column 0's width, since all three
            // columns start at the same default width.
            assertEquals(new Rectangle(widths[0] + widths[1], 0, widths[0], 20), bounds("C"));

            SwingUtilities.invokeAndWait(() -> table.getColumnModel().getColumn(0).setPreferredWidth(widths[0] + 60));
            // The header labels pick up the column resize only later, so this polls up to 250
            // times at 20 ms, five seconds in all, before the assertions decide.
            for (int i = 0; i < 250 && bounds("Group").width != widths[0] + 60 + widths[1]; i++) {
                Thread.sleep(20);
            }
            assertEquals(new Rectangle(0, 0, widths[0] + 60 + widths[1], 20), bounds("Group"));
            assertEquals(new Rectangle(widths[0] + 60, 20, widths[1], 20), bounds("B"));
        } finally {
            // Disposing in finally keeps a failed assertion from leaving the frame open.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
