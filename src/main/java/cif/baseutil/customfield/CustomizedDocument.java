package cif.baseutil.customfield;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that keeps its text within a maximum length, inserting only the part of
 * a text that fits, and refuses an insertion whose result {@link #accept(String)} does not take.
 * The numeric documents of the fields in this package extend it.
 */
public class CustomizedDocument extends PlainDocument {

    /**
     * A negative maximum length means no limit.
     */
    private int maxLength = -1;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    } //end Method

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            // A null string inserts nothing.
            return;
        }
        // For example, with maxLength 5 and 3 characters held, pasting "1234" inserts "12".
        if (maxLength >= 0 && getLength() + str.length() > maxLength) {
            // Only the part that fits is inserted.
            str = str.substring(0, Math.max(0, maxLength - getLength()));
        }
        // The whole text after the insertion is checked, so a digit that pushes the value out of
        // range is refused.
        String text = new StringBuilder(getText(0, getLength())).insert(offs, str).toString();
        // A refused insertion changes nothing, not even the part that would fit.
        if (accept(text)) {
            super.insertString(offs, str, a);
        }
    } //end Method

    /**
     * Tells whether the whole text the document would hold after an insertion is allowed.
     */
    protected boolean accept(String text) {
        return true;
    } //end Method

    /**
     * Accepts a whole number in min..max, or the start of one: "" or "-".
     */
    protected static boolean isWhole(String text, long min, long max) {
        // "" and "-" are allowed so the field can be cleared and a negative number started.
        if (text.isEmpty() || text.equals("-")) {
            return true;
        }
        if (!text.matches("-?\\d+")) {
            return false;
        }
        try {
            // Too many digits for a long make parseLong throw, and the text is refused.
            long value = Long.parseLong(text);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    } //end Method

    /**
     * Accepts a decimal number, with an exponent as in "1.0E7" or "2.5e-3", or the start of one
     * ("", "-", ".", "1e", "1e-"...), whose size is at most max.
     */
    protected static boolean isFloating(String text, double max) {
        // The pattern takes unfinished forms such as "1e" and "-." as well as complete numbers.
        if (!text.matches("-?(\\d*\\.?\\d*|(\\d+\\.?\\d*|\\.\\d+)[eE][-+]?\\d*)")) {
            return false;
        }
        try {
            // "", "-", "." and "1e-" fail to parse and end in the catch below, where they are
            // accepted as unfinished.
            return Math.abs(Double.parseDouble(text)) <= max;
        } catch (NumberFormatException e) {
            // the start of a number, not yet complete
            return true;
        }
    } //end Method
}
