/*
 * A Swing combo box that offers twelve line widths and converts between the chosen entry and a
 * width scaled by the screen resolution. The constructor must build the list model, then the
 * transformation, then the renderer, because the renderer is handed that same transformation.
 * getSelectedLineWidth pushes the chosen value forward through the transformation.
 * setSelectedLineWidth runs the reverse path: it inverts a scaled width back to a list index.
 * setIsInch rebuilds both the transformation and the renderer.
 */
package cif.baseutil.components.linewidget;

import com.interactive.jcarnac2d.util.cgTransformation;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.openide.util.Exceptions;

/**
 * 直线宽度的下拉选择框
 *
 * 
 */
public class LineWidthComboBox extends JComboBox {

    private ArrayList<Float> widths;  //存储0~2毫米的线型信息 
    private cgTransformation trans;
    private double lineWidth;      //经坐标变换后的线宽
    private LineWidthRender lineWidthrenderer = null;  //自定义渲染器
    private boolean isInch = false;

    public LineWidthComboBox() {
        this(false);
    }

    public LineWidthComboBox(boolean isInch) {
        super();
        this.isInch = isInch;
        setLineWidthModel();
        initTrans(isInch);
        setlineWidthRender(isInch);
    }

    //<editor-fold defaultstate="collapsed" desc="组装部分  description">
    private void setLineWidthModel() {
        widths = new ArrayList<Float>();
        float f;
        // The loop skips 1.1–1.4 and 1.6–1.9, so the list holds 0.1 to 1.0, then 1.5 and 2.0, at
        // indices 0 to 11.
        for (int i = 1; i <= 20; i++) {
            if (i > 10 && i < 15) {
                continue;
            }
            if (i > 15 && i < 20) {
                continue;
            }
            f = i / 10.0F;
            widths.add(f);
        }
        setModel(new DefaultComboBoxModel<>(widths.toArray(new Float[0])));
    }

    private void setlineWidthRender(boolean isInch) {
        lineWidthrenderer = new LineWidthRender(trans, isInch);
        lineWidthrenderer.setMaximumSize(new Dimension(62, 20));
        lineWidthrenderer.setMinimumSize(new Dimension(62, 20));
        lineWidthrenderer.setPreferredSize(new Dimension(62, 20));
        setRenderer(lineWidthrenderer);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="获取选择线宽  description">
    public float getSelectedLineWidth() {
        double selectValue = Float.valueOf(super.getSelectedItem().toString()).floatValue();
        Point2D.Double p = new Point2D.Double(selectValue, selectValue);
        // The scale is uniform, so the y coordinate equals the x coordinate. At 96 dpi, 0.5
        // becomes about 0.5 × 96 / 25.3995 ≈ 1.89.
        Point2D p2d = trans.transform(p, null);
        lineWidth = p2d.getY() ;
        return (float) lineWidth;
    }

    /**
     * lineWidth 指定线的宽度,注意,已经是放大之后的实际宽度
     *
     * @param lineWidth 宽度0.1-2.0毫米,其他的为0
     */
    public void setSelectedLineWidth(float lineWidth) {
        this.setSelectedIndex(this.getLineSelectedIndex(lineWidth));
    }

    /**
     * 线型在下拉菜单中的索引号
     *
     *
     * @return int 索引号,从小到大，找不到或出错时为0
     */
    private int getLineSelectedIndex(float lineWidth) {
        int result = 0;
        float f;
        float ff;
        Point2D.Double p;
        Point2D p2d;
        try {
            p = new Point2D.Double(lineWidth, lineWidth);
            // The width is inverted back to list units, so 1.89 at 96 dpi returns about 0.5. That
            // matches at i = 5 and gives index 4.
            p2d = trans.inverseTransform(p, null);
            f = (float) p2d.getX();
            for (int i = 1; i < 21; i++) {
                ff = i / 10.0F;
                // The tolerance of 0.06 is wider than half the 0.1 step, so two tenths can both
                // match. The break keeps the smaller one.
                if (Math.abs(ff - f) < 0.06) {
                    // 1.5 and 2.0 follow 1.0 directly in the list, so they sit at indices 10 and
                    // 11; the tenths between them are not in the list and give 0.
                    if (i == 15) {
                        result = 10;
                    } else if (i == 20) {
                        result = 11;
                    } else if (i <= 10) {
                        result = i - 1;
                    }
                    break;
                }
            }
        } catch (NoninvertibleTransformException ex) {
            // If the transformation cannot be inverted, result stays 0 and the first entry, 0.1,
            // is selected.
            Exceptions.printStackTrace(ex);
        }

        return result;
    }
  //</editor-fold>
  
  private void initTrans(boolean isInch)
  {
    trans = new cgTransformation();
    final double modelInch =  25.399500000000003;//25.4mm=1inch,0.04inch=1mm,0.01inch=0.25mm
    double devInch;

    devInch = Toolkit.getDefaultToolkit().getScreenResolution();
    // modelInch is millimetres per inch, so scale is screen pixels per millimetre.
    double scale = devInch / modelInch;
    // In inch mode setToScale is not called, so trans keeps the state it was constructed with.
    if (!isInch) {
      trans.setToScale(scale, scale); //缩放为实际的毫米
    }
  }
  
  public boolean isInch() {
    return isInch;
  }

  public void setIsInch(boolean isInch) {
    this.isInch = isInch;
    initTrans(isInch);
    // A new renderer is needed because the old one keeps the previous transformation and unit
    // text.
    this.setlineWidthRender(isInch);
  }
}
