/*
 * Keeps the cells of a Swing table as a list of RowData rows plus one ColumnAtt (type and width)
 * per column, and serves them to a JTable through the AbstractTableModel methods. Rows may be
 * shorter than the table is wide, so modelColumnCount records the widest row seen, and the loaders
 * keep columnAtts at least that long. Data arrives from string arrays, tab-separated pasted text
 * or a separator-delimited text file. Registered column types feed getColumnName, and
 * estimateFirstDataRow guesses where header lines end by comparing word types.
 */
package cif.baseutil.components.datagrid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class DataGridModel extends AbstractTableModel {

    /**
     * Width given to every column created by this model.
     */
    static final int DEFAULT_COLUMN_WIDTH = 120;
    private ArrayList<RowData> dataSet = new ArrayList<>();
    private ArrayList<ColumnTypeItem> columnTypeItems = new ArrayList<>();
    private final ArrayList<ColumnAtt> columnAtts = new ArrayList<>();
    private ColoredRows coloredRows = new ColoredRows();
    /**
     * Column count reported to the table; it grows to the longest row written and changes by one
     * on column insert or delete.
     */
    private int modelColumnCount = 0;
    /**
     * Type shown for columns with no type of their own; it stays null until a type is registered
     * with the default mode.
     */
    private String defaultColumnType = null;
    private boolean isEditable = true;

    /**
     * Starts with one row holding one empty cell and one untyped column, so the grid is never
     * shown without cells.
     */
    public DataGridModel() {
        dataSet.add(new RowData(""));
        modelColumnCount = 1;
        columnAtts.add(new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setRowColored(int id, int rowIndex) {
        coloredRows.setRowColored(id, rowIndex);
    }

    public void setRowUncolored(int rowIndex) {
        coloredRows.setRowUncolored(rowIndex);
    }

    public boolean isRowColored(int rowIndex) {
        return coloredRows.isRowColored(rowIndex);
    }

    public void addColumnTypeItem(String type, int assignedMode) {
        // mode 1: this type is used for columns without an explicit type
        if (assignedMode == DataGrid.COLUMN_TYPE_DEFAULT) {
            defaultColumnType = type;
        }
        columnTypeItems.add(new ColumnTypeItem(type, assignedMode));
    }

    public int getColumnTypeItemCount() {
        return columnTypeItems.size();
    }

    /**
     * The index here counts registered type items, not table columns.
     */
    public String getColumnTypeItem(int columnIndex) {
        return columnTypeItems.get(columnIndex).type;
    }

    /**
     * An index at or past modelColumnCount is ignored.
     */
    public void setColumnType(int columnIndex, String type) {
        if (columnIndex < modelColumnCount) {
            // mode 0: the type may be assigned to one column only
            if (getColumnTypeAssignedMode(type) == DataGrid.COLUMN_TYPE_SINGLE) {
                for (ColumnAtt columnAtt : this.columnAtts) {
                    // Clearing the type on every other column first keeps a single-mode type on at
                    // most one column.
                    if (columnAtt.columnType.equals(type)) {
                        columnAtt.columnType = "";
                    }
                }
            }
            columnAtts.get(columnIndex).columnType = type;
        }
    }

    public void setColumnWidth(int columnIndex, int width) {
        if (columnIndex < modelColumnCount) {
            columnAtts.get(columnIndex).columnWidth = width;
        }
    }

    public void addData(String[] rowValues) {
        addData(-1, rowValues);
    }

    /**
     * The column count only grows here, and attributes are appended for each new column so
     * getColumnWidth and getColumnType stay in range; a negative rowIndex appends the row at the
     * end.
     */
    public void addData(int rowIndex, String[] rowValues) {
        this.modelColumnCount = rowValues.length > modelColumnCount ? rowValues.length : modelColumnCount;
        for (int i = columnAtts.size(); i < this.modelColumnCount; i++) {
            columnAtts.add(new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
        }
        if (rowIndex < 0) {
            dataSet.add(new RowData(rowValues));
        } else {
            dataSet.add(rowIndex, new RowData(rowValues));
        }
    }

    public String getColumnType(int columnIndex) {
        String type = columnAtts.get(columnIndex).columnType;
        // An empty type falls back to the default type, or to an empty string when none is
        // registered.
        if (type.isEmpty()) {
            return defaultColumnType == null ? "" : defaultColumnType;
        }
        return type;
    }

    public int getColumnWidth(int columnIndex) {
        return columnAtts.get(columnIndex).columnWidth;
    }

    /**
     * The new row has no cells, and getValueAt reads its missing cells as empty strings.
     */
    public void insertRow(int rowIndex) {
        dataSet.add(rowIndex, new RowData());
    }

    /**
     * Each existing row is padded with empty cells up to the index before the new cell goes in, so
     * rows shorter than the index still line up.
     */
    public void insertColumn(int columnIndex) {
        modelColumnCount++;
        columnAtts.add(columnIndex, new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
        for (RowData rowData : dataSet) {
            rowData.insertColumn(columnIndex);
        }
    }

    public void deleteRow(int rowIndex) {
        dataSet.remove(rowIndex);
    }

    public void deleteColumn(int columnIndex) {
        modelColumnCount--;
        columnAtts.remove(columnIndex);
        for (RowData rowData : dataSet) {
            rowData.deleteColumn(columnIndex);
        }
    }

    /**
     * Removes rows only; column attributes and modelColumnCount are kept.
     */
    public void clearAll() {
        dataSet.clear();
    }

    /**
     * Returns the model to the same one-cell state the constructor builds.
     */
    public void deleteTable() {
        dataSet.clear();
        columnAtts.clear();

        dataSet.add(new RowData(""));
        modelColumnCount = 1;
        columnAtts.add(new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
    }

    /**
     * Writes each line of text as one row, starting at rowIndex, with its tab-separated words
     * starting at columnIndex, and appends a row whenever the write reaches past the end. For
     * example "a\tb\nc" pasted at (0, 0) fills two rows and returns {2, 2}: the line count and the
     * widest line.
     */
    public int[] pasteExcelData(int rowIndex, int columnIndex, String text) {
        String[] lines = text.split("\n");
        int curRowIndex = rowIndex;
        int maxWordCount = 0;
        for (String line : lines) {
            String[] words = splitLine(line, "\t");
            maxWordCount = words.length > maxWordCount ? words.length : maxWordCount;

            if (curRowIndex >= dataSet.size()) {
                dataSet.add(new RowData());
            }
            setValueAt(words, curRowIndex, columnIndex);
            curRowIndex++;
        }
        return new int[]{lines.length, maxWordCount};
    }

    public void openTextFile(File textFile, String textSeparator) throws IOException {
        InputStream stream = new FileInputStream(textFile);
        // The file bytes are decoded as GBK.
        InputStreamReader reader = new InputStreamReader(stream, "GBK");
        BufferedReader bufReader = new BufferedReader(reader);

        clearAll();
        columnAtts.clear();

        modelColumnCount = 0;

        // With a single space as separator, each trimmed line is split on runs of whitespace, so
        // repeated spaces do not yield empty cells.
        boolean isSpaceSeparator = textSeparator.equals(" ");
        for (String line = bufReader.readLine(); line != null; line = bufReader.readLine()) {
            line = line.trim();
            String[] words;
            if (isSpaceSeparator) {
                words = line.split("\\s+");
            } else {
                words = splitLine(line, textSeparator);
            }

            addData(words);

        }
        stream.close();

        for (int i = 0; i < this.modelColumnCount; i++) {
            columnAtts.add(new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
        }
    }

    public void addStringDatas(String[][] datas) {
        clearAll();
        columnAtts.clear();

        modelColumnCount = 0;

        int rowCount = datas.length;
        for (int i = 0; i < rowCount; i++) {
            addData(datas[i]);
        }

        for (int i = 0; i < modelColumnCount; i++) {
            columnAtts.add(new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
        }
    }

    @Override
    public int getColumnCount() {
        return modelColumnCount;
    }

    @Override
    public int getRowCount() {
        return dataSet.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        RowData rowData = dataSet.get(rowIndex);
        if (columnIndex < rowData.size()) {
            return rowData.get(columnIndex);
        } else {
            return "";
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        RowData rowData = dataSet.get(rowIndex);
        if (aValue instanceof String[]) {
            rowData.setValues(columnIndex, (String[]) aValue);
        } else {
            rowData.setValues(columnIndex, new String[]{(String) aValue});
        }

        modelColumnCount = rowData.size() > modelColumnCount
                ? rowData.size() : modelColumnCount;

        for (int i = columnAtts.size(); i < modelColumnCount; i++) {
            columnAtts.add(new ColumnAtt("", DEFAULT_COLUMN_WIDTH));
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // One flag governs every cell.
        return isEditable;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String type = columnAtts.get(columnIndex).columnType;
        if (type.isEmpty()) {
            return defaultColumnType == null
                    ? "C" + Integer.toString(columnIndex + 1)
                    : defaultColumnType;
        }
        return type;
    }

    /**
     * Guesses the first data row by comparing the word types of the last
     * non-empty row with the rows at the top of the table.
     */
    public int estimateFirstDataRow() {
        // Holds the word type of each cell of the last non-empty row, taken as the pattern of a
        // data row.
        int[] types = null;
        int row = dataSet.size() - 1;
        while (row >= 0) {
            if (isRowEmpty(row)) {
                row--;
                continue;
            }

            types = new int[modelColumnCount];
            RowData rowData = dataSet.get(row);
            for (int col = 0; col < rowData.size(); col++) {
                types[col] = getWordType(rowData.get(col));
            }
            break;
        }

        if (types == null) {
            return -1;
        }

        // If the row just above the last non-empty row has a different pattern, the data shape is
        // not confirmed and no guess is made.
        if (types != null) {
            if (row - 1 >= 0) {
                RowData rowData = dataSet.get(row - 1);
                for (int col = 0; col < rowData.size(); col++) {
                    if (types[col] != getWordType(rowData.get(col))) {
                        return -1;
                    }
                }
            }
        }

        // Only the first 20 rows are checked; the first row whose cells match the pattern is
        // returned. For example a header "Depth","GR" (types -1,-1) over rows "100.5","80" (types
        // 1,1) gives row 1.
        for (row = 0; row < Math.min(dataSet.size(), 20); row++) {
            boolean isMatched = true;
            RowData rowData = dataSet.get(row);
            for (int col = 0; col < rowData.size(); col++) {
                if (types[col] != getWordType(rowData.get(col))) {
                    isMatched = false;
                    break;
                }
            }
            if (isMatched) {
                return row;
            }
        }

        return -1;
    }

    /**
     * A type that was never registered counts as usable on many columns.
     */
    private int getColumnTypeAssignedMode(String type) {
        for (ColumnTypeItem columnTypeItem : columnTypeItems) {
            if (columnTypeItem.type.equals(type)) {
                return columnTypeItem.assignedMode;
            }
        }
        return DataGrid.COLUMN_TYPE_MULTIPLE;
    }

    // 0: empty, 1: number, -1: other text
    private int getWordType(String s) {
        // Float.parseFloat also accepts forms such as "1e3", which count as numbers.
        if (s.isEmpty()) {
            return 0;
        }
        try {
            Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return -1;
        }
        return 1;
    }

    private boolean isRowEmpty(int rowIndex) {
        RowData rowData = dataSet.get(rowIndex);
        for (int i = 0; i < rowData.size(); i++) {
            if (!rowData.get(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cuts the line at each separator and trims each piece but the last. For example "a,b," with
     * "," gives "a", "b" and an empty last word, so a line always yields at least one word.
     */
    private String[] splitLine(String line, String separator) {
        ArrayList<String> words = new ArrayList<>();
        int loc = 0;
        int index = 0;
        while (index >= 0) {
            index = line.indexOf(separator, loc);
            if (index >= 0) {
                words.add(line.substring(loc, index).trim());
                loc = index + 1;
            }
        }
        words.add(line.substring(loc, line.length()));
        return words.toArray(new String[0]);
    }
}
