package cif.baseutil.customfield;

/**
 * The model of DoubleField: accepts only text that forms a double value, exponent included.
 */
public class DoubleTextDocument extends CustomizedDocument {

    @Override
    protected boolean accept(String text) {
        // Only the limit differs from FloatTextDocument, which passes Float.MAX_VALUE.
        return isFloating(text, Double.MAX_VALUE);
    } //end Method
}
