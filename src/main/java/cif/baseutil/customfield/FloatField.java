package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A TextField for float values that uses a FloatTextDocument as its model.
 */
public class FloatField extends JTextField {

    /**
     * No text or columns are set; the model comes from createDefaultModel.
     */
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
}
