/*
 * Offers a popup column of five buttons that turn a click into a value string for registered
 * listeners. Three buttons carry fixed numeric texts that are sent as they are. The two comparison
 * buttons, when their action command is exactly "<" or ">", prompt for a number and send the sign
 * followed by the trimmed entry. Listeners are told in registration order on each accepted click,
 * and a cancelled or non-numeric entry notifies nobody.
 */
package cif.baseutil.components.invalidvaluewidget;

import cif.baseutil.components.QuickOptionPanel;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.openide.awt.Mnemonics;

public class InputValuePanel extends QuickOptionPanel {
    
    // listeners
    private final ArrayList<InputValueListener> listeners =
            new ArrayList<InputValueListener>();

    // settings
    private final String BYTE_NULL_STR = Integer.toString(-128);
    /**
     * These texts replace the buttons' localized labels in the constructor, and since no action
     * command is ever set, the label text is what a click dispatches, e.g. "-32767".
     */
    private final String SHORT_NULL_STR = Integer.toString(-32767);
    private final String FLOAT_NULL_STR = Integer.toString(-99999);

    /**
     * UI component 
     */
    private javax.swing.JButton byteNullValueButton;
    private javax.swing.JButton floatNullValueButton;
    private javax.swing.JButton greaterThanSignButton;
    private javax.swing.JButton lessThanSignButton;
    private javax.swing.JButton shortNullValueButton;

    /**
     * creates a new input value panel
     */
    public InputValuePanel() {
        // Must run first: it creates the buttons, and the setText calls below then override the
        // bundle labels it applied.
        initComponents();
        
        // init the button texts
        byteNullValueButton.setText(BYTE_NULL_STR);
        shortNullValueButton.setText(SHORT_NULL_STR);
        floatNullValueButton.setText(FLOAT_NULL_STR);
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener added twice is still called once
     * per value.
     */
    public void addInputValueListener(final InputValueListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeInputValueListener(final InputValueListener listener) {
        this.listeners.remove(listener);
    }

    public void removeAllInputValueListeners() {
        this.listeners.clear();
    }

    /**
     * Calls listeners in registration order on the calling thread, rereading the list size on each
     * pass.
     */
    private void dispatchInputValueEvents(final String value) {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).inputValueUpdated(value);
        }
    }

    /**
     * Accepts only text that Double.parseDouble can read, which includes surrounding blanks,
     * exponents such as "1e3" and words such as "NaN". Null from a cancelled dialog and empty or
     * blank text both fail before parsing.
     */
    private boolean checkInputValue(final String str) {
        if (str == null) {
            return false;
        }

        if (StringUtils.isWhitespace(str)) {
            return false;
        }

        try {
            Double.parseDouble(str);

            // pass the check
            return true;

        } catch (NumberFormatException e) {

            // fail
            return false;

        }
    }

    private void initComponents() {

        byteNullValueButton = new javax.swing.JButton();
        shortNullValueButton = new javax.swing.JButton();
        floatNullValueButton = new javax.swing.JButton();
        lessThanSignButton = new javax.swing.JButton();
        greaterThanSignButton = new javax.swing.JButton();

        // Five rows with the column count derived from the number of components, so the five
        // buttons stack in one column in the order they are added.
        setLayout(new java.awt.GridLayout(5, 0));

        Mnemonics.setLocalizedText(byteNullValueButton, org.openide.util.NbBundle.getMessage(InputValuePanel.class, "InputValuePanel.byteNullValueButton.text")); // NOI18N
        byteNullValueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputValueButtonActionPerformed(evt);
            }
        });
        add(byteNullValueButton);

        Mnemonics.setLocalizedText(shortNullValueButton, org.openide.util.NbBundle.getMessage(InputValuePanel.class, "InputValuePanel.shortNullValueButton.text")); // NOI18N
        shortNullValueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputValueButtonActionPerformed(evt);
            }
        });
        add(shortNullValueButton);

        Mnemonics.setLocalizedText(floatNullValueButton, org.openide.util.NbBundle.getMessage(InputValuePanel.class, "InputValuePanel.floatNullValueButton.text")); // NOI18N
        floatNullValueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputValueButtonActionPerformed(evt);
            }
        });
        add(floatNullValueButton);

        Mnemonics.setLocalizedText(lessThanSignButton, org.openide.util.NbBundle.getMessage(InputValuePanel.class, "InputValuePanel.lessThanSignButton.text")); // NOI18N
        lessThanSignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputValueButtonActionPerformed(evt);
            }
        });
        add(lessThanSignButton);

        Mnemonics.setLocalizedText(greaterThanSignButton, org.openide.util.NbBundle.getMessage(InputValuePanel.class, "InputValuePanel.greaterThanSignButton.text")); // NOI18N
        greaterThanSignButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inputValueButtonActionPerformed(evt);
            }
        });
        add(greaterThanSignButton);

    }

    /**
     * The action command defaults to the button text, so the text decides the branch: only an
     * exact "<" or ">" opens the prompt, and any other text is dispatched unchanged.
     */
    private void inputValueButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String commandText = evt.getActionCommand();
        String value;
        if (commandText.equals("<") || commandText.equals(">")) {
            // keep option panel here, or we will lose it when JOptionPane is
            // closing
            keepPopup(true);
            String s = JOptionPane.showInputDialog(
                    this,
                    ResourceBundle.getBundle("cif/baseutil/components/invalidvaluewidget/Bundle").getString("InputValuePanel.inputValueButtonActionPerformed.inputMessage"));
            // Released as soon as the modal dialog returns, whether or not the entry is then
            // accepted.
            keepPopup(false);
            if (!checkInputValue(s)) {
                return;
            }
            // Example: command "<" and entry " 2.5 " give "<2.5".
            value = commandText + s.trim();
        } else {
            value = commandText;
        }
        dispatchInputValueEvents(value);
    }

}
