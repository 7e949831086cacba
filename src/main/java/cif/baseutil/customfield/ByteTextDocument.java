package cif.baseutil.customfield;

/**
 * The model of ByteField: accepts only text that forms a byte value.
 */
public class ByteTextDocument extends CustomizedDocument {

    @Override
    protected boolean accept(String text) {
        // The range is -128 to 127, so "-128" is taken and "128" is refused.
        return isWhole(text, Byte.MIN_VALUE, Byte.MAX_VALUE);
    } //end Method
}
