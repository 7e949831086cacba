package cif.baseutil.components;

import java.awt.Window;

import javax.swing.JPanel;

/**
 * Content of a {@link QuickOptionDialog}: a panel of options that pops up under a widget and goes
 * away when the user clicks elsewhere.
 */
public class QuickOptionPanel extends JPanel {

    /** The dialog showing this panel now, null when none is. */
    private Window popup;
    /** True while the popup must stay open although it lost the focus. */
    private boolean kept = false;

    /**
     * Keeps the popup open while a dialog of this panel's own (a message, a color chooser) has
     * the focus.
     *
     * @param keep true to pin the popup open, false to release it
     */
    public void keepPopup(boolean keep) {
        // Must be released with false once that dialog closes; while kept, losing the focus never
        // closes the popup.
        kept = keep;
    }

    boolean isPopupKept() {
        return kept;
    }

    void setPopup(Window popup) {
        this.popup = popup;
    }

    Window getPopup() {
        return popup;
    }

    /**
     * Ends the popup. Called once each time the dialog goes away; subclasses override it to
     * commit their values, calling super.
     */
    public void close() {
        Window window = popup;
        // Cleared first, so the deactivation that disposing may cause does not close again.
        popup = null;
        // A second call finds no popup and disposes nothing.
        if (window != null) {
            window.dispose();
        }
    }
}
