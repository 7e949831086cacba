package cif.baseutil.components.propertysheet.util;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HeaderlessColumnResizerTest {

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    @Test
    void draggingACellBorderResizesTheColumns() throws Exception {
        JTable table = onEdt(() -> {
            JTable t = new JTable(3, 2);
            new HeaderlessColumnResizer(t);
            JFrame frame = new JFrame();
            frame.add(t);
            frame.setBounds(0, 0, 300, 200);
            frame.setVisible(true);
            return t;
        });
        waitFor("layout", () -> table.getColumnModel().getColumn(0).getWidth() > 0);
        int border = onEdt(() -> table.getColumnModel().getColumn(0).getWidth());
        onEdt(() -> {
            mouse(table, MouseEvent.MOUSE_MOVED, border + 2, 5);
            assertEquals(Cursor.E_RESIZE_CURSOR, table.getCursor().getType());
            mouse(table, MouseEvent.MOUSE_PRESSED, border + 2, 5);
            mouse(table, MouseEvent.MOUSE_DRAGGED, border + 42, 5);
        });
        onEdt(() -> {
            // the table was laid out between the drag and the release, as it is under a real mouse
            mouse(table, MouseEvent.MOUSE_RELEASED, border + 42, 5);
            table.doLayout();
            assertEquals(border + 40, table.getColumnModel().getColumn(0).getWidth());
            assertEquals(table.getWidth(), table.getColumnModel().getTotalColumnWidth());

            mouse(table, MouseEvent.MOUSE_MOVED, border / 2, 5);
            assertNotEquals(Cursor.E_RESIZE_CURSOR, table.getCursor().getType());
        });
    }
}
