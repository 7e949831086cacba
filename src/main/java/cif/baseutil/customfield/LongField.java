package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * long값만 입력받는 TextField 입니다.
 * 만일 읽힌 문자가 long 타입이 아니라면 -99999
 *
 */
public class LongField extends JTextField {

    public LongField() {
        super();
    } //end Constructor

    public LongField(int col) {
        super(col);
    } //end Constructor

    /**
     * JTextField calls this from its constructor, so the field uses a LongTextDocument from the
     * start.
     */
    protected Document createDefaultModel() {
        return new LongTextDocument();
    } //end Method

    /**
     * Empty, unparsable or out-of-range text, e.g. "9223372036854775808", yields -99999.
     */
    public long getValue() {
        long retValue;
        try {
            retValue = Long.parseLong(getText());
        } catch (NumberFormatException e) {
            retValue = -99999;
        }
        return retValue;
    } //end Method

}
