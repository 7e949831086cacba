package cif.baseutil.components;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Undecorated modeless popup that shows a {@link QuickOptionPanel} under its owner and closes
 * itself, calling the panel's close(), when it loses the focus unless the panel keeps it.
 */
public class QuickOptionDialog extends JDialog {

    private final QuickOptionPanel panel;

    /**
     * @param owner the component the dialog pops up under
     * @param panel the panel to show; it is moved out of any earlier dialog
     */
    public QuickOptionDialog(Component owner, QuickOptionPanel panel) {
        // The owner's window owns the dialog; an owner not in any window gives an ownerless
        // dialog.
        super(SwingUtilities.getWindowAncestor(owner), "", Dialog.ModalityType.MODELESS);
        this.panel = panel;
        setUndecorated(true);
        getContentPane().add(panel);
        pack();
        setLocationRelativeToComponent(owner);
        // Set after the panel moved in, so an earlier dialog still listening sees another popup
        // and does not close the panel.
        panel.setPopup(this);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowDeactivated(WindowEvent evt) {
                formWindowDeactivated();
            }
        });
    }

    /**
     * Places the dialog under the component, left edges aligned; a component not on screen leaves
     * the location unchanged.
     */
    public void setLocationRelativeToComponent(Component component) {
        // getLocationOnScreen throws for a component not on screen, hence the check.
        if (component.isShowing()) {
            Point p = component.getLocationOnScreen();
            setLocation(p.x, p.y + component.getHeight());
        }
    }

    /**
     * Only the dialog that shows the panel now closes it, and only when the panel is not kept.
     */
    private void formWindowDeactivated() {
        if (!panel.isPopupKept() && panel.getPopup() == this) {
            panel.close();
        }
    }
}
