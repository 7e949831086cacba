package cif.baseutil.customfield;

/**
 * The model of IntegerField: accepts only text that forms an integer value.
 */
public class IntegerTextDocument extends CustomizedDocument {

    @Override
    protected boolean accept(String text) {
        // Both int limits; the Long and Short documents differ only in them.
        return isWhole(text, Integer.MIN_VALUE, Integer.MAX_VALUE);
    } //end Method
}
