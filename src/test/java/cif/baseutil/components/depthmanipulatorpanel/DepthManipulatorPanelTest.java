/*
 * Tests for DepthManipulatorPanel that drive its JLayeredPane slider with synthetic mouse events
 * and its InputDepthRangeDialog with field edits and button clicks. Each test checks the resulting
 * slider depths and the DepthChangeListener events. show() fixes the label sizes and waits for the
 * frame to settle before it measures the slider, so pixel positions map predictably to depths.
 * Tests call range() before any drag or click, because the slider's geometry exists only after it
 * is painted.
 */
package cif.baseutil.components.depthmanipulatorpanel;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openide.util.NbBundle;

import static cif.baseutil.components.SwingTestSupport.find;
import static cif.baseutil.components.SwingTestSupport.mouse;
import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.showingWindows;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DepthManipulatorPanelTest {

    private JFrame frame;
    private DepthManipulatorPanel panel;
    private JLayeredPane slider;
    /** Slider width in pixels between its 4-pixel margins. */
    private int width;
    /**
     * One {startDepth, endDepth} pair is recorded for each change event, in order.
     */
    private final List<double[]> events = new ArrayList<>();

    @BeforeEach
    void show() throws Exception {
        onEdt(() -> {
            panel = new DepthManipulatorPanel();
            panel.addDepthChangeListener(evt -> events.add(new double[]{evt.startDepth, evt.endDepth}));
            slider = find(panel, JLayeredPane.class).get(0);
            // labels of a fixed width, so new depth texts keep the slider's width
            for (JLabel label : find(panel, JLabel.class)) {
                label.setMinimumSize(new Dimension(80, 20));
                label.setPreferredSize(new Dimension(80, 20));
                label.setMaximumSize(new Dimension(80, 20));
            }
            frame = new JFrame();
            // no frame insets arriving late from the window manager to change the layout
            frame.setUndecorated(true);
            frame.add(panel);
            frame.setBounds(50, 50, 600, 70);
            frame.setVisible(true);
        });
        // the window manager may still resize a frame it has just mapped, until it gives it the focus
        waitFor("slider", () -> frame.isActive() && slider.getHeight() > 10);
        // With range(0, width, ...), this width gives one depth unit per pixel, starting at x = 4.
        width = onEdt(() -> slider.getWidth() - 8);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            showingWindows(InputDepthRangeDialog.class).forEach(JDialog::dispose);
            frame.dispose();
        });
    }

    /** Sets the depths and paints the slider at once, as its geometry comes from painting. */
    private void range(double left, double right, double step, double sliderLeft, double sliderRight, double max) throws Exception {
        onEdt(() -> {
            panel.setDepthRange(left, right);
            panel.setDephtLevel(step);
            panel.setSliderDepthRange(sliderLeft, sliderRight, max);
            slider.paintImmediately(0, 0, slider.getWidth(), slider.getHeight());
        });
    }

    private void drag(int from, int to) throws Exception {
        onEdt(() -> {
            // The pointer moves to the start point before pressing, as a real pointer would.
            mouse(slider, MouseEvent.MOUSE_MOVED, from, 10);
            mouse(slider, MouseEvent.MOUSE_PRESSED, from, 10);
            mouse(slider, MouseEvent.MOUSE_DRAGGED, to, 10);
            mouse(slider, MouseEvent.MOUSE_RELEASED, to, 10);
        });
    }

    private void assertRange(double left, double right) throws Exception {
        assertEquals(left, onEdt(panel::getSliderLeftDepth), 1e-9);
        assertEquals(right, onEdt(panel::getSliderRightDepth), 1e-9);
    }

    /** Clicks the slider, waits for the range dialog and returns it; the click returns after it closes. */
    private InputDepthRangeDialog openDialog() throws Exception {
        // The click is queued instead of waited on: the range dialog is modal, and waiting would
        // block the test thread until it closed.
        SwingUtilities.invokeLater(() -> mouse(slider, MouseEvent.MOUSE_CLICKED, 30, 10));
        waitFor("range dialog", () -> !showingWindows(InputDepthRangeDialog.class).isEmpty());
        return onEdt(() -> showingWindows(InputDepthRangeDialog.class).get(0));
    }

    private static List<JFormattedTextField> fields(InputDepthRangeDialog dialog) {
        return find(dialog.getContentPane(), JFormattedTextField.class);
    }

    private static void ok(InputDepthRangeDialog dialog) throws Exception {
        // The first button in the dialog's content pane is taken to be OK.
        onEdt(() -> find(dialog.getContentPane(), JButton.class).get(0).doClick());
    }

    @Test
    void draggingTheBodyOrAnEdgeMovesOrResizesTheRange() throws Exception {
        // one depth unit per pixel: the slider 20..40 starts at x = 24
        range(0, width, 1, 20, 40, width / 2);
        // The first label shows the left end of the depth range, formatted as %10.4f.
        assertEquals(String.format("%10.4f", 0.0), onEdt(() -> find(panel, JLabel.class).get(0).getText()));
        assertRange(20, 40);
        // 34 lies inside the body, which spans pixels 24..44, so a 30-pixel drag moves the range
        // to 50..70. 54 is then the left edge (4 + 50), and dragging it to 44 gives 40..70. 74 is
        // the right edge, and dragging it to 84 gives 40..80.
        drag(34, 64);
        assertRange(50, 70);
        drag(54, 44);
        assertRange(40, 70);
        drag(74, 84);
        assertRange(40, 80);
        assertEquals(3, events.size());
        assertEquals(40, events.get(2)[0], 1e-9);
        assertEquals(80, events.get(2)[1], 1e-9);
    }

    @Test
    void sliderRangeIsClampedToTheDepthRangeAndMaximum() throws Exception {
        // An inverted range (60 to 10) is expected to become the full 0..100, and -10..120 is
        // clamped to 0..100. For 20..90 with maximum 30, the right end is cut back to 50.
        range(0, 100, 1, 60, 10, 500);
        assertRange(0, 100);
        range(0, 100, 1, -10, 120, 500);
        assertRange(0, 100);
        range(0, 100, 1, 20, 90, 30);
        assertRange(20, 50);
    }

    @Test
    void clickOpensTheRangeDialogAndOkMovesTheSlider() throws Exception {
        range(0, width, 1, 20, 40, width / 2);
        InputDepthRangeDialog dialog = openDialog();
        onEdt(() -> {
            fields(dialog).get(0).setText("60");
            fields(dialog).get(1).setText("90");
        });
        ok(dialog);
        // The slider changes only after the modal dialog returns on the EDT, so the test polls
        // before it asserts.
        waitFor("slider moved", () -> panel.getSliderLeftDepth() == 60);
        assertRange(60, 90);
        assertEquals(1, events.size());
    }

    @Test
    void okRefusesAnUnorderedOutOfLimitsOrTooWideRangeAndTextWithAWholeMessage() throws Exception {
        // Range 0..100 with maximum span 50. Each row holds the start text, the end text, and the
        // message expected for an inverted range, a start outside 0..100, a span over 50, and a
        // non-number.
        range(0, 100, 1, 20, 40, 50);
        InputDepthRangeDialog dialog = openDialog();
        String[][] wrong = {{"40", "20", message("InputDepthRangeDialog.order")},
            {"-1", "20", NbBundle.getMessage(InputDepthRangeDialog.class, "InputDepthRangeDialog.outOfRange", 0.0, 100.0)},
            {"10", "70", NbBundle.getMessage(InputDepthRangeDialog.class, "InputDepthRangeDialog.span", onEdt(panel::getMinimumDepthRange), 50.0)},
            {"x", "20", message("InputDepthRangeDialog.notNumber")}};
        for (String[] values : wrong) {
            onEdt(() -> {
                fields(dialog).get(0).setText(values[0]);
                fields(dialog).get(1).setText(values[1]);
            });
            ok(dialog);
            // The third label in the dialog is the one expected to show the message.
            JLabel label = onEdt(() -> find(dialog.getContentPane(), JLabel.class).get(2));
            assertEquals(values[2], onEdt(label::getText));
            // the window manager may answer the pack a moment later
            waitFor("shown whole: " + values[2], () -> label.getWidth() >= label.getPreferredSize().width);
            assertTrue(onEdt(dialog::isShowing));
        }
        // After every refusal the dialog stays open, the slider keeps 20..40, and no event is
        // sent.
        assertRange(20, 40);
        assertTrue(events.isEmpty());
    }

    private static String message(String key) {
        return NbBundle.getMessage(InputDepthRangeDialog.class, key);
    }

    @Test
    void dialogShowsTheSnappedDepthsSoOkUnchangedKeepsTheSlider() throws Exception {
        // Depths 0..10 with step 0.1 and slider 0.3..0.8. The field is expected to read "0.3", and
        // pressing OK unchanged still sends one event while keeping 0.3..0.8.
        range(0, 10, 0.1, 0.3, 0.8, 5);
        InputDepthRangeDialog dialog = openDialog();
        assertEquals("0.3", onEdt(() -> fields(dialog).get(0).getText()));
        ok(dialog);
        waitFor("event", () -> events.size() == 1);
        assertRange(0.3, 0.8);
    }
}
