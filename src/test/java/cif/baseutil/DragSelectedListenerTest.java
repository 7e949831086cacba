/*
 * Shows an eight-item list in a frame and sends it synthetic press, drag and release events to
 * check what DragSelectedListener adds to the selection while started and after stop.
 */
package cif.baseutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DragSelectedListenerTest {

    private JFrame frame;
    private JList<String> list;

    @BeforeEach
    void setUp() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            list = new JList<>(new String[]{"a", "b", "c", "d", "e", "f", "g", "h"});
            frame = new JFrame();
            frame.add(new JScrollPane(list));
            frame.setSize(200, 300);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Presses on item from and drags to item to, with the modifier key held. */
    private int[] drag(int modifier, int from, int to) throws Exception {
        // A one-slot array carries the result out of the event-thread lambda, which cannot assign
        // a local variable.
        int[][] selected = new int[1][];
        SwingUtilities.invokeAndWait(() -> {
            // Each drag starts from item 0 alone, which also makes 0 the anchor.
            list.setSelectedIndex(0);
            mouse(MouseEvent.MOUSE_PRESSED, modifier, from);
            mouse(MouseEvent.MOUSE_DRAGGED, modifier, to);
            mouse(MouseEvent.MOUSE_RELEASED, modifier, to);
            selected[0] = list.getSelectedIndices();
        });
        return selected[0];
    }

    private void mouse(int id, int modifier, int index) {
        // The point sits 5 and 2 pixels inside the cell's top-left corner so it hits that item.
        Point p = list.indexToLocation(index);
        list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(),
                modifier | InputEvent.BUTTON1_DOWN_MASK, p.x + 5, p.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void shiftAndCtrlDragSelectOnlyWhileStarted() throws Exception {
        DragSelectedListener listener = new DragSelectedListener(list);
        listener.start();
        // Ctrl adds the dragged range 3 to 5 to item 0; Shift selects from the anchor 0 to the
        // drag end 5.
        assertArrayEquals(new int[]{0, 3, 4, 5}, drag(InputEvent.CTRL_DOWN_MASK, 3, 5));
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5}, drag(InputEvent.SHIFT_DOWN_MASK, 3, 5));
        listener.stop();
        // After stop only the pressed item 3 is added.
        assertArrayEquals(new int[]{0, 3}, drag(InputEvent.CTRL_DOWN_MASK, 3, 5));
    }
}
