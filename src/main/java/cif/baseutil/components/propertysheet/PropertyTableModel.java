package cif.baseutil.components.propertysheet;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * A two-column TableModel holding property rows.
 */
public class PropertyTableModel extends AbstractTableModel {

    /**
     * Index of the value column; column 0 holds the property name shown beside it.
     */
    public static final int VALUE_COLUMN = 1;
    /**
     * Header texts come from the resource bundle, so both keys must exist or class initialisation
     * fails with MissingResourceException.
     */
    private String[] columnNames = {ResourceBundle.getBundle("cif/baseutil/components/propertysheet/Bundle").getString("PropertyTableModel.columnNames1"), ResourceBundle.getBundle("cif/baseutil/components/propertysheet/Bundle").getString("PropertyTableModel.columnNames2")};
    /**
     * Each row array must have at least four elements, because setValueAt reads index 3 as the
     * value's Class.
     */
    private ArrayList<Object[]> data = new ArrayList<Object[]>();

    public void addRow(Object[] objs) {
        data.add(objs);
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }

    public void removeAll() {
        data.clear();
        fireTableDataChanged();
    }

    public void removeRow(int rowIndex) {
        data.remove(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    /**
     * Returns the name of the column at position col.
     *
     * @param col column index
     * @return the column name
     */
    public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * Returns number of columns.
     *
     * @return number of columns
     */
    public int getColumnCount() {
        // Fixed at two to match columnNames; row arrays may hold more elements than are displayed.
        return 2;
    }

    /**
     * Returns number of rows.
     *
     * @return number of rows
     */
    public int getRowCount() {
        return data.size();
    }

    /**
     * Returns value at given position.
     *
     * @param rowIndex row index
     * @param columnIndex column index
     * @return value
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Throws IndexOutOfBounds for a bad row or a column past the row array's length.
        return data.get(rowIndex)[columnIndex];
    }

    /**
     * Converts edited text back into the row's declared numeric type, read from element 3, so a
     * value typed as "12" is stored as Integer 12 rather than a String.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Null skips conversion, since valueOf on "null" would throw NumberFormatException.
        if (aValue == null) {
            data.get(rowIndex)[columnIndex] = aValue;
        } else {
            // Element 3 must hold a Class or be null; any other object there throws
            // ClassCastException.
            Class aClass = (Class) data.get(rowIndex)[3];
            if (aClass == Byte.class) {
                // Unparsable or out-of-range text, for example "300" for a Byte, throws
                // NumberFormatException and leaves the cell unchanged.
                data.get(rowIndex)[columnIndex] = Byte.valueOf(aValue.toString());
            } else if (aClass == Short.class) {
                data.get(rowIndex)[columnIndex] = Short.valueOf(aValue.toString());
            } else if (aClass == Integer.class) {
                data.get(rowIndex)[columnIndex] = Integer.valueOf(aValue.toString());
            } else if (aClass == Long.class) {
                data.get(rowIndex)[columnIndex] = Long.valueOf(aValue.toString());
            } else if (aClass == Float.class) {
                data.get(rowIndex)[columnIndex] = Float.valueOf(aValue.toString());
            } else if (aClass == Double.class) {
                data.get(rowIndex)[columnIndex] = Double.valueOf(aValue.toString());
            } else {
                // Non-numeric or unknown types are stored as given with no conversion.
                data.get(rowIndex)[columnIndex] = aValue;
            }
        }
        //When a Table Cell is updated we use the following method to tell the table what row and column was updated 
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
