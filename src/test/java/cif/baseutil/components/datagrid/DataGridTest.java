/*
 * Swing tests for DataGrid covering text-file import, column types chosen from the header menu,
 * the cell popup menu, pasting, and the row-number header. show() builds a fresh model and grid
 * inside a 600x400 frame on the EDT. Each test then runs its steps and assertions inside
 * invokeAndWait, and close() disposes the frame. cells() flattens the whole model into one string,
 * so a single assertion can check every cell. popupItem drives the cell menu the way a right click
 * would: it finds whichever popup is now showing and clicks the item whose text matches a bundle
 * key.
 */
package cif.baseutil.components.datagrid;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataGridTest {

    /**
     * popupItem compares menu item texts with this bundle's strings, so items are found by their
     * text rather than by their position in the menu.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("cif/baseutil/components/datagrid/Bundle");

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @TempDir
    Path dir;

    private JFrame frame;
    private DataGrid grid;
    private DataGridModel model;
    private JScrollPane scrollPane;

    /**
     * Every test calls this first, because close() uses frame without a null check. invokeAndWait
     * ensures the fields are set before the test thread goes on.
     */
    private void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            model = new DataGridModel();
            scrollPane = new JScrollPane();
            grid = new DataGrid(scrollPane, model);
            scrollPane.setViewportView(grid);
            frame = new JFrame();
            frame.add(scrollPane);
            frame.setSize(600, 400);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Precondition: a cell is selected, since the click lands 2 pixels inside the selected cell's
     * rectangle. The item must be enabled before it is clicked, and the test fails with the key
     * when no item matches.
     */
    private void popupItem(String key) {
        // A right click on a selected cell opens the cell menu with its items enabled.
        Rectangle cell = grid.getCellRect(grid.getSelectedRow(), grid.getSelectedColumn(), true);
        // A single MOUSE_CLICKED event with BUTTON3 and popupTrigger false is dispatched directly,
        // with no press or release, so this relies on the grid reacting to a button-3 click.
        grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3));
        for (Component item : findPopup().getComponents()) {
            if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(BUNDLE.getString(key))) {
                assertTrue(item.isEnabled(), key);
                ((JMenuItem) item).doClick();
                return;
            }
        }
        fail(key);
    }

    /**
     * All windows are searched, because a popup may sit inside the frame or in a window of its
     * own. The first showing popup found is returned.
     */
    private JPopupMenu findPopup() {
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            JPopupMenu menu = findPopup(window);
            if (menu != null) {
                return menu;
            }
        }
        throw new AssertionError("no popup");
    }

    private static JPopupMenu findPopup(Component c) {
        // The isShowing check skips popups left hidden by earlier clicks.
        if (c instanceof JPopupMenu && c.isShowing()) {
            return (JPopupMenu) c;
        }
        if (c instanceof java.awt.Container) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                JPopupMenu found = findPopup(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Example: select(0, 1, 0, 1) on the 3x3 grid marks the top-left 2x2 block, which copies as
     * "a\tb\nd\te\n".
     */
    private void select(int row0, int row1, int col0, int col1) {
        grid.setRowSelectionInterval(row0, row1);
        grid.setColumnSelectionInterval(col0, col1);
    }

    /**
     * Cells are comma-joined and each row ends with ';', so {{a,b},{c,d}} becomes "a,b;c,d;".
     * Empty cells add nothing between the commas.
     */
    private String cells() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < model.getRowCount(); r++) {
            for (int c = 0; c < model.getColumnCount(); c++) {
                sb.append(c == 0 ? "" : ",").append(model.getValueAt(r, c));
            }
            sb.append(';');
        }
        return sb.toString();
    }

    @Test
    void openGbkTextAndSetColumnTypesFromTheHeader() throws Exception {
        Path file = dir.resolve("wells.txt");
        // The file holds a header line, a blank line, and two data rows padded with spaces and a
        // tab, and it is written in GBK. The expected cells show that runs of blanks act as one
        // separator, edge blanks are dropped, and the blank line becomes a row of empty cells.
        Files.write(file, "井名 深度   GR\n\n  A1   100.5  20\nB2 101 \t 30\n".getBytes(Charset.forName("GBK")));
        show();
        SwingUtilities.invokeAndWait(() -> {
            try {
                grid.openTextFile(file.toFile(), " ");
            } catch (Exception e) {
                // The lambda is a Runnable, so the checked exception is wrapped; invokeAndWait
                // then rethrows it and the test fails.
                throw new RuntimeException(e);
            }
            assertEquals("井名,深度,GR;,,;A1,100.5,20;B2,101,30;", cells());
            // Row 0 is the header and row 1 is blank, so the first data row is index 2.
            assertEquals(2, grid.estimateFirstDataRow());

            grid.addColumnTypeItem("Depth", DataGrid.COLUMN_TYPE_SINGLE);
            grid.addColumnTypeItem("Curve", DataGrid.COLUMN_TYPE_DEFAULT);
            // Column 0 was never given a type, and the test expects it to be named after the
            // default type item.
            assertEquals("Curve", model.getColumnName(0));
            // Left-clicking the header of columns 1 and 2 in turn opens the header menu. Its first
            // item is the type added first, "Depth", and each click assigns it.
            for (int column : new int[]{1, 2}) {
                Rectangle header = grid.getTableHeader().getHeaderRect(column);
                grid.getTableHeader().dispatchEvent(new MouseEvent(grid.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
                        header.x + 3, header.y + 3, 1, false, MouseEvent.BUTTON1));
                JMenuItem depth = (JMenuItem) grid.getTableHeaderPopmenu().getComponent(0);
                assertTrue(grid.getTableHeaderPopmenu().isVisible());
                depth.doClick();
            }
            // A single-column type moves to the column chosen last.
            assertEquals("Curve", grid.getColumnType(1));
            assertEquals("Depth", grid.getColumnType(2));
            assertEquals("Depth", grid.getColumnModel().getColumn(2).getHeaderValue());
        });
    }

    @Test
    void cellMenuEditsTheSelection() throws Exception {
        show();
        SwingUtilities.invokeAndWait(() -> {
            // The 3x3 grid holds a..i row by row.
            grid.addStringDatas(new String[][]{{"a", "b", "c"}, {"d", "e", "f"}, {"g", "h", "i"}});
            select(0, 1, 0, 1);
            popupItem("DataGrid.copy");
            assertEquals("a\tb\nd\te\n", clipboard());
            popupItem("DataGrid.cut");
            // Cut empties the copied 2x2 block and keeps the grid's shape.
            assertEquals(",,c;,,f;g,h,i;", cells());
            // The cell at (2, 1) holds "h". After clear, insertUp adds an empty row 2 and
            // insertRight adds an empty column 2, which gives the 4x4 string below; the cleared
            // cell's selection moves to (3, 1).
            select(2, 2, 1, 1);
            popupItem("DataGrid.clear");
            popupItem("DataGrid.insertUp");
            popupItem("DataGrid.insertRight");
            assertEquals(",,,c;,,,f;,,,;g,,,i;", cells());
            assertTrue(grid.isCellSelected(3, 1));
            popupItem("DataGrid.insertDown");
            popupItem("DataGrid.insertLeft");
            // insertDown and insertLeft each add one more row or column, giving 5x5.
            assertEquals(5, model.getRowCount());
            assertEquals(5, model.getColumnCount());
            select(0, 0, 4, 4);
            popupItem("DataGrid.deleteColumn");
            select(0, 0, 0, 0);
            popupItem("DataGrid.deleteRow");
            // Deleting column 4 and then row 0 leaves a 4x4 grid with only "g" remaining.
            assertEquals(",,,;,,,;g,,,;,,,;", cells());

            popupItem("DataGrid.autoSetColumnWidthes");
            popupItem("DataGrid.deleteTable");
            // After deleteTable, cells() reports a single row holding no values.
            assertEquals(";", cells());
        });
    }

    @Test
    void pasteTabSeparatedTextIntoAnEmptyGridTellsTheListener() throws Exception {
        show();
        // The list is filled on the EDT and read after invokeAndWait returns, which orders the
        // writes before the reads.
        List<int[]> anchors = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The event's source is expected to be an int[] holding the paste anchor.
            grid.addTablePasteOriginalActionListener(e -> anchors.add((int[]) e.getSource()));
            // The rows are ragged: the second row has three fields and the first has two.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("1\t2\n3\t4\t5"), null);
            grid.paste();
            // Pasting into the empty grid grows it to 2x3, pads the short row with an empty cell,
            // and selects the pasted block.
            assertEquals("1,2,;3,4,5;", cells());
            assertArrayEquals(new int[]{0, 1}, grid.getSelectedRows());
            assertArrayEquals(new int[]{0, 1, 2}, grid.getSelectedColumns());
            select(1, 1, 2, 2);
            grid.paste();
        });
        // The second paste, anchored at (1, 2), adds no entry, so only the first paste reaches the
        // listener, with anchor {0, 0}.
        assertEquals(1, anchors.size());
        assertArrayEquals(new int[]{0, 0}, anchors.get(0));
    }

    @Test
    void colouredRowsAndTheirNumbers() throws Exception {
        show();
        SwingUtilities.invokeAndWait(() -> {
            grid.addStringDatas(new String[][]{{"a"}, {"b"}, {"c"}});
            // Id 7 marks row 1. The selection is cleared next, so the selection highlight does not
            // affect the background comparison.
            grid.setRowColored(7, 1);
            grid.clearSelection();
            JList rowHeader = (JList) scrollPane.getRowHeader().getView();
            // The row header is a JList with one entry per row.
            assertEquals(3, rowHeader.getModel().getSize());
            assertNotEquals(cellBackground(0), cellBackground(1));

            // The same id moves the mark to another row.
            grid.setRowColored(7, 2);
            assertEquals(cellBackground(0), cellBackground(1));
            assertNotEquals(cellBackground(0), cellBackground(2));
        });
    }

    @Test
    void rowsAddedLaterAllGetNumbers() throws Exception {
        show();
        SwingUtilities.invokeAndWait(() -> {
            String[][] rows = new String[40][];
            // All 40 rows share one array instance, which is fine because the cells are only read.
            java.util.Arrays.fill(rows, new String[]{"x"});
            grid.addStringDatas(rows);
            // validate() lays the components out so the heights compared below are current.
            frame.validate();
            JList rowHeader = (JList) scrollPane.getRowHeader().getView();
            // The header is as tall as the grid, so the last row's number is painted when scrolled to.
            assertEquals(grid.getHeight(), rowHeader.getHeight());
        });
    }

    private java.awt.Color cellBackground(int row) {
        // prepareRenderer returns the component as it would be painted, including row marks and
        // selection colours.
        return grid.prepareRenderer(grid.getCellRenderer(row, 0), row, 0).getBackground();
    }

    /**
     * Reads the system clipboard as text; any failure is wrapped so the calling assertion fails.
     */
    private static String clipboard() {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
