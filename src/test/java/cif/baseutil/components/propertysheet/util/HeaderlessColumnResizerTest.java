package cif.baseutil.components.propertysheet.util;

import static cif.baseutil.components.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class HeaderlessColumnResizerTest {

    @Test
    void draggingACellBorderResizesTheColumns() throws Exception {
        onEdt(() -> {
            // A table of fixed size, so no window manager can resize it during the drag.
            JTable table = new JTable(3, 2);
            new HeaderlessColumnResizer(table);
            table.setSize(300, 60);
            table.doLayout();
            int border = table.getColumnModel().getColumn(0).getWidth();

            mouse(table, MouseEvent.MOUSE_MOVED, border + 2, 5);
            assertEquals(Cursor.E_RESIZE_CURSOR, table.getCursor().getType());
            mouse(table, MouseEvent.MOUSE_PRESSED, border + 2, 5);
            mouse(table, MouseEvent.MOUSE_DRAGGED, border + 42, 5);
            // the table is laid out between the drag and the release, as it is under a real mouse
            table.doLayout();
            mouse(table, MouseEvent.MOUSE_RELEASED, border + 42, 5);
            table.doLayout();
            assertEquals(border + 40, table.getColumnModel().getColumn(0).getWidth());
            assertEquals(300, table.getColumnModel().getTotalColumnWidth());

            mouse(table, MouseEvent.MOUSE_MOVED, border / 2, 5);
            assertNotEquals(Cursor.E_RESIZE_CURSOR, table.getCursor().getType());
        });
    }
}
