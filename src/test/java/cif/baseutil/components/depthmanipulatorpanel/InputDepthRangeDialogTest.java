package cif.baseutil.components.depthmanipulatorpanel;

import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.find;
import static cif.baseutil.components.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Depth limits 0..100, span 5..50, slider 10..30; the dialog is modeless here so the test can
 * drive it.
 */
class InputDepthRangeDialogTest {

    private static InputDepthRangeDialog dialog(JFrame owner) {
        InputDepthRangeDialog dialog = new InputDepthRangeDialog(owner, false);
        dialog.setLeftDepth(0);
        dialog.setRightDepth(100);
        dialog.setSliderMinDepthRange(5);
        dialog.setSliderMaxDepthRange(50);
        dialog.setSliderLeftDepth(10);
        dialog.setSliderRightDepth(30);
        dialog.setVisible(true);
        return dialog;
    }

    private static void type(InputDepthRangeDialog dialog, String start, String end) {
        List<JFormattedTextField> fields = find(dialog.getContentPane(), JFormattedTextField.class);
        fields.get(0).setText(start);
        fields.get(1).setText(end);
        find(dialog.getContentPane(), JButton.class).get(0).doClick();
    }

    @Test
    void okTakesOnlyAnOrderedRangeWithinTheLimitsAndSpan() throws Exception {
        onEdt(() -> {
            JFrame owner = new JFrame();
            InputDepthRangeDialog dialog = dialog(owner);
            String[][] wrong = {{"30", "10"}, {"-1", "20"}, {"60", "101"}, {"10", "70"}, {"10", "12"}, {"x", "20"}};
            for (String[] values : wrong) {
                find(dialog.getContentPane(), JLabel.class).get(2).setText(" ");
                type(dialog, values[0], values[1]);
                assertTrue(dialog.isShowing(), values[0] + ".." + values[1]);
                assertEquals(0, dialog.getReturnStatus());
                assertNotEquals(" ", find(dialog.getContentPane(), JLabel.class).get(2).getText());
            }
            type(dialog, "20", "70");
            assertFalse(dialog.isShowing());
            assertEquals(1, dialog.getReturnStatus());
            assertEquals(20, dialog.getSliderLeftDepth());
            assertEquals(70, dialog.getSliderRightDepth());
            owner.dispose();
        });
    }

    @Test
    void cancelOrClosingReturnsZero() throws Exception {
        onEdt(() -> {
            JFrame owner = new JFrame();
            InputDepthRangeDialog cancelled = dialog(owner);
            find(cancelled.getContentPane(), JButton.class).get(1).doClick();
            assertFalse(cancelled.isShowing());
            assertEquals(0, cancelled.getReturnStatus());
            InputDepthRangeDialog closed = dialog(owner);
            closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
            assertFalse(closed.isShowing());
            assertEquals(0, closed.getReturnStatus());
            assertEquals(10, closed.getSliderLeftDepth());
            owner.dispose();
        });
    }
}
