package cif.baseutil.components.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;

/**
 * Alignment action that also re-renders the HTML pane after the alignment is applied.
 */
public class AlignAction extends StyledEditorKit.AlignmentAction{

    protected HtmlEditorPanel parent;

    public AlignAction(HtmlEditorPanel parent, String actionName, int actionType) {
        super(actionName, actionType);

        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
	// The source of the event is set to the HtmlEditorPanel object
	// for the super class.
	evt.setSource(parent);
	super.actionPerformed(evt);

	// Re-set the text to refresh the pane, keeping the current selection.
	JTextPane htmlTextPane = parent.getHtmlTextPane();
	// Selection is captured first because setText replaces the document and resets the caret.
	int selStart = htmlTextPane.getSelectionStart();
	int selEnd = htmlTextPane.getSelectionEnd();
	htmlTextPane.setText(htmlTextPane.getText());
	htmlTextPane.setSelectionStart(selStart);
	htmlTextPane.setSelectionEnd(selEnd);
    }

}
