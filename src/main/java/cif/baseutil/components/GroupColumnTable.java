/*
 * Table that replaces its header with one Header, built with 20, into which the addHeader
 * overloads place named labels.
 */
package cif.baseutil.components;

import javax.swing.JTable;

public class GroupColumnTable extends JTable {
    Header header = new Header(20);

    public GroupColumnTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        setTableHeader(header);
    }

    public void addHeader(String headerName, int colum, int row, int columCount) {
        // Every label gets the same fixed arguments 0, 0, 1, 1, so its placement comes only from
        // the constraints.
        header.add(new HeaderCellLabel(headerName, 0, 0, 1, 1), new HeaderCellConstraints(colum, row, columCount));
    }

    public void addHeader(String headerName, int colum, int row) {
        header.add(new HeaderCellLabel(headerName, 0, 0, 1, 1), new HeaderCellConstraints(colum, row));
    }
}
