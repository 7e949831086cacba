package cif.baseutil.components.valueadjuster;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.mouse;
import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A 240 x 60 adjuster with two rings: ring 0 spans rows 7..28, ring 1 rows 32..53.
 */
class ValueAdjusterTest {

    private JFrame frame;
    private ValueAdjuster adjuster;
    private final List<Object> values = new ArrayList<>();

    @BeforeEach
    void show() throws Exception {
        onEdt(() -> {
            adjuster = new ValueAdjuster();
            adjuster.setWheelCount(2);
            adjuster.setPreferredSize(new Dimension(240, 60));
            // Every event must carry the property name "Value"; each new value is recorded for the
            // asserts.
            adjuster.addValueChangeListener(evt -> {
                assertEquals("Value", evt.getPropertyName());
                values.add(evt.getNewValue());
            });
            frame = new JFrame();
            // no frame insets arriving late from the window manager to change the layout
            frame.setUndecorated(true);
            frame.add(adjuster);
            frame.pack();
            frame.setVisible(true);
        });
        // the window manager may still resize a frame it has just mapped, until it gives it the focus
        waitFor("adjuster", () -> frame.isActive() && adjuster.getWidth() == 240);
        // Runs any events still queued on the event thread before the test starts.
        onEdt(() -> { });
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    /** Presses at (120, y), drags by each offset in turn from the press point, releases. */
    private void drag(int y, int... offsets) throws Exception {
        onEdt(() -> {
            mouse(adjuster, MouseEvent.MOUSE_PRESSED, 120, y);
            for (int offset : offsets) {
                mouse(adjuster, MouseEvent.MOUSE_DRAGGED, 120 + offset, y);
            }
            // The release happens at the last drag point, so it adds no movement of its own.
            mouse(adjuster, MouseEvent.MOUSE_RELEASED, 120 + offsets[offsets.length - 1], y);
        });
    }

    @Test
    void draggingARingChangesTheValueSlowerOnFurtherRings() throws Exception {
        onEdt(() -> {
            adjuster.setValueRange(-100, 100);
            adjuster.setValue(0);
        });
        // 40 px on ring 0 moves the value from 0 to 20.
        drag(17, 40);
        assertEquals(List.of(20.0), values);
        // The same 40 px on ring 1 adds only 8, for 28.
        drag(42, 40);
        assertEquals(List.of(20.0, 28.0), values);
    }

    @Test
    void valueStopsAtTheRangeAndSendsOnlyRealChanges() throws Exception {
        onEdt(() -> {
            adjuster.setValueRange(-100, 100);
            adjuster.setValue(90);
        });
        // From 90: +400 px stops at 100, +500 stays at 100 and sends nothing, back to 0 gives 90,
        // and the repeated 0 sends nothing.
        drag(17, 400, 500, 0, 0);
        assertEquals(List.of(100.0, 90.0), values);
        // -4000 px stops at the lower end, -100.
        drag(17, -4000);
        // a drag outside the rings changes nothing
        drag(2, 40);
        assertEquals(List.of(100.0, 90.0, -100.0), values);
    }

    @Test
    void multiplyModeScalesTheValue() throws Exception {
        onEdt(() -> {
            adjuster.setValueRange(1, 100, true);
            adjuster.setValue(2);
        });
        // In multiply mode, 200 px to the right turns 2 into 20, a factor of 10.
        drag(17, 200);
        assertEquals(20.0, (Double) values.get(0), 1e-9);
    }
}
