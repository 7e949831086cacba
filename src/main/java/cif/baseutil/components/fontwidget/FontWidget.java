/*
 * Draws a small button face showing the letter "A" in the font, colours and rotation held by one
 * shared CifGraphicAttribute, and opens a QuickOptionDialog with a FontPanel when the button is
 * pressed. Panel callbacks write each edit into that attribute, repaint the button and send
 * WIDGET_PROPERTY_CHANGED to listeners. Closing the panel rewrites every setting and sends
 * WIDGET_DIALOG_DISAPPEARED. The enable and editable flags are copied into the panel only when the
 * dialog opens, so they take effect at the next opening. Public callers read the attribute through
 * duplicate() and write it through copyPropertiesFrom, so they never receive the widget's own
 * instance.
 */
package cif.baseutil.components.fontwidget;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.CifWidget;
import cif.baseutil.components.QuickOptionDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * <p>字型面板,包含字型/字體/拆斜度/字元大小,以及前景背景色設定.
 * 依賴外部CifGraphicAttribute屬性.</p>
 * <ul>
 * <li>背景色設定可選項為背景色或無背景色(透明)</li>
 * <li>可利用新增/移除監聽器的方式，對CifGraphicAttribute監控</li>
 * </ul>
 */
public class FontWidget extends CifWidget {
    private static final Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
    private static final String SAMPLE_TEXT = "A";
    private ArrayList<FontWidgetListener> listeners = new ArrayList<FontWidgetListener>();
    private FontPanel panel;
    /**
     * The one attribute that paintCustomArea reads and that the panel callbacks and
     * setFontAttribute write; being final, it is updated in place and never replaced.
     */
    private final CifGraphicAttribute fontAttribute = new CifGraphicAttribute();
    private boolean foreColorEnable = true;
    private boolean backColorEnable = true;
    private boolean angleEnable = true;
    private boolean angleEditable = true;
    private boolean fontSizeEditable = true;

    public FontWidget() {
        setMinimumSize(new Dimension(45, 23));
        setPreferredSize(new Dimension(45, 23));
        setText("");
        setToolTipText(NbBundle.getMessage(FontWidget.class, "FontWidget.tooltip"));
        // Starts with a white fill, so the face stays white until a background is chosen.
        fontAttribute.setFillColor(Color.WHITE);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showDialog();
            }
        });
    }

    private void createFontPanel() {
        // Each override mirrors one kind of edit into fontAttribute, then repaints and notifies,
        // so the button preview follows the panel while the dialog is still open.
        panel = new FontPanel() {
            @Override
            public void close() {
                super.close();
                int size;
                try {
                    size = getSelectedFontSize();
                } catch (NumberFormatException e) {
                    // A size that is not a number was refused when entered; the last good one stays.
                    size = fontAttribute.getFont().getSize();
                }
                Font font = new Font(getSelectedFontName(),
                        getSelectedFontType(), size);
                // Every setting is rewritten here, not just the last one edited, so the attribute
                // ends in step with the panel's final state.
                fontAttribute.setFont(font);
                fontAttribute.setLineColor(getFontForegroundColor());
                fontAttribute.setFillColor(getFontBackgroundColor());
                // 無背景色時不填滿(2),否則填滿(1)
                int fillStyle = (getFontBackgroundColor() == null) ? 2 : 1;
                fontAttribute.setFillStyle(fillStyle);
                fontAttribute.setFontAngle(getSelectedFontAngle());
                FontWidget.this.repaint();
                // Listeners are told only after the attribute is updated and a repaint is queued,
                // so a listener calling getFontAttribute sees the final values.
                dispatchFontWidgetDialogDisappearedListeners();
            }

            @Override
            public void fontChanged() {
                super.fontChanged();
                // Rebuilds the whole Font from name, style and size together, since a
                // java.awt.Font is not changed in place.
                Font font = new Font(getSelectedFontName(),
                        getSelectedFontType(), getSelectedFontSize());
                fontAttribute.setFont(font);
                FontWidget.this.repaint();
                dispatchFontWidgetPropertyChangedListeners();
            }

            @Override
            public void foregroundColorChanged() {
                super.foregroundColorChanged();
                fontAttribute.setLineColor(getFontForegroundColor());
                FontWidget.this.repaint();
                dispatchFontWidgetPropertyChangedListeners();
            }

            @Override
            public void backgroundColorChanged() {
                fontAttribute.setFillColor(getFontBackgroundColor());
                // Uses the same fill-style rule as close(): a null background gives style 2, and
                // any colour gives style 1.
                int fillStyle = (getFontBackgroundColor() == null) ? 2 : 1;
                fontAttribute.setFillStyle(fillStyle);
                FontWidget.this.repaint();
                dispatchFontWidgetPropertyChangedListeners();
            }

            @Override
            public void angleChanged() {
                super.angleChanged();
                fontAttribute.setFontAngle(getSelectedFontAngle());
                FontWidget.this.repaint();
                dispatchFontWidgetPropertyChangedListeners();
            }
        };
    }

    private void initPanel() {
        // The panel is built once and reused by later dialogs. The flags and the attribute are
        // pushed to it on every opening, which is how the setters below reach it.
        if (panel == null) {
            createFontPanel();
        }
        panel.setTextAttribute(fontAttribute);
        panel.setDisplayAngle(angleEnable);
        panel.setFontSizeComponentEditable(fontSizeEditable);
        panel.setAngleEditable(angleEditable);
        panel.setDisplayForeColor(foreColorEnable);
        panel.setDisplayBackgroudColor(backColorEnable);
    }

    private void showDialog() {
        initPanel();
        QuickOptionDialog dialog = new QuickOptionDialog(this, panel);
        dialog.setLocationRelativeToComponent(this);
        panel.setTextAttribute(fontAttribute);
        dialog.setVisible(true);
    }

    public Color getFontForegroundColor() {
        return fontAttribute.getLineColor();
    }

    public Color getFontBackgroundColor() {
        return (Color) fontAttribute.getFillColor();
    }

    /**
     * Returns duplicate() of the held attribute rather than the instance itself.
     */
    public CifGraphicAttribute getFontAttribute() {
        return fontAttribute.duplicate();
    }

    /**
     * 新增監聽器
     * @param l FontWidgetListener
     */
    public void addFontWidgetListener(FontWidgetListener l) {
        // A listener that is already present is not added again, so it gets each event once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * 移除監聽器
     * @param l FontWidgetListener
     */
    public void removeFontWidgetListener(FontWidgetListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * 移除所有的監聽器
     */
    public void removeAllListeners() {
        listeners.clear();
    }

    private void dispatchFontWidgetDialogDisappearedListeners() {
        // Listeners are called in the order they were added; both dispatch methods walk the list
        // by index.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).fontWidgetStateChanged(
                    FontWidgetStatus.WIDGET_DIALOG_DISAPPEARED);
        }
    }

    private void dispatchFontWidgetPropertyChangedListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).fontWidgetStateChanged(
                    FontWidgetStatus.WIDGET_PROPERTY_CHANGED);
        }
    }

    /**
     * 設定字型屬性
     * @param attribute
     */
    public void setFontAttribute(CifGraphicAttribute attribute) {
       // Copies values into the held attribute instead of keeping the argument. It neither
       // repaints nor notifies listeners.
       fontAttribute.copyPropertiesFrom(attribute);
    }

    /**
     * These five setters only store flags, and initPanel reads them when the dialog next opens.
     */
    public void setAngleEnable(boolean angleEnable) {
        this.angleEnable = angleEnable;
    }

    public void setForeColorEnable(boolean foreColorEnable) {
        this.foreColorEnable = foreColorEnable;
    }

    public void setBackColorEnable(boolean backColorEnable) {
        this.backColorEnable = backColorEnable;
    }

    public void setAngleEditable(boolean angleEditable) {
        this.angleEditable = angleEditable;
    }

    public void setFontSizeEditable(boolean fontSizeEditable) {
        this.fontSizeEditable = fontSizeEditable;
    }

    /**
     * Fills the face with the fill colour, or white if there is none, then draws SAMPLE_TEXT
     * centred and rotated by the font angle in the line colour, or black if there is none.
     */
    @Override
    public void paintCustomArea(Graphics g, int width, int height) {
        if (fontAttribute != null && fontAttribute.getFillColor() != null)
        {
            g.setColor((Color) fontAttribute.getFillColor());
        } else {
            g.setColor(Color.WHITE);
        }
        g.fillRect(0, 0, width, height);
        if (fontAttribute != null && fontAttribute.getLineColor() != null) {
            g.setColor(fontAttribute.getLineColor());
        } else {
            g.setColor(Color.BLACK);
        }
        Font font;
        double angle;
        if (fontAttribute == null) {
            font = defaultFont;
            angle = 0;
        } else {
            font = fontAttribute.getFont();
            angle = fontAttribute.getFontAngle();
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setFont(font);

        // Moves the origin to the face centre and rotates the graphics by the angle, so all later
        // coordinates are relative to the centre.
        double radiansAngle = Math.toRadians(angle);
        g2d.translate(width / 2.0, height / 2.0);
        g2d.rotate(radiansAngle);
        // 用於將座標還原至旋轉前
        AffineTransform transform = new AffineTransform();
        // Rotating a point by the negative angle before drawString cancels the graphics rotation
        // for its position. The glyph therefore lands at the computed unrotated spot, while its
        // shape is still drawn rotated.
        transform.rotate(-radiansAngle);

        double tan = Math.tan(radiansAngle);
        double sin = Math.sin(radiansAngle);
        double cos = Math.cos(radiansAngle);
        double absSin = Math.abs(sin);
        double absCos = Math.abs(cos);
        // Metrics come from the platform main window, so painting relies on that window existing.
        FontMetrics fontMetrics = WindowManager.getDefault().getMainWindow().getFontMetrics(font);
        double fontHeight = fontMetrics.getAscent() + fontMetrics.getDescent();// 取得字型高度
        int count = SAMPLE_TEXT.length();
        char[] chars = SAMPLE_TEXT.toCharArray();
        float[] halfCharWidths = new float[count];
        // Each character's radius is the horizontal half-extent of its box after rotation: half
        // its width times |cos| plus half the font height times |sin|. At 0° this equals half the
        // width, and at 90° half the font height.
        double absSinHalfHeight = 0.5 * absSin * fontHeight;
        float[] charRadiuses = new float[count];
        int charSpace = 0;
        for (int i = 0; i < count; ++i) {
            halfCharWidths[i] = (float) ((fontMetrics.charWidth(chars[i]) + charSpace) / 2d);
            //< 該單字加上半個字距的寬度
            charRadiuses[i] = (float) (halfCharWidths[i] * absCos + absSinHalfHeight);
            //< 每個單字對其原點中心的距離半徑（已計及其加上半個字距的寬度）
        }

        double[] charCenters = new double[count];//< 每個單字中心的位置
        double sumWidth = 0;
        {
            double offset = 0;
            int i = 0;
            while (i < count) {
                // Characters are laid left to right, each centre placed one radius past the
                // previous right edge plus offset, so sumWidth ends as the length of the whole
                // run.
                charCenters[i] = sumWidth + offset + charRadiuses[i];
                sumWidth = charCenters[i] + charRadiuses[i];
                if (++i < count) {
                    // Runs only between two characters, so with the one-letter SAMPLE_TEXT it
                    // never runs. At 0°, fontHeight/absSin is infinite in double arithmetic, so
                    // upDown is chosen.
                    double upDown = (halfCharWidths[i - 1] + halfCharWidths[i]) / absCos;
                    double leftRight = fontHeight / absSin;
                    offset = Math.min(upDown, leftRight) - (charRadiuses[i - 1] + charRadiuses[i]);
                }
            }
        }
        double subLength;
        double x;
        double y;
        // A character is skipped when its centre lies more than half a font height outside the
        // face.
        double visionLeft = 0.5 * (sumWidth - width) - 0.5 * fontHeight;//< 可見範圍左
        double visionRight = 0.5 * (sumWidth + width) + 0.5 * fontHeight;//< 可見範圍右（外不渲染）
        Point2D tmpPt2D;
        // Half of descent minus ascent. It is negative for usual fonts and moves the baseline down
        // so the glyph is centred vertically.
        double baseLine = (fontMetrics.getDescent() - fontMetrics.getAscent()) / 2.0;
        double sinBaseLine = sin * baseLine;
        double cosBaseLine = cos * baseLine;
        for (int i = 0; i < count; ++i) {
            if (charCenters[i] < visionLeft || charCenters[i] > visionRight) {// 超出可見範圍不繪製
                continue;
            }
            // Worked example at 0° for a glyph 8 wide, with ascent 12 and descent 3: radius 4,
            // centre 4, sumWidth 8, baseLine -4.5, subLength 4. So x = 4 - 4 - 4 = -4 and y = 4.5,
            // and the identity transform keeps (-4, 4.5), which puts the left edge 4 left of
            // centre and the baseline 4.5 below it.
            subLength = halfCharWidths[i] * cos - sinBaseLine;
            x = charCenters[i] - 0.5 * sumWidth - subLength;
            y = -(halfCharWidths[i] * sin + cosBaseLine);// 由字形中心渲染
            tmpPt2D = transform.transform(new Point2D.Float((float) x, (float) y), null);// 還原至旋轉前的顯示位置
            g2d.drawString(String.valueOf(chars[i]), (float) tmpPt2D.getX(), (float) tmpPt2D.getY());
        }
    }

}
