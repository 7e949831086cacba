package cif.baseutil.customfield;

/**
 * The model of LongField: accepts only text that forms a long value.
 */
public class LongTextDocument extends CustomizedDocument {

    @Override
    protected boolean accept(String text) {
        // Both long limits; the Integer and Short documents differ only in them.
        return isWhole(text, Long.MIN_VALUE, Long.MAX_VALUE);
    } //end Method
}
