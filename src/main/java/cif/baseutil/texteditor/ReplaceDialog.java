/*
 * Adds a replacement text field and two buttons to the inherited find dialog; the buttons hand
 * SearchEngine's replace and replaceAll to the inherited search routine. Both constructors let the
 * superclass build its panels first and then call initReplaceComponents, which adds to those
 * panels and packs the dialog. getSearchContext puts the field's text into the context the
 * superclass builds, as the replacement.
 */
package cif.baseutil.texteditor;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;

/**
 * The find dialog with a replacement: Replace replaces the next match from the caret, Replace All
 * replaces every match in the area.
 */
public class ReplaceDialog extends FindDialog {

    protected JTextField replaceField = new JTextField(20);
    protected JButton replaceButton;
    protected JButton replaceAllButton;

    public ReplaceDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        initReplaceComponents();
    }

    public ReplaceDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initReplaceComponents();
    }

    private void initReplaceComponents() {
        setTitle(getMessage("ReplaceDialog.title"));
        labelPanel.add(new JLabel(getMessage("ReplaceDialog.replaceLabel.text")));
        fieldPanel.add(replaceField);
        replaceButton = addButton("ReplaceDialog.replaceButton.text", evt -> search(SearchEngine::replace));
        replaceAllButton = addButton("ReplaceDialog.replaceAllButton.text", evt -> search(SearchEngine::replaceAll));
        pack();
    }

    @Override
    protected SearchContext getSearchContext() {
        SearchContext context = super.getSearchContext();
        // Read on every call, so each click uses whatever the field holds at that moment.
        context.setReplaceWith(replaceField.getText());
        return context;
    }
}
