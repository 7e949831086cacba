package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * IntegerTextDocument 를 모델로 사용하는 int 입력용 TextField 입니다.
 * 만일 읽힌 문자가 Int타입이 아니라면 -99999
 *
 */
public class IntegerField extends JTextField {

    public IntegerField() {
        super();
    } //end Constructor

    public IntegerField(int size) {
        super(size);
    } //end Constructor

    /**
     * JTextField calls this from its constructor, so the field uses an IntegerTextDocument from
     * the start.
     */
    protected Document createDefaultModel() {
        return new IntegerTextDocument();
    } //end Method

    /**
     * Empty, unparsable or out-of-range text, e.g. "2147483648", yields -99999.
     */
    public int getValue() {
        int retValue;
        try {
            retValue = Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            retValue = -99999;
        }
        return retValue;
    } //end Method

    public void setValue(int value) {
        // Writes plain decimal text, so getValue reads the same int back.
        setText(Integer.toString(value));
    } //end Method
}
