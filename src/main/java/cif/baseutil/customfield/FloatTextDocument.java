package cif.baseutil.customfield;

/**
 * The model of FloatField: accepts only text that forms a float value, exponent included.
 */
public class FloatTextDocument extends CustomizedDocument {

    @Override
    protected boolean accept(String text) {
        // Only the limit differs from DoubleTextDocument, which passes Double.MAX_VALUE.
        return isFloating(text, Float.MAX_VALUE);
    } //end Method
}
