package cif.baseutil.texteditor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.function.BiFunction;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;
import org.openide.util.NbBundle;

/**
 * Dialog that finds text in the editor's RSyntaxTextArea: the text, match case, whole word,
 * regular expression and direction. Find Next selects the next match from the caret; the search
 * itself is rsyntaxtextarea's SearchEngine. The dialog is packed when made, so its width is known
 * before it is placed.
 */
public class FindDialog extends JDialog {

    protected RSyntaxTextArea codeTextArea;
    protected JTextField findField = new JTextField(20);
    protected JCheckBox matchCaseBox = new JCheckBox(getMessage("FindDialog.matchCaseBox.text"));
    protected JCheckBox wholeWordBox = new JCheckBox(getMessage("FindDialog.wholeWordBox.text"));
    protected JCheckBox regexBox = new JCheckBox(getMessage("FindDialog.regexBox.text"));
    protected JRadioButton upButton = new JRadioButton(getMessage("FindDialog.upButton.text"));
    /**
     * Down is selected at first, so a new dialog searches forward.
     */
    protected JRadioButton downButton = new JRadioButton(getMessage("FindDialog.downButton.text"), true);
    protected JButton findNextButton;
    protected JButton closeButton = new JButton(getMessage("FindDialog.closeButton.text"));
    /** Labels on the left and their fields on the right, one row each. */
    protected JPanel labelPanel = new JPanel(new GridLayout(0, 1, 0, 5));
    protected JPanel fieldPanel = new JPanel(new GridLayout(0, 1, 0, 5));
    private JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));

    public FindDialog(Dialog owner, boolean modal) {
        super(owner, modal);
        initComponents();
    }

    public FindDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initComponents();
    }

    /**
     * Sets the editor area the dialog searches.
     */
    public void setCodeTextArea(RSyntaxTextArea codeTextArea) {
        this.codeTextArea = codeTextArea;
    }

    static String getMessage(String key) {
        return NbBundle.getMessage(FindDialog.class, key);
    }

    private void initComponents() {
        setTitle(getMessage("FindDialog.title"));
        // Closing the window disposes the dialog, as the Close button does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        labelPanel.add(new JLabel(getMessage("FindDialog.findLabel.text")));
        fieldPanel.add(findField);
        JPanel rowPanel = new JPanel(new BorderLayout(5, 0));
        rowPanel.add(labelPanel, BorderLayout.WEST);
        rowPanel.add(fieldPanel, BorderLayout.CENTER);

        // The group keeps just one direction selected.
        ButtonGroup directionGroup = new ButtonGroup();
        directionGroup.add(upButton);
        directionGroup.add(downButton);
        JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        optionPanel.add(matchCaseBox);
        optionPanel.add(wholeWordBox);
        optionPanel.add(regexBox);
        optionPanel.add(upButton);
        optionPanel.add(downButton);

        JPanel centerPanel = new JPanel(new BorderLayout(0, 5));
        centerPanel.add(rowPanel, BorderLayout.NORTH);
        centerPanel.add(optionPanel, BorderLayout.CENTER);

        // Find Next is added while Close is not yet in the panel: getComponentZOrder then gives
        // -1, which appends, and Close is added after it.
        findNextButton = addButton("FindDialog.findNextButton.text", evt -> findNext());
        closeButton.addActionListener(evt -> dispose());
        buttonPanel.add(closeButton);
        JPanel eastPanel = new JPanel(new BorderLayout());
        // NORTH keeps the buttons at their own height instead of stretching them over the dialog's
        // height.
        eastPanel.add(buttonPanel, BorderLayout.NORTH);

        JPanel contentPanel = new JPanel(new BorderLayout(10, 0));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        contentPanel.add(eastPanel, BorderLayout.EAST);
        setContentPane(contentPanel);
        // Enter in the dialog runs Find Next.
        getRootPane().setDefaultButton(findNextButton);
        pack();
    }

    /**
     * Adds a button above the Close button.
     */
    protected JButton addButton(String key, ActionListener listener) {
        JButton button = new JButton(getMessage(key));
        button.addActionListener(listener);
        // Inserting at Close's index pushes Close down, so Close always stays last.
        buttonPanel.add(button, buttonPanel.getComponentZOrder(closeButton));
        return button;
    }

    /**
     * The search the dialog's fields describe; no other matches are marked.
     */
    protected SearchContext getSearchContext() {
        SearchContext context = new SearchContext(findField.getText(), matchCaseBox.isSelected());
        context.setWholeWord(wholeWordBox.isSelected());
        context.setRegularExpression(regexBox.isSelected());
        // Down means forward from the caret, Up backward.
        context.setSearchForward(downButton.isSelected());
        // Only the next match is selected; no other matches are highlighted.
        context.setMarkAll(false);
        return context;
    }

    /**
     * Runs a search of SearchEngine on the area; an invalid regular expression matches nothing.
     */
    protected void search(BiFunction<RSyntaxTextArea, SearchContext, SearchResult> engine) {
        engine.apply(codeTextArea, getSearchContext());
    }

    protected void findNext() {
        search(SearchEngine::find);
    }
}
