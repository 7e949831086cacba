package cif.baseutil.components.htmleditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Panel of the HTML editor: the HTML text pane that the editor's actions (AlignAction,
 * SetFontFamilyAction) work on.
 */
public class HtmlEditorPanel extends JPanel {

    private JTextPane htmlTextPane = new JTextPane();

    public HtmlEditorPanel() {
        super(new BorderLayout());
        // Set before any text, so the pane uses an HTML editor kit and an HTML document.
        htmlTextPane.setContentType("text/html");
        add(new JScrollPane(htmlTextPane), BorderLayout.CENTER);
    }

    public JTextPane getHtmlTextPane() {
        return htmlTextPane;
    }
}
