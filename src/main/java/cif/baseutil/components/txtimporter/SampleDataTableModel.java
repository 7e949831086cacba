package cif.baseutil.components.txtimporter;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model of the sample data table: columns are named 1, 2, 3... as the column numbers of
 * the cell references C(r,c), and each row is one split line of the sample file.
 */
public class SampleDataTableModel extends AbstractTableModel {

    private int columnCount = 0;
    private ArrayList<Object[]> rows = new ArrayList<>();

    /**
     * Changes the table's structure, so the table builds its columns again; the rows are cleared
     * until {@link #setRowData} gives rows of the new width.
     */
    public void setColumnNames(int count) {
        columnCount = count;
        rows = new ArrayList<>();
        // A structure change makes JTable build its columns again from the new count and names.
        fireTableStructureChanged();
    }

    /**
     * Changes the data only, so the columns and their widths stay; every row has the column count.
     */
    public void setRowData(ArrayList<Object[]> rows) {
        // The given list is kept, not copied. Each of its rows must hold at least the column count
        // of values.
        this.rows = rows;
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public String getColumnName(int column) {
        // Column index 0 is named "1", matching the c of C(r,c).
        return Integer.toString(column + 1);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // A row shorter than the column count throws ArrayIndexOutOfBoundsException.
        return rows.get(rowIndex)[columnIndex];
    }
}
