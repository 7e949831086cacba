package cif.baseutil.components.linewidget;

import com.interactive.jcarnac2d.util.cgTransformation;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LineWidthRender extends JLabel implements ListCellRenderer {

  private double width;
  private double strokeWidth;
  public cgTransformation trans = null; // 在将模型坐标转变为设备坐标
  public boolean isInch = false;
  public static final String UNIT_STRING_MM = ResourceBundle.getBundle("cif/baseutil/components/linewidget/Bundle").getString("LineWidthRender.UNIT-MM");
  public static final String UNIT_STRING_INCH = ResourceBundle.getBundle("cif/baseutil/components/linewidget/Bundle").getString("LineWidthRender.UNIT-INCH");
  private String unit = UNIT_STRING_MM;

  //<editor-fold defaultstate="collapsed" desc="构造函数">
  /**
   * 构造函数
   */
  public LineWidthRender(cgTransformation trans, boolean isInch) {
    super();
    this.isInch = isInch;
    // Without a supplied transform, the renderer always scales as millimetres, whatever isInch
    // says.
    if (trans == null) {
      this.setTran();
    } else {
      this.trans = trans;
    }
    if (isInch) {
      unit = UNIT_STRING_INCH;
    } else {
      unit = UNIT_STRING_MM;
    }
    // Must be opaque, or the selection background set per cell is not painted.
    this.setOpaque(true);
  }
  //</editor-fold>

  private void setTran() {
    trans = new cgTransformation();
    final double modelInch = 25.399500000000003;//25.4mm=1inch,0.04inch=1mm,0.01inch=0.25mm
    double devInch;
    devInch = Toolkit.getDefaultToolkit().getScreenResolution();
    double scale = devInch / modelInch;
    trans.setToScale(scale, scale); //缩放为实际的毫米
  }
  //<editor-fold defaultstate="collapsed" desc="实现Rendering接口">

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {//实现ListCellRenderer接口
    // One label instance serves every cell. Colours, width and strokeWidth must be reset on each call before
    // painting.
    if (isSelected) {
      this.setBackground(list.getSelectionBackground());
      this.setForeground(list.getSelectionForeground());
    } else {
      this.setBackground(list.getBackground());
      this.setForeground(list.getForeground());
    }
    // The value must be a number whose text Float.valueOf can parse. Non-numeric items throw.
    width = Float.valueOf(value.toString()).floatValue();

    Point2D p2d;
    Point2D.Double p;
    p = new Point2D.Double(width, width);
    p2d = MP2VP(p);//转换为实际宽度
    // strokeWidth is the stroke width in device pixels. Only the x coordinate is used, since the scale is
    // uniform.
    strokeWidth = p2d.getX();
    return this;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="paint重载  description">
  @Override
  public void paint(Graphics g) {
    Graphics2D g2;
    int w, h;
    g2 = (Graphics2D) g;
    super.paint(g2);
    w = this.getBounds().width;
    h = this.getBounds().height;

    // The stroke is set on every paint so that each cell draws its own width.
    g2.setStroke(new BasicStroke((float) strokeWidth));//每次画笔都要重新设定

    // The line stops 50 px before the right edge, leaving room for the label drawn at w-45.
    g2.drawLine(5, h / 2, w - 50, h / 2);
    // The unscaled list value is shown with one decimal, for example 1.5 followed by the unit.
    DecimalFormat dlf = new DecimalFormat("0.0");
    g2.drawString(dlf.format(width) + unit, w - 45, h * 3 / 4);

    g2.dispose();
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="补充函数  description">
  private Point2D MP2VP(Point2D mPt) {//世界坐标转换为实际屏幕坐标点
    return trans.transform(mPt, null);
  }

  //</editor-fold>
}
