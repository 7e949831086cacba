/*
 * Puts text on the system clipboard and checks that ExcelUtil and PasteUtil split it into the same
 * table, rows at line breaks and cells at tabs. A clipboard offering no data flavor must make
 * PasteUtil show a dialog titled Paste and return null once that dialog closes.
 */
package cif.baseutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ClipboardTablesTest {

    private static void copy(Transferable contents) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
    }

    /** Both utilities read the same table from the clipboard text. */
    private static String[][] paste(String text) throws Exception {
        copy(new StringSelection(text));
        String[][] excel = ExcelUtil.getCopyedData();
        String[][] paste = PasteUtil.getInstance().getClipboardArrays();
        // Both utilities must agree before the expected table is checked.
        assertArrayEquals(excel, paste);
        return paste;
    }

    @Test
    void clipboardTextBecomesTable() throws Exception {
        assertArrayEquals(new String[][]{{"1", "2.5"}, {"x", "y"}}, paste("1\t2.5\nx\ty\n"));
    }

    @Test
    void emptyCellsQuotedCellsAndEmptyText() throws Exception {
        // Adjacent tabs give empty cells, so three tabs between 1 and 4 yield two empty strings.
        assertArrayEquals(new String[][]{{"1", "", "", "4"}}, paste("1\t\t\t4"));
        assertArrayEquals(new String[][]{{"1", "2"}, {"", "4"}}, paste("1\t2\n\t4"));
        assertArrayEquals(new String[][]{{"1", ""}, {"3", "4"}}, paste("1\t\n3\t4"));
        // A trailing newline adds no empty row, while a trailing tab keeps an empty last cell.
        assertArrayEquals(new String[][]{{"", "2"}, {"3", ""}}, paste("\t2\n3\t\n"));
        // Surrounding double quotes are dropped, and an unclosed quote keeps the text after it.
        assertArrayEquals(new String[][]{{"a", "x y", "z"}, {"b", "c", "d"}}, paste("a\t\"x y\"\tz\nb\tc\t\"d\""));
        assertArrayEquals(new String[][]{{"a", "b c"}}, paste("a\t\"b c"));
        copy(new StringSelection(""));
        // Empty text gives null from ExcelUtil but a first row with no cells from PasteUtil.
        assertNull(ExcelUtil.getCopyedData());
        assertEquals(0, PasteUtil.getInstance().getClipboardArrays()[0].length);
    }

    @Test
    void pasteReportsClipboardWithoutText() throws Exception {
        copy(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[0];
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return false;
            }

            public Object getTransferData(DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException {
                throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
            }
        });
        CompletableFuture<String[][]> result = new CompletableFuture<>();
        // Queued on the event thread because the call shows a dialog, leaving the test thread free
        // to find and close it.
        SwingUtilities.invokeLater(() -> result.complete(PasteUtil.getInstance().getClipboardArrays()));
        JDialog dialog = null;
        // Polls about ten seconds, 100 times at 100 ms, for any showing JDialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        assertEquals("Paste", dialog.getTitle());
        JDialog shown = dialog;
        // Closing it lets the pending call finish; its result must be null.
        SwingUtilities.invokeAndWait(shown::dispose);
        assertNull(result.get(10, TimeUnit.SECONDS));
    }
}
