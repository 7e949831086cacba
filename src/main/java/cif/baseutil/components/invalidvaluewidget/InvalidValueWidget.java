package cif.baseutil.components.invalidvaluewidget;

import cif.baseutil.components.QuickOptionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * <b>InvalidValueWidget</b> is used to set the invalid values for a cif
 * attribute.
 *
 *
 * This widget provides a user friendly way to input invalid values for
 * a attribute(uses comma to separate the invalid values).
 *
 * The widget is composed by three elements:
 *
 * <ul>
 * <li>A text field to hold the list of invalid values (seperated by comma).
 * <li>a button to invoke a input panel
 * <li>a input panel (trigger by the button)
 * </ul>
 *
 */
public class InvalidValueWidget extends JPanel {

    // ui component
    private final JButton inputButton = new JButton("...");
    private final JTextField valueTextField = new JTextField();

    /**
     * One panel is shared by every dialog this widget opens, so its listener is registered only
     * once.
     */
    private final InputValuePanel inputValuePanel = new InputValuePanel();

    public InvalidValueWidget() {
        setLayout(new BorderLayout());

        add(valueTextField, BorderLayout.CENTER);
        add(inputButton, BorderLayout.EAST);

        inputButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                inputButtonActionPerformed(evt);
            }

        });

        inputValuePanel.addInputValueListener(new InputValueListener() {

            public void inputValueUpdated(String value) {
                inputValuePanelValueUpdated(value);
            }

        });
    }

    /**
     * returns all the invalid values in this widget
     *
     * @return
     *      all the invalid values; the array vary from length zero to any
     * integers
     */
    public String[] getInvalidValues() {
        String text = valueTextField.getText();
        // A trailing comma adds no entry, and empty text yields an empty array. "1,,abc, >2" gives
        // ["1", ">2"] because blanks and non-numbers are dropped.
        String[] words = text.split(",");
        ArrayList<String> values = new ArrayList<String>();
        for (String word : words) {
            word = word.trim();
            if (checkValue(word)) {
                values.add(word);
            }
        }

        return values.toArray(new String[0]);
    }

    /**
     * set the invalid values
     *
     * @param values
     *      the invalid values
     */
    public void setInvalidValues(String[] values) {
        // Values are joined as given, without validation, so a later getInvalidValues may return
        // fewer entries.
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append(value);
        }

        valueTextField.setText(sb.toString());
    }

    /**
     * Only one leading '<' or '>' is stripped, so "<<3" fails to parse.
     */
    private boolean checkValue(final String value) {

        if (StringUtils.isWhitespace(value)) {
            return false;
        }
        
        String val;
        if (value.startsWith("<") || value.startsWith(">")) {
            val = value.substring(1);
        } else {
            val = value;
        }

        try {
            Double.parseDouble(val);

            // pass the check
            return true;

        } catch (NumberFormatException e) {

            // fail
            return false;

        }
    }

    private void inputButtonActionPerformed(final java.awt.event.ActionEvent evt) {
        final QuickOptionDialog dialog = new QuickOptionDialog(
                (Component) evt.getSource(),
                inputValuePanel);
        dialog.setVisible(true);
    }
    
    /**
     * Appends to the typed text and adds a comma unless the text is empty or already ends with
     * one. For example, "1, 2" plus "<5" gives "1, 2,<5".
     */
    private void inputValuePanelValueUpdated(final String value) {
        String values = valueTextField.getText().trim();

        if ((!values.isEmpty()) && (!values.endsWith(","))) {
            values += ",";
        }

        values += value;

        valueTextField.setText(values);

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two children are toggled; the panel's own enabled state is left unchanged.
        this.valueTextField.setEnabled(enabled);
        this.inputButton.setEnabled(enabled);
    }

}
