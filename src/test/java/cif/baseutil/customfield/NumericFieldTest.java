/*
 * Checks the numeric text fields: typing keeps only text that still forms a number of the field's
 * type, within its range. Text that is empty or does not form a number gives each type's sentinel
 * value. All Swing calls run on the event thread through invokeAndWait.
 */
package cif.baseutil.customfield;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

class NumericFieldTest {

    /** Types the text one character at a time at the end of the field. */
    private static String type(JTextField field, String text) throws BadLocationException {
        for (char c : text.toCharArray()) {
            // Inserting one character at a time lets the field refuse each character that would
            // break the number, instead of refusing the whole string.
            field.getDocument().insertString(field.getDocument().getLength(), String.valueOf(c), null);
        }
        return field.getText();
    }

    @Test
    void typingKeepsOnlyWhatFormsANumberOfTheType() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                ByteField b = new ByteField();
                // "x" is refused, and "9" would give -129, below the byte minimum of -128.
                assertEquals("-12", type(b, "-1x29"));
                assertEquals(-12, b.getValue());
                ShortField s = new ShortField();
                // The last "8" would give 32768, above the short maximum of 32767.
                assertEquals("3276", type(s, "32768"));
                IntegerField i = new IntegerField();
                // "." is refused, and the last "8" would give 2147483648, one above the int
                // maximum.
                assertEquals("214748364", type(i, "21474836.48"));
                assertEquals(214748364, i.getValue());
                LongField l = new LongField();
                // The last "8" would pass the long maximum, which ends in 807.
                assertEquals("922337203685477580", type(l, "9223372036854775808"));
                DoubleField d = new DoubleField();
                // The second "." and the second "E" are refused, and so is the trailing "e", which
                // would make a second exponent.
                assertEquals("-1.5E-3", type(d, "-1..5EE-3e"));
                assertEquals(-0.0015, d.getValue());
                // An exponent with no digits before it is refused.
                assertEquals("5", type(new DoubleField(), "e5"));
                FloatField f = new FloatField();
                // 3.5e38 is above the float maximum of about 3.4e38, so the final "8" is refused.
                assertEquals("3.5e3", type(f, "3.5e38"), "3.5e38 passes the largest float");
                assertEquals("1e300", type(new DoubleField(), "1e300"));
            } catch (BadLocationException e) {
                fail(e);
            }
        });
    }

    @Test
    void badTextGivesEachFieldsSentinel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ByteField b = new ByteField();
            b.setText("-");
            // A lone "-" is not a number, so the field gives Byte.MIN_VALUE.
            assertEquals(Byte.MIN_VALUE, b.getValue());
            // An empty short field gives -32767; the other types give -99999.
            assertEquals(-32767, new ShortField().getValue());
            IntegerField i = new IntegerField();
            i.setText("abc");
            // Text set in one call that is not a number is refused whole, leaving the field empty.
            assertEquals("", i.getText());
            assertEquals(-99999, i.getValue());
            assertEquals(-99999, new LongField().getValue());
            assertEquals(-99999.0, new DoubleField().getValue());
        });
    }
}
