/*
 * Stores the cell strings of one grid row in column order, and may hold fewer cells than the grid
 * has columns. Writes and inserts at an index past the end first pad the row with empty strings,
 * so a cell's list position always equals its column index.
 */
package cif.baseutil.components.datagrid;

import java.util.ArrayList;
import java.util.Arrays;

class RowData {

    private ArrayList<String> rowData;

    public RowData() {
        rowData = new ArrayList<>();
    }

    public RowData(String value) {
        rowData = new ArrayList<>();
        rowData.add(value);
    }

    public RowData(String[] values) {
        rowData = new ArrayList<>();
        rowData.addAll(Arrays.asList(values));
    }

    public void setValues(int columnIndex, String[] values) {
        int size = rowData.size();
        // For example setValues(3, {"x"}) on a one-cell row adds two empty cells, then "x",
        // leaving four cells.
        for (int i = 0; i < (columnIndex - size); i++) {
            rowData.add("");
        }

        int index = columnIndex;
        for (String value : values) {
            // The literal text "null" is stored as an empty cell.
            if (value.equals("null")) {
                value = "";
            }
            if (index < size) {
                rowData.set(index, value);
            } else {
                rowData.add(value);
            }
            index++;
        }
    }

    public void deleteColumn(int columnIndex) {
        // A row too short to have this column is left as it is.
        if (columnIndex < rowData.size()) {
            rowData.remove(columnIndex);
        }
    }

    public void insertColumn(int columnIndex) {
        int size = rowData.size();
        for (int i = 0; i < (columnIndex - size); i++) {
            rowData.add("");
        }
        rowData.add(columnIndex, "");
    }

    public int size() {
        return rowData.size();
    }

    public String get(int index) {
        return rowData.get(index);
    }
}
