package cif.baseutil.components;

/**
 * Where a HeaderCellLabel sits in a Header: its first column, its row (0 is the top row) and the
 * number of columns it spans.
 */
public class HeaderCellConstraints {
    /**
     * Read directly by Header in this package and fixed once made.
     */
    final int column;
    final int row;
    final int columnSpan;

    public HeaderCellConstraints(int column, int row) {
        // One column wide.
        this(column, row, 1);
    }

    public HeaderCellConstraints(int column, int row, int columnSpan) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
    }
}
