/*
 * Holds a row, a column and an optional extend flag, and converts them to and from a text form
 * such as "C(3,5)" or "C(3,5,X)"; parse reads back the format that toString writes.
 */
package cif.baseutil.components.txtimporter;

import java.util.StringTokenizer;

public class DataInfoPair {

    /**
     * The no-argument constructor leaves -2 in both row and column.
     */
    private int row = -2;
    private int column = -2;
    private boolean extend = false;

    public DataInfoPair() {
    }

    public DataInfoPair(final int row, final int column) {
        this.row = row;
        this.column = column;
    }

    public DataInfoPair(final int row, final int column, final boolean extend) {
        this.row = row;
        this.column = column;
        this.extend = extend;
    }

    @Override
    public String toString() {
        if (extend) {
            return "C(" + row + "," + column + ",X)";
        }
        else {
            return "C(" + row + "," + column + ")";
        }
    }

    /**
     * Strips the "C(" prefix and ")" suffix, then splits on commas: two tokens set row and column,
     * and three also set extend. It returns false on null, wrong wrapping, other token counts or
     * non-integer numbers. For example, "C( 4 , 7 ,x)" gives row 4, column 7 and extend true.
     * StringTokenizer skips empty tokens, so "C(4,,7)" counts as two tokens. With two tokens,
     * extend keeps its previous value.
     */
    public boolean parse(String info) {

        if (info == null || !info.startsWith("C(") || !info.endsWith(")")) {
            return false;
        }

        info = info.substring(2, info.length() - 1);

        StringTokenizer indicatorToker = new StringTokenizer(info, ",");
        int tokenCount = indicatorToker.countTokens();
        try {
            if (tokenCount == 2) {
                row = Integer.parseInt(indicatorToker.nextToken().trim());
                column = Integer.parseInt(indicatorToker.nextToken().trim());
            }
            else if (tokenCount == 3) {
                row = Integer.parseInt(indicatorToker.nextToken().trim());
                column = Integer.parseInt(indicatorToker.nextToken().trim());
                final String extendString = indicatorToker.nextToken().trim();
                // Any third token other than X, in any case, sets extend to false rather than
                // failing the parse.
                extend = extendString.equalsIgnoreCase("X");
            }
            else {
                return false;
            }
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    public int getRow() {
        return row;
    }

    public void setRow(final int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(final int column) {
        this.column = column;
    }

    public boolean isExtend() {
        return extend;
    }

    public void setExtend(final boolean extend) {
        this.extend = extend;
    }
}
