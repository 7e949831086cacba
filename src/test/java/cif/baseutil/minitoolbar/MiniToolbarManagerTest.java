/*
 * Checks with real windows and a Robot-moved pointer how MiniToolbarManager shows its dialog.
 * After prepare with a release event and showMiniToolbar, the dialog appears beside the pointer at
 * opacity 0.9. It fades as the pointer moves away and hides at 100 pixels below its bottom edge,
 * yet stays displayable until the manager is disposed. The second test shows and hides a dialog
 * with a null owner, then disposes it.
 */
package cif.baseutil.minitoolbar;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.showingWindows;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MiniToolbarManagerTest {

    @Test
    void toolbarShowsNearTheMouseFadesAwayFromItAndHidesAt100Pixels() throws Exception {
        // The frame and panel are built on the event thread, and the panel is returned for later
        // use.
        JPanel canvas = onEdt(() -> {
            JPanel c = new JPanel();
            JFrame frame = new JFrame();
            frame.add(c);
            frame.setBounds(100, 100, 600, 500);
            frame.setVisible(true);
            return c;
        });
        waitFor("frame", canvas::isShowing);
        Robot robot = new Robot();
        // Canvas point (100,250) on screen, matching the event built below, so the real pointer
        // and the prepared event agree.
        Point mouse = onEdt(() -> {
            Point p = canvas.getLocationOnScreen();
            return new Point(p.x + 100, p.y + 250);
        });
        robot.mouseMove(mouse.x, mouse.y);
        robot.waitForIdle();
        onEdt(() -> {
            // The release event at canvas (100,250) is what prepare takes as the anchor for
            // placing the toolbar.
            MouseEvent event = new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 100, 250, 1, false, MouseEvent.BUTTON1);
            MiniToolbarManager.getDefault().prepare(event, canvas);
            JPanel toolbar = new JPanel();
            toolbar.add(new JButton("Cut"));
            MiniToolbarManager.getDefault().showMiniToolbar(toolbar);
        });
        List<MiniToolbarDialog> shown = onEdt(() -> showingWindows(MiniToolbarDialog.class));
        assertEquals(1, shown.size());
        MiniToolbarDialog dialog = shown.get(0);
        Rectangle bounds = onEdt(() -> dialog.getBounds());
        // left edge 10 px right of the mouse, bottom edge 10 px above it
        assertEquals(new Point(mouse.x + 10, mouse.y - 10 - bounds.height), bounds.getLocation());
        assertEquals(0.9f, onEdt(dialog::getOpacity), 0.01);

        // At 50 pixels below the bottom edge the expected opacity is 0.5; at 100 the dialog is
        // hidden.
        robot.mouseMove(bounds.x + bounds.width / 2, bounds.y + bounds.height + 50);
        waitFor("fading to half", () -> Math.abs(dialog.getOpacity() - 0.5f) < 0.01);
        robot.mouseMove(bounds.x + bounds.width / 2, bounds.y + bounds.height + 100);
        waitFor("hidden", () -> !dialog.isShowing());
        // Hiding does not dispose the dialog; only the manager's dispose below releases it.
        assertTrue(onEdt(dialog::isDisplayable));

        onEdt(() -> MiniToolbarManager.getDefault().dispose());
        assertFalse(onEdt(dialog::isDisplayable));
        onEdt(() -> javax.swing.SwingUtilities.getWindowAncestor(canvas).dispose());
    }

    @Test
    void dialogWithoutOperateComponentHidesAndIsReleased() throws Exception {
        // Built with a null owner, so no operated component is involved.
        MiniToolbarDialog dialog = onEdt(() -> new MiniToolbarDialog((Frame) null, false));
        onEdt(() -> dialog.setVisible(true));
        onEdt(() -> dialog.setVisible(false));
        onEdt(() -> dialog.dispose());
        assertFalse(onEdt(dialog::isDisplayable));
    }
}
