/*
 * Renders a line-width cell as a horizontal line with the width converted to screen pixels,
 * followed by the width to one decimal and a unit label from the Bundle. The constructor builds a
 * scale transformation from model units to pixels based on the screen resolution.
 * getTableCellRendererComponent parses and converts the value, and paint draws from the stored
 * results.
 */
package cif.baseutil.components.propertysheet.render;

import com.interactive.jcarnac2d.util.cgTransformation;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LineWidthRenderer extends DefaultTableCellRenderer {

    private float lineWidth = 0;
    private double strokeWidth;
    public cgTransformation trans = null;

    public LineWidthRenderer() {
        super();
        setTran();
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The value's text must parse as a float, for example "0.5". Any other text throws
        // NumberFormatException.
        lineWidth = Float.parseFloat((value.toString()));
        Point2D.Double p = new Point2D.Double(lineWidth, lineWidth);
        Point2D p2d = MP2VP(p);
        strokeWidth = p2d.getX();
        this.setValue(""); //清空显示文本

        return this;
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        super.paint(g2);
        int w = this.getBounds().width;
        int h = this.getBounds().height;

        g2.setStroke(new BasicStroke((float) strokeWidth));
        // The line stops 55 px short of the right edge, which leaves room for the text drawn from
        // w - 45.
        g2.drawLine(5, h / 2, w - 55, h / 2);
        DecimalFormat dlf = new DecimalFormat("0.0");
        g2.drawString(dlf.format(lineWidth) + ResourceBundle.getBundle("cif/baseutil/components/propertysheet/render/Bundle").getString("LineWidthRenderer.mm"), w - 45, h * 3 / 4);
        g2.dispose();
    }

    private void setTran() {
        //需要考虑单位问题英寸或者毫米
        trans = new cgTransformation();//模型坐标和视图坐标转换        

        double modelInch = 25.399500000000003;
        double devInch = Toolkit.getDefaultToolkit().getScreenResolution();
        // This is the number of pixels per model unit. At 96 dpi, 96 / 25.3995 ≈ 3.78, so a width
        // of 0.5 draws a stroke about 1.89 px wide.
        double scale = devInch / modelInch;

        //计算当前显示比例
        trans.setToScale(scale, scale);

    }

    /**
     * 将一个点从模型坐标转换为视图坐标。
     */
    public Point2D MP2VP(Point2D mPt) {
        return trans.transform(mPt, null);
    }
}
