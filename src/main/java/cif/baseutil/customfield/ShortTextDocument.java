package cif.baseutil.customfield;

/**
 * The model of ShortField: accepts only text that forms a short value.
 */
public class ShortTextDocument extends CustomizedDocument {

    @Override
    protected boolean accept(String text) {
        // Both short limits; the Integer and Long documents differ only in them.
        return isWhole(text, Short.MIN_VALUE, Short.MAX_VALUE);
    } //end Method
}
