/*
 * Calls the property sheet's cell and property editors directly, without showing a table. The date
 * editors must report dates in the "EEEE MM/dd/yyyy" pattern and must not carry an earlier cell's
 * date into the next edit. The colour and font editors must report their widget's value. The
 * alignment editor maps combo positions to codes and starts each edit from the cell's value.
 */
package cif.baseutil.components.propertysheet.editor;

import static cif.baseutil.components.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.colorwidget.ColorPickerWidget;
import cif.baseutil.components.fontwidget.FontWidget;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Test;

class CellEditorsTest {

    /**
     * The day-name and numeric date pattern that the date rows use, for example "Monday
     * 03/04/2024".
     */
    private final SimpleDateFormat pattern = new SimpleDateFormat("EEEE MM/dd/yyyy");

    @Test
    void dateEditorsGiveDatesInTheirPattern() throws Exception {
        // GregorianCalendar counts months from 0, so this is 4 March 2024, and the next line is 31
        // January 2025.
        String day = pattern.format(new GregorianCalendar(2024, 2, 4).getTime());
        Date other = new GregorianCalendar(2025, 0, 31).getTime();
        onEdt(() -> {
            DateCellEditor cellEditor = new DateCellEditor();
            // Opening the editor on a cell seeds the picker with the cell's date text, which comes
            // back unchanged until the picker changes.
            JXDatePicker picker = (JXDatePicker) cellEditor.getTableCellEditorComponent(new JTable(), day, true, 0, 1);
            assertEquals(day, cellEditor.getCellEditorValue());
            picker.setDate(other);
            assertEquals(pattern.format(other), cellEditor.getCellEditorValue());
            // A cell with no date does not take the date of the cell edited before.
            cellEditor.getTableCellEditorComponent(new JTable(), "", true, 1, 1);
            assertEquals("", cellEditor.getCellEditorValue());

            JCalendarDatePropertyEditor propertyEditor = new JCalendarDatePropertyEditor();
            propertyEditor.setValue(day);
            assertEquals(day, propertyEditor.getValue());
            // Changing the format affects getAsText, so the same day prints as 2024-03-04.
            propertyEditor.setDateFormatString("yyyy-MM-dd");
            assertEquals("2024-03-04", propertyEditor.getAsText());
            // With no date picked there is no date to give.
            assertEquals("", new JCalendarDatePropertyEditor(java.util.Locale.US).getValue());
        });
    }

    @Test
    void widgetAndAlignmentEditorsGiveTheirValues() throws Exception {
        onEdt(() -> {
            ColorPickerWidget colorBtn = new ColorPickerWidget();
            colorBtn.setDefaultColor(Color.GREEN);
            FillColorEditor fill = new FillColorEditor(colorBtn);
            assertSame(colorBtn, fill.getTableCellEditorComponent(new JTable(), Color.RED, true, 0, 1));
            // The editor reports the widget's colour, green, not the red of the cell passed in.
            assertEquals(Color.GREEN, fill.getCellEditorValue());

            CifGraphicAttribute attribute = new CifGraphicAttribute();
            attribute.setFont(new Font("Dialog", Font.ITALIC, 17));
            attribute.setLineColor(Color.BLUE);
            FontWidget fontBtn = new FontWidget();
            fontBtn.setFontAttribute(attribute);
            // The font editor's value carries both the widget's font and the widget's colour.
            CifGraphicAttribute edited = (CifGraphicAttribute) new TextFontEditor(fontBtn).getCellEditorValue();
            assertEquals(attribute.getFont(), edited.getFont());
            assertEquals(Color.BLUE, edited.getLineColor());

            TextAlignEditor align = new TextAlignEditor();
            JComboBox<?> comboBox = (JComboBox<?>) align.getTableCellEditorComponent(new JTable(), 1, true, 0, 1);
            // Combo positions 0 to 8 give these codes in order; no position gives 6.
            int[] codes = {1, 2, 3, 4, 5, 7, 8, 9, 10};
            for (int i = 0; i < codes.length; i++) {
                comboBox.setSelectedIndex(i);
                assertEquals(codes[i], align.getCellEditorValue());
            }
            // With nothing selected, the value is -1.
            comboBox.setSelectedIndex(-1);
            assertEquals(-1, align.getCellEditorValue());
            // Editing another cell starts from that cell's alignment.
            align.getTableCellEditorComponent(new JTable(), 8, true, 1, 1);
            assertEquals(8, align.getCellEditorValue());
        });
    }
}
