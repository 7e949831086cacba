package cif.baseutil.components.tooltip;

import cif.base.Global;

import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.JWindow;

/**
 * One tooltip-style window that shows a text below and to the right of the mouse. The window is
 * built only when a tip is shown, so creating this object does not need a display.
 */
public class CustomToolTip {

    /** Distance in pixels from the mouse to the tip's top left corner, along each axis. */
    private static final int MOUSE_OFFSET = 16;

    private JWindow tipWindow;

    /**
     * Shows the text near the mouse of the event; a tip shown before is closed first.
     */
    public void showTipWindow(MouseEvent e, String text) {
        // Only one tip is open at a time.
        hideTipWindow();
        JToolTip tip = new JToolTip();
        tip.setTipText(text);
        tipWindow = new JWindow(Global.getWindowForComponent(e.getComponent()));
        // The tip window cannot take focus, so showing it leaves focus where it was.
        tipWindow.setFocusableWindowState(false);
        tipWindow.getContentPane().add(tip);
        // Sizes the window to the tip's preferred size for this text.
        tipWindow.pack();
        // Screen coordinates are used because the window is placed on the screen, not inside the
        // component.
        tipWindow.setLocation(e.getXOnScreen() + MOUSE_OFFSET, e.getYOnScreen() + MOUSE_OFFSET);
        tipWindow.setVisible(true);
    }

    public void hideTipWindow() {
        if (tipWindow != null) {
            // Disposing frees the window. Setting the field to null makes further calls do
            // nothing.
            tipWindow.dispose();
            tipWindow = null;
        }
    }
}
