/*
 * Shows a frame holding one label and calls CustomToolTipManager's static methods directly. Two
 * tips shown one after the other must leave exactly one window, holding the second text and placed
 * just below and to the right of the second mouse position. hideTipWindow must then leave no tip
 * window showing.
 */
package cif.baseutil.components.tooltip;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.JWindow;

import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.find;
import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.showingWindows;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CustomToolTipManagerTest {

    @Test
    void showsOneTipNearTheMouseAndHidesIt() throws Exception {
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame();
            f.add(new JLabel("depth"));
            f.setBounds(100, 100, 300, 200);
            f.setVisible(true);
            return f;
        });
        waitFor("frame", frame::isShowing);
        JLabel label = onEdt(() -> find(frame.getContentPane(), JLabel.class).get(0));
        onEdt(() -> {
            // The second call replaces the first tip rather than opening a second window.
            CustomToolTipManager.showTipWindow(new MouseEvent(label, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false), "first");
            CustomToolTipManager.showTipWindow(new MouseEvent(label, MouseEvent.MOUSE_MOVED, 0, 0, 40, 30, 0, false), "second");
        });
        List<JWindow> tips = onEdt(() -> showingWindows(JWindow.class));
        assertEquals(1, tips.size());
        JWindow tip = tips.get(0);
        assertEquals("second", onEdt(() -> find(tip.getContentPane(), JToolTip.class).get(0).getTipText()));
        // The mouse position (40, 30) is in label coordinates, so it is converted to the screen
        // before comparing it with the tip window.
        Point mouse = onEdt(() -> {
            Point p = new Point(40, 30);
            javax.swing.SwingUtilities.convertPointToScreen(p, label);
            return p;
        });
        Point at = onEdt(tip::getLocationOnScreen);
        // The tip window's corner must lie right of and below the mouse, by less than 30 pixels on
        // each axis.
        assertTrue(at.x > mouse.x && at.x - mouse.x < 30 && at.y > mouse.y && at.y - mouse.y < 30, at + " vs " + mouse);

        onEdt(CustomToolTipManager::hideTipWindow);
        assertTrue(onEdt(() -> showingWindows(JWindow.class)).isEmpty());
        onEdt(frame::dispose);
    }
}
