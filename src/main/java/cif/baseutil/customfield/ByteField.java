package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * byte 자료형만 입력받는 TextField 입니다.
 * 만일 읽힌 문자가 byte 타입이 아니라면 -128
 *
 */
public class ByteField extends JTextField {

    public ByteField() {
        super();
    } //end Constructor

    public ByteField(int col) {
        super(col);
    } //end Constructor

    /**
     * JTextField calls this from its constructor, so the field uses a ByteTextDocument from the
     * start.
     */
    protected Document createDefaultModel() {
        return new ByteTextDocument();
    } //end Method

    /**
     * Empty or unparsable text, or a value outside -128..127 such as "128", yields Byte.MIN_VALUE
     * (-128).
     */
    public byte getValue() {
        byte retValue;
        try {
            retValue = Byte.parseByte(getText());
        } catch (NumberFormatException e) {
            retValue = Byte.MIN_VALUE;
        }
        return retValue;
    } //end Method

}
