/*
 * Drives PropertyTable inside a showing frame. The tests cover adding rows of every kind and how
 * they render, and how edits through each cell editor and through setPropertyValue reach the
 * update listener as values of the row's type. They also cover the colour and font popups, text
 * length caps, display modes, and round trips through text with their error messages. The last two
 * check row heights after adds, removes and clears, and column resizing by dragging a cell border.
 * Listener calls are recorded as row, name, value triples.
 */
package cif.baseutil.components.propertysheet;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.colorwidget.ColorPickerWidget;
import cif.baseutil.components.fontwidget.FontPanel;
import cif.baseutil.components.propertysheet.render.DisableRender;
import cif.baseutil.components.propertysheet.render.SeperatorCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PropertyTableTest {

    private PropertyTable table;
    /**
     * Each entry is {row, name, value} exactly as passed to the update listener, in call order.
     */
    private final List<Object[]> heard = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        table = onEdt(() -> {
            PropertyTable t = new PropertyTable();
            t.addPropertyUpdateListener((row, name, value) -> heard.add(new Object[]{row, name, value}));
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(t));
            frame.setBounds(0, 0, 500, 700);
            frame.setVisible(true);
            return t;
        });
        // The colour and font popups close when they lose the focus, so the frame must hold it first.
        waitFor("frame active", () -> SwingUtilities.getWindowAncestor(table).isActive());
    }

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    /** Adds one row of every kind; the multi-line row is the fourth. */
    private void addAllKinds() {
        // The row order matters below: separator 0, b 1, ia 2, m 3, s 4, i 5, l 6, f 7, d 8, t 9,
        // c 10, dt 11, flag 12, col 13, fill 14, al 15, font 16, lw 17, ls 18, lock 19.
        table.addSeperator("General", "basic");
        table.addProperty("A byte", "b", "12", (byte) 1, 1, true);
        // With a count of 3 this row holds a three-element array, edited through separate fields.
        table.addProperty("Ints", "ia", "1 2 3", (byte) 3, 3, true);
        table.addProperty("Notes", "m", "a long text wrapped over lines", (byte) 8, 0, true);
        table.addProperty("A short", "s", "300", (byte) 2, 1, true);
        table.addProperty("An int", "i", "70000", (byte) 3, 1, true);
        table.addProperty("A long", "l", "9000000000", (byte) 4, 1, true);
        table.addProperty("A float", "f", "1.5", (byte) 5, 1, true);
        table.addProperty("A double", "d", "10000000", (byte) 6, 1, true);
        // The 8 is this text row's length cap, which textRowCapsItsLength tests with a cap of 4.
        table.addProperty("Text", "t", "hello", (byte) 7, 8, true);
        table.addProperty("Choice", "c", "red|green|blue@@green", (byte) 9, 0, true);
        table.addProperty("Date", "dt", "Monday 03/04/2024", (byte) 10, 0, true);
        table.addProperty("Flag", "flag", Boolean.TRUE, true);
        table.addProperty("Colour", "col", Color.RED, true);
        table.addColorProperty("Fill", "fill", Color.BLUE, true);
        table.addTextAlignProperty("Align", "al", 5, true);
        CifGraphicAttribute font = new CifGraphicAttribute();
        font.setFont(new Font("Dialog", Font.BOLD, 14));
        table.addFontProperty("Font", "font", font, true);
        table.addLineWidthProperty("Width", "lw", 0.5f, true);
        table.addLineStyleProperty("Style", "ls", 3, true);
        // This row is not editable, so it is drawn by DisableRender with empty text.
        table.addProperty("Locked", "lock", "secret", false);
    }

    private String shownText(int row) {
        // Runs the cell's renderer the way painting would and reads back the label text; returns
        // null when the rendered component is not a JLabel.
        Component c = table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
        return c instanceof JLabel ? ((JLabel) c).getText() : null;
    }

    @Test
    void everyKindOfRowIsShown() throws Exception {
        onEdt(this::addAllKinds);
        // Waits until the last row has a height before any heights are read.
        waitFor("rows laid out", () -> table.getRowHeight(table.getRowCount() - 1) > 0);
        onEdt(() -> {
            BufferedImage image = new BufferedImage(500, 700, BufferedImage.TYPE_INT_RGB);
            table.paint(image.getGraphics());
            for (int row = 0; row < table.getRowCount(); row++) {
                // Only the multi-line Notes row is taller, at 100 pixels against 20 for every
                // other row.
                assertEquals(row == 3 ? 100 : 20, table.getRowHeight(row), "height of row " + row);
            }
            assertTrue(table.getCellRenderer(0, 0) instanceof SeperatorCellRenderer);
            assertEquals("basic", shownText(0));
            // The double row was given "10000000" and shows it in Double's notation.
            assertEquals("1.0E7", shownText(8));
            assertEquals("Monday 03/04/2024", shownText(11));
            // The alignment row holds 5 and shows "Center".
            assertEquals("Center", shownText(15));
            int locked = table.getPropertyIndex("lock");
            assertTrue(table.getCellRenderer(locked, 1) instanceof DisableRender);
            assertEquals("", shownText(locked));
        });
    }

    @Test
    void editsTellListenersTheValueInTheRowsType() throws Exception {
        onEdt(this::addAllKinds);
        onEdt(() -> {
            assertTrue(table.editCellAt(table.getPropertyIndex("i"), 1));
            ((JTextField) table.getEditorComponent()).setText("42");
            table.stopEditing();

            table.editCellAt(table.getPropertyIndex("flag"), 1);
            ((JCheckBox) table.getEditorComponent()).doClick();

            table.editCellAt(table.getPropertyIndex("ia"), 1);
            JPanel array = (JPanel) table.getEditorComponent();
            // The array editor's fields hold the elements in order, so field 2 shows 3, and
            // setting field 1 to 5 gives "1 5 3".
            assertEquals("3", ((JTextField) array.getComponent(2)).getText());
            ((JTextField) array.getComponent(1)).setText("5");
            table.stopEditing();

            table.editCellAt(table.getPropertyIndex("lw"), 1);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(9);

            table.editCellAt(table.getPropertyIndex("ls"), 1);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(0);

            table.editCellAt(table.getPropertyIndex("al"), 1);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(8);

            // setPropertyValue, by name or by row, also notifies and converts the text to the
            // row's type: "7" becomes a Short and "2.5E-3" becomes a Double 0.0025.
            table.setPropertyValue("s", "7");
            table.setPropertyValue(table.getPropertyIndex("d"), "2.5E-3");
        });
        // Eight calls in total, one for each edit above, in the same order.
        assertEquals(8, heard.size());
        assertArrayEquals(new Object[]{5, "i", 42}, heard.get(0));
        assertArrayEquals(new Object[]{12, "flag", false}, heard.get(1));
        assertArrayEquals(new Object[]{2, "ia", "1 5 3"}, heard.get(2));
        assertEquals(1.0f, heard.get(3)[2]);
        assertEquals(1, heard.get(4)[2]);
        assertEquals(10, heard.get(5)[2]);
        assertEquals((short) 7, heard.get(6)[2]);
        assertEquals(0.0025, heard.get(7)[2]);
    }

    @Test
    void colourRowTakesAPickedColour() throws Exception {
        onEdt(() -> table.addProperty("Colour", "col", Color.RED, true));
        onEdt(() -> {
            table.editCellAt(0, 1);
            ((JButton) table.getEditorComponent()).doClick();
        });
        pickPaletteColor(new Color(0, 0, 255));
        waitFor("edit ends", () -> !table.isEditing());
        assertArrayEquals(new Object[]{0, "col", new Color(0, 0, 255)}, heard.get(0));
    }

    @Test
    void fontRowEditStartsFromTheRowsFont() throws Exception {
        CifGraphicAttribute font = new CifGraphicAttribute();
        font.setFont(new Font("Serif", Font.BOLD, 18));
        onEdt(() -> {
            table.addFontProperty("Font", "font", font, true);
            table.editCellAt(0, 1);
            ((JButton) table.getEditorComponent()).doClick();
        });
        waitFor("font panel", () -> findShowing(FontPanel.class, p -> true) != null);
        click(onEdt(() -> first(findShowing(FontPanel.class, p -> true), ColorPickerWidget.class, w -> true)));
        pickPaletteColor(new Color(0, 0, 255));
        // Only the colour was changed in the font popup, so the reported attribute carries blue
        // and still holds the row's Serif bold 18 font.
        CifGraphicAttribute told = (CifGraphicAttribute) heard.get(heard.size() - 1)[2];
        assertEquals(new Color(0, 0, 255), told.getLineColor());
        assertEquals(new Font("Serif", Font.BOLD, 18), told.getFont());
    }

    @Test
    void textRowCapsItsLength() throws Exception {
        onEdt(() -> {
            table.addProperty("Text", "t", "", (byte) 7, 4, true);
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).replaceSelection("abcdef");
            table.stopEditing();
        });
        assertEquals("abcd", table.getPropertyValue("t"));
    }

    @Test
    void displayModesLabelRows() throws Exception {
        onEdt(() -> {
            table.addProperty("Width", "w", 1, true);
            // The display mode applies to rows added after it is set: Width keeps its description,
            // Height shows only its name, and Depth shows its name followed by the description in
            // parentheses.
            table.setDisplayMode(PropertyTable.ONLY_NAME);
            table.addProperty("Height", "h", 2, true);
            table.setDisplayMode(PropertyTable.DESCRIPTION_AND_NAME);
            table.addProperty("Depth", "d", 3, true);
        });
        assertEquals("Width", table.getPropertyDescription(0));
        assertEquals("h", table.getPropertyDescription(1));
        assertEquals("d(Depth)", table.getPropertyDescription(2));
    }

    @Test
    void propertiesRoundTripAndBadTextIsRefused() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/Bundle");
        onEdt(() -> {
            table.addProperty("An int", "i", "3", (byte) 3, 1, true);
            table.addProperty("A double", "d", "10000000", (byte) 6, 1, true);
            table.addProperty("Text", "t", "two words", (byte) 7, -1, true);
            table.addProperty("Flag", "flag", Boolean.TRUE, true);
            table.addProperty("Ints", "ia", "1 2 3", (byte) 3, 3, true);
            table.addProperty("Date", "dt", "Monday 03/04/2024", (byte) 10, 0, true);
        });
        String text = onEdt(table::propertiesToString);
        // Entries are written as "name = value" joined by commas; the text, array and date values
        // are quoted, and here a line break follows the fifth entry.
        assertEquals("i = 3, d = 1.0E7, t = \"two words\", flag = true, ia = \"1 2 3\",\n"
                + "dt = \"Monday 03/04/2024\"\n", text);
        onEdt(() -> {
            table.setPropertyValue("i", 9);
            table.setPropertyValue("d", 1.0);
            table.setPropertyValue("t", "x");
            table.setPropertyValue("flag", false);
            // Parsing the saved text restores every value changed just above, so printing again
            // gives the same string.
            assertTrue(table.parsePropertiesString(text));
            assertEquals(text, table.propertiesToString());

            // Text without "=" fails with parseError1 followed by the whole text; an unknown name
            // fails with parseError2 followed by that name.
            assertFalse(table.parsePropertiesString("i 3"));
            assertEquals(bundle.getString("PropertyTable.parseError1") + "i 3", table.getLastError());
            assertFalse(table.parsePropertiesString("nothing = 1"));
            assertEquals(bundle.getString("PropertyTable.parseError2") + "nothing", table.getLastError());
        });
    }

    @Test
    void rowsFollowAddedRemovedAndClearedProperties() throws Exception {
        onEdt(() -> {
            table.addProperty("Notes", "m", "text", (byte) 8, 0, true);
            table.addProperty("An int", "i", 1, true);
            // Each check in this test guards a 20-pixel row placed where a 100-pixel multi-line
            // row is or was: right after one, moved up into a removed one's place, and first after
            // a clear.
            assertEquals(20, table.getRowHeight(1), "a row added after a multi-line row");

            table.addProperty("Notes", "m2", "text", (byte) 8, 0, true);
            table.addProperty("A byte", "b", (byte) 1, true);
            table.removeProperty("m2");
            assertEquals(20, table.getRowHeight(2), "a row moved up into a removed multi-line row's place");

            table.setRowSelectionInterval(2, 2);
            table.clearAllProperties();
            // Clearing the properties also drops the row selection.
            assertEquals(-1, table.getSelectedRow(), "no row stays selected after clearing");
            table.addProperty("A long", "l", 1L, true);
            assertEquals(20, table.getRowHeight(0), "the first row after clearing");
        });
    }

    @Test
    void draggingACellBorderResizesTheColumns() throws Exception {
        onEdt(() -> table.addProperty("An int", "i", 1, true));
        waitFor("rows laid out", () -> table.getRowHeight(0) > 0 && table.getWidth() > 0);
        onEdt(() -> {
            int total = table.getColumnModel().getTotalColumnWidth();
            int border = table.getColumnModel().getColumn(0).getWidth();
            // Moving 2 pixels right of column 0's edge shows the resize cursor; dragging 40 pixels
            // further widens column 0 by exactly 40 while the total width stays the same, so a
            // border at 100 ends at 140.
            mouse(table, MouseEvent.MOUSE_MOVED, border + 2, 5);
            assertEquals(Cursor.E_RESIZE_CURSOR, table.getCursor().getType());
            mouse(table, MouseEvent.MOUSE_PRESSED, border + 2, 5);
            mouse(table, MouseEvent.MOUSE_DRAGGED, border + 42, 5);
            // the table is laid out between the drag and the release, as it is under a real mouse
            table.doLayout();
            mouse(table, MouseEvent.MOUSE_RELEASED, border + 42, 5);
            table.doLayout();
            assertEquals(border + 40, table.getColumnModel().getColumn(0).getWidth());
            assertEquals(total, table.getColumnModel().getTotalColumnWidth());
        });
    }
}
