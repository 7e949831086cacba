package cif.baseutil.components;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.openide.util.Exceptions;

/**
 * A read-only text pane that shows the lines of a running process, each in its own colour. The
 * host puts it in a scroll pane; printing scrolls to the end.
 */
public class JConsole extends JTextPane {

    public JConsole() {
        setEditable(false);
    }

    /**
     * Appends the text in the colour. May be called from any thread: the change is made on the
     * event thread, in the order of the calls.
     */
    public void print(final String text, final Color color) {
        // Queued even when already on the event thread, so the text keeps the order of the calls.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setForeground(attributes, color);
                StyledDocument document = getStyledDocument();
                try {
                    document.insertString(document.getLength(), text, attributes);
                } catch (BadLocationException ex) {
                    Exceptions.printStackTrace(ex);
                }
                // The caret at the end makes the enclosing scroll pane follow the newest text.
                setCaretPosition(document.getLength());
            }
        });
    }
}
