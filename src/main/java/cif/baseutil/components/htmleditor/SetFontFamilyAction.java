package cif.baseutil.components.htmleditor;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.text.StyledEditorKit;

public class SetFontFamilyAction extends StyledEditorKit.FontFamilyAction {

    protected String name;
    protected HtmlEditorPanel parentPanel;

    /**
     * Constructor.
     * @param parentPanel
     * @param actionName name of the Action to be used for event
     * identification
     */
    public SetFontFamilyAction(HtmlEditorPanel parentPanel, String actionName) {
        // Empty family here; the family actually applied is read from the combo box on each event.
        super(actionName, "");

        this.name = actionName;
        this.parentPanel = parentPanel;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param evt action event
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // The event source must be a JComboBox holding String items, or these casts throw
        // ClassCastException.
        JComboBox fontSelector = (JComboBox)evt.getSource();
        String font = (String)fontSelector.getSelectedItem();

        // An empty entry leaves the font unchanged; the combo box must have a selected item.
        if (!font.equals(""))
        {
            StyledEditorKit.FontFamilyAction newFontFamilyAction =
                    new StyledEditorKit.FontFamilyAction("fontFamilyAction",
                    font);

            newFontFamilyAction.actionPerformed(evt);
        }
    }
}
