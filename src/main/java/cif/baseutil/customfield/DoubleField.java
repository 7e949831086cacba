package cif.baseutil.customfield;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * DoubleTextDocument 를 모델로 사용하는 double 입력용 TextField 입니다.
 * 만일 읽힌 문자가 double 타입이 아니라면 -99999
 */
public class DoubleField extends JTextField {

    public DoubleField() {
        super();
    } //end Constructor

    public DoubleField(int size) {
        super(size);
    } //end Constructor

    /**
     * JTextField calls this from its constructor, so the field uses a DoubleTextDocument from the
     * start.
     */
    protected Document createDefaultModel() {
        return new DoubleTextDocument();
    } //end Method

    /**
     * Empty or unparsable text yields -99999. Double.parseDouble ignores surrounding whitespace
     * and also accepts forms like "1e3".
     */
    public double getValue() {
        double retValue;
        try {
            retValue = Double.parseDouble(getText());
        } catch (NumberFormatException e) {
            retValue = -99999;
        }
        return retValue;
    } //end Method

    public void setValue(double value) {
        // Double.toString may use exponent form, e.g. 10000000.0 becomes "1.0E7".
        setText(Double.toString(value));
    } //end Method
}
