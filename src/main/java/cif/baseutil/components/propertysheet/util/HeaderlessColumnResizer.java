package cif.baseutil.components.propertysheet.util;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Lets the user resize the columns of a table by dragging the borders between its cells, with no
 * need of the table header.
 */
public class HeaderlessColumnResizer extends MouseInputAdapter {

    /**
     * How near, in pixels, the mouse must be to a column border to drag it.
     */
    private static final int GRIP = 3;

    private final JTable table;

    /**
     * The column being resized, null when no drag is going on.
     */
    private TableColumn resizingColumn;

    private int startX;

    private int startWidth;

    public HeaderlessColumnResizer(JTable table) {
        this.table = table;
        // Plain mouse events give the press and release. Motion events give the cursor and the
        // drag.
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * Returns the column, the last one excepted, whose right border is near x, or null.
     */
    private TableColumn columnAtBorder(int x) {
        int right = 0;
        // The loop stops before the last column, whose right border is the table edge.
        for (int i = 0; i < table.getColumnCount() - 1; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            right += column.getWidth();
            // For example, with a first column 100 wide, x from 97 to 103 grabs it.
            if (Math.abs(x - right) <= GRIP) {
                return column;
            }
        }
        return null;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // A null cursor gives the table back the cursor of its parent.
        table.setCursor(columnAtBorder(e.getX()) == null ? null
                : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A press away from every border leaves this null, so the following drag does nothing.
        resizingColumn = columnAtBorder(e.getX());
        if (resizingColumn != null) {
            startX = e.getX();
            startWidth = resizingColumn.getWidth();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (resizingColumn == null) {
            return;
        }
        // As the table header does: the table gives the change to the columns after this one.
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.setResizingColumn(resizingColumn);
        }
        // The width follows the whole travel since the press. For example, 100 wide dragged 15
        // pixels left gives 85. TableColumn keeps it within its minimum and maximum width.
        resizingColumn.setWidth(startWidth + e.getX() - startX);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (resizingColumn != null && table.getTableHeader() != null) {
            // Clearing this on release stops later table layouts from treating the column as still
            // being dragged.
            table.getTableHeader().setResizingColumn(null);
        }
        resizingColumn = null;
    }
}
