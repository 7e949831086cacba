package cif.baseutil.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table header whose cells are components added with HeaderCellConstraints: each lies in its row
 * (rows are rowHeight high) and spans its columns at their current widths. Resizing a column lays
 * the cells out again.
 */
public class Header extends JTableHeader {
    private final int rowHeight;

    public Header(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * JTable.setTableHeader hands over the table only, so the header takes its column model here.
     */
    @Override
    public void setTable(JTable table) {
        // A null table leaves the column model as it was.
        super.setTable(table);
        if (table != null) {
            setColumnModel(table.getColumnModel());
        }
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // The constraints ride on the component as a client property; a component that is not a
        // JComponent throws ClassCastException here.
        if (constraints instanceof HeaderCellConstraints) {
            ((JComponent) comp).putClientProperty(HeaderCellConstraints.class, constraints);
        }
        super.addImpl(comp, constraints, index);
    }

    /**
     * As high as the rows the cells use; without cells, as the plain header.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        int rows = 0;
        for (Component comp : getComponents()) {
            HeaderCellConstraints c = constraintsOf(comp);
            // Cells in rows 0 and 2 give three rows, e.g. 60 pixels high at rowHeight 20.
            rows = c == null ? rows : Math.max(rows, c.row + 1);
        }
        if (rows > 0) {
            size.height = rows * rowHeight;
        }
        return size;
    }

    @Override
    public void doLayout() {
        // Only components with cell constraints are placed; the others keep their bounds.
        for (Component comp : getComponents()) {
            HeaderCellConstraints c = constraintsOf(comp);
            if (c != null) {
                Rectangle first = getHeaderRect(c.column);
                Rectangle last = getHeaderRect(c.column + c.columnSpan - 1);
                // From the first column's left edge to the last column's right edge: column 1
                // spanning 2 over widths 50, 60, 70 sits at x 50, 130 wide.
                comp.setBounds(first.x, c.row * rowHeight, last.x + last.width - first.x, rowHeight);
            }
        }
    }

    private static HeaderCellConstraints constraintsOf(Component comp) {
        return comp instanceof JComponent
                ? (HeaderCellConstraints) ((JComponent) comp).getClientProperty(HeaderCellConstraints.class) : null;
    }
}
