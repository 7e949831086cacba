package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A TextField for float values that uses a FloatTextDocument as its model.
 * If the text read is not a float, -99999.
 */
public class FloatField extends JTextField {

    public FloatField() {
        super();
    } //end Constructor

    /**
     * JTextField calls this from its constructor, so the field uses a FloatTextDocument from the
     * start.
     */
    protected Document createDefaultModel() {
        return new FloatTextDocument();
    } //end Method

    /**
     * Empty or unparsable text yields -99999.
     */
    public float getValue() {
        float retValue;
        try {
            retValue = Float.parseFloat(getText());
        } catch (NumberFormatException e) {
            retValue = -99999;
        }
        return retValue;
    } //end Method
}
