package cif.baseutil.tablerender;

import cif.baseutil.components.propertysheet.PropertyTableModel;
import cif.baseutil.customfield.ByteField;
import cif.baseutil.customfield.DoubleField;
import cif.baseutil.customfield.FloatField;
import cif.baseutil.customfield.IntegerField;
import cif.baseutil.customfield.LongField;
import cif.baseutil.customfield.ShortField;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell holding a fixed number of numbers as one text, the numbers separated by spaces
 * ("1 2 3"). Each number gets a field of its own that takes only numbers of the row's type.
 */
public class ArrayCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JPanel panel = new JPanel();

    private final JTextField[] fields;

    /**
     * The model whose rows this editor edits; the edited text is read from its value column.
     */
    private final PropertyTableModel model;

    /**
     * @param dataType   type of the numbers: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double
     * @param dataLength count of numbers in the cell
     * @param model      the model of the edited rows
     */
    public ArrayCellEditor(byte dataType, int dataLength, PropertyTableModel model) {
        this.model = model;
        fields = new JTextField[dataLength];
        panel.setLayout(new GridLayout(1, dataLength));
        for (int i = 0; i < dataLength; i++) {
            // Any type code outside 1 to 5 gets a DoubleField.
            switch (dataType) {
                case 1:
                    fields[i] = new ByteField();
                    break;
                case 2:
                    fields[i] = new ShortField();
                    break;
                case 3:
                    fields[i] = new IntegerField();
                    break;
                case 4:
                    fields[i] = new LongField();
                    break;
                case 5:
                    fields[i] = new FloatField();
                    break;
                default:
                    fields[i] = new DoubleField();
            }
            panel.add(fields[i]);
        }
    }

    /**
     * Joins the fields' texts with single spaces.
     */
    @Override
    public Object getCellEditorValue() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            // Empty fields still add a separator: "1", "" and "3" give "1  3" with two spaces.
            sb.append(i == 0 ? "" : " ").append(fields[i].getText().trim());
        }
        return sb.toString();
    }

    /**
     * Spreads the row's text over the fields; missing numbers leave fields empty, and text a
     * field does not take is dropped.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The text is read from the model at the converted row, so a sorted or filtered view still
        // edits the right row; the value argument is not used.
        Object text = model.getValueAt(table.convertRowIndexToModel(row), PropertyTableModel.VALUE_COLUMN);
        // Spaces and commas both separate, so "1, 2,3" fills three fields; a blank text gives one
        // empty string, and numbers beyond the fields are dropped.
        String[] numbers = text == null ? new String[0] : text.toString().trim().split("[\\s,]+");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(i < numbers.length ? numbers[i] : "");
        }
        return panel;
    }
}
