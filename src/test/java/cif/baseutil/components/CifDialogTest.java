/*
 * Checks, on the event thread, that a CifDialog built from a component takes the frame holding
 * that component as its owner, and is application-modal or modeless according to its boolean
 * argument.
 */
package cif.baseutil.components;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class CifDialogTest {

    @Test
    void componentsWindowOwnsTheDialogModalOrModelessAsAsked() throws Exception {
        onEdt(() -> {
            JFrame frame = new JFrame();
            JButton button = new JButton("b");
            frame.add(button);
            // The frame is never made visible, so the owner has to come from the button being
            // inside the frame, not from a shown window.
            CifDialog modal = new CifDialog(button, true);
            CifDialog modeless = new CifDialog(button, false);
            assertSame(frame, modal.getOwner());
            assertSame(frame, modeless.getOwner());
            assertEquals(Dialog.ModalityType.APPLICATION_MODAL, modal.getModalityType());
            assertEquals(Dialog.ModalityType.MODELESS, modeless.getModalityType());
            // Disposing frees the native frame so it does not outlive the test.
            frame.dispose();
        });
    }
}
