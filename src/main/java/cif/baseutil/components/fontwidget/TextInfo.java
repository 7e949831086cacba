package cif.baseutil.components.fontwidget;

import cif.baseutil.attribute.CifGraphicAttribute;

import java.awt.Color;
import java.awt.Font;

import org.openide.util.Exceptions;

/**
 * <p>
 * 文字相關資訊
 * </p>
 */
public class TextInfo implements Cloneable {

    /**
     * Starts at -1, which the code never interprets.
     */
    private int textAlgin = -1;
    private int angle = 0;

    /**
     * Font.decode with only a family name gives a plain font at the default size.
     */
    private Font font = Font.decode("Dialog");

    private Color fontColor = Color.BLACK;
    private Color backgroundColor = Color.WHITE;
    private int[] angles = new int[0];

    private boolean angleEnabled = true;
    private boolean foregroundColorEnabled = true;
    private boolean backgroundColorEnabled = true;

    /**
     * 初始化
     * 
     * @param attr
     */
    public void initTextInfo(CifGraphicAttribute attr) {
        setFont(attr.getFont());
        setFontColor(attr.getLineColor());
        // The fill colour is cast to Color; a fill of any other paint type would throw
        // ClassCastException.
        setBackgroundColor((Color) attr.getFillColor());
        setAngle(attr.getFontAngle());
    }

    /**
     * 更新
     * 
     * @param attr
     */
    public void updateTextInfo(CifGraphicAttribute attr) {
        attr.setFont(getFont());
        attr.setLineColor(getFontColor());
        attr.setFillColor(getBackgroundColor());
        // 無背景色時不填滿(2),否則填滿(1)
        int fillStyle = (backgroundColor == null) ? 2 : 1;
        attr.setFillStyle(fillStyle);
        attr.setFontAngle(getAngle());
    }

    @Override
    protected Object clone() {
        TextInfo cloneInfo;
        try {
            // The shallow copy shares font and colours, which are immutable; only the angles array
            // needs its own copy, made below.
            cloneInfo = (TextInfo) super.clone();
        } catch (CloneNotSupportedException ex) {
            Exceptions.printStackTrace(ex);
            // Fallback copy; the enabled flags are not copied and keep their defaults of true.
            cloneInfo = new TextInfo();
            cloneInfo.setAngle(angle);
            cloneInfo.setFont(font);
            cloneInfo.setFontColor(fontColor);
            cloneInfo.setBackgroundColor(backgroundColor);
            cloneInfo.setTextAlgin(textAlgin);
        }
        cloneInfo.setAngles(angles.clone());
        return cloneInfo;
    }

    /**
     * @return the angles
     */
    public int[] getAngles() {
        return angles;
    }

    /**
     * @param angles the angles to set
     */
    public void setAngles(int[] angles) {
        // Null is ignored so angles is never null and clone() can always copy it.
        if (angles != null) {
            this.angles = angles;
        }
    }

    /**
     * @return the angle
     */
    public int getAngle() {
        return angle;
    }

    /**
     * @param angle the angle to set
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    /**
     * @return the font
     */
    public Font getFont() {
        return font;
    }

    /**
     * @param font the font to set
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * @return the fontColor
     */
    public Color getFontColor() {
        return fontColor;
    }

    /**
     * @param fontColor the fontColor to set
     */
    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * @return the backgroundColor
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * @param textAlgin the textAlgin to set
     */
    public void setTextAlgin(int textAlgin) {
        this.textAlgin = textAlgin;
    }

    /**
     * @return the textAlgin
     */
    public int getTextAlgin() {
        return textAlgin;
    }

    /**
     * @return the angleEnabled
     */
    public boolean isAngleEnabled() {
        return angleEnabled;
    }

    /**
     * @param angleEnabled the angleEnabled to set
     */
    public void setAngleEnabled(boolean angleEnabled) {
        this.angleEnabled = angleEnabled;
    }

    /**
     * @return the foregroundColorEnabled
     */
    public boolean isForegroundColorEnabled() {
        return foregroundColorEnabled;
    }

    /**
     * @param foregroundColorEnabled the foregroundColorEnabled to set
     */
    public void setForegroundColorEnabled(boolean foregroundColorEnabled) {
        this.foregroundColorEnabled = foregroundColorEnabled;
    }

    /**
     * @return the backgroundColorEnabled
     */
    public boolean isBackgroundColorEnabled() {
        return backgroundColorEnabled;
    }

    /**
     * @param backgroundColorEnabled the backgroundColorEnabled to set
     */
    public void setBackgroundColorEnabled(boolean backgroundColorEnabled) {
        this.backgroundColorEnabled = backgroundColorEnabled;
    }

}
