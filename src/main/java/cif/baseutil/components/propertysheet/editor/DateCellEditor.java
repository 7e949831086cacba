package cif.baseutil.components.propertysheet.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXDatePicker;

/* default JDesktop JXDatePicker editor */
public class DateCellEditor extends AbstractCellEditor
        implements TableCellEditor {

    /**
     * The same pattern must be used for parsing and formatting, so the cell's String value
     * survives a round trip, for example "Monday 03/04/2024".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MM/dd/yyyy");
    private final JXDatePicker datePicker;

    public DateCellEditor() {
        // One picker is reused for every cell this editor edits.
        datePicker = new JXDatePicker();
        datePicker.setFormats(new DateFormat[]{dateFormat});
        // Selecting a date commits the edit right away, with no separate confirm step.
        datePicker.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                fireEditingStopped();
            }
        });
    }

    /*  Implement the CellEditor interface
     */
    /**
     * Returns the picked date as formatted text, or an empty string if none.
     */
    public Object getCellEditorValue() {

        Date date = datePicker.getDate();
        if (date == null) {
            // With no date picked the cell gets an empty string rather than null.
            return "";
        } else {
            return dateFormat.format(datePicker.getDate());
        }


    } /*  Implement the TableCellEditor interface
     */

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        try {
            // A non-String value throws ClassCastException, which is not caught here; null gives
            // NullPointerException from parse.
            datePicker.setDate(dateFormat.parse((String) value));
        } catch (ParseException e) {
            // Text that is no date, such as the empty string this editor stores, clears the picker.
            datePicker.setDate(null);
        }
        return datePicker;

    }
}
