package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * ShortTextDocument 를 모델로 사용하는 short 입력용 TextField 입니다.
 * 만일 읽힌 문자가 Short타입이 아니거나 범위(-32768 ~ 32767)를 벗어나면 -32767
 *
 */
public class ShortField extends JTextField {

    public ShortField() {
        super();
    } //end Constructor

    public ShortField(int size) {
        super(size);
    } //end Constructor

    /**
     * JTextField calls this from its constructor, so the field uses a ShortTextDocument from the
     * start.
     */
    protected Document createDefaultModel() {
        return new ShortTextDocument();
    } //end Method

    /**
     * Empty, unparsable or out-of-range text, e.g. "40000", yields -32767, which is not
     * Short.MIN_VALUE (-32768).
     */
    public short getValue() {
        short retValue;
        try {
            retValue = Short.parseShort(getText());
        } catch (NumberFormatException e) {
            retValue = -32767;
        }
        return retValue;
    } //end Method

}
