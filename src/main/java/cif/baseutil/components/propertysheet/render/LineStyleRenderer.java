/*
 * Renders a line-style cell as its numeric id followed by a sample line drawn with that style's
 * stroke. getTableCellRendererComponent turns the cell value into a LineStyleParameter kept in
 * currentLine, and paint then draws from it, so paint depends on that call having run first.
 */
package cif.baseutil.components.propertysheet.render;

import cif.baseutil.attribute.LineStyleConfig;
import cif.baseutil.attribute.LineStyleParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class LineStyleRenderer extends DefaultTableCellRenderer {

    private LineStyleParameter currentLine = null;
    private Color lineColor = Color.BLACK;
    private final Border border = BorderFactory.createLineBorder(Color.BLUE);

    public LineStyleRenderer() {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof LineStyleParameter) {
            currentLine = (LineStyleParameter) value;
            setToolTipText(currentLine.getName());
        }else{
            // Any other value is read as an integer id. For example, "3" builds a parameter with
            // id 3, an empty name and LineStyleConfig's stroke for id 3 at width 2. A non-numeric
            // value throws NumberFormatException, and a null value fails at toString.
            currentLine=new LineStyleParameter(Integer.parseInt(value.toString()), "", LineStyleConfig.getInstance().getStroke(Integer.parseInt(value.toString()), 2.0F));
        }
        setBackground(Color.WHITE);
        if (isSelected) {
            setBorder(border);
        } else {
            setBorder(null);
        }
        lineColor = Color.BLACK;

        return this;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        Graphics2D g = (Graphics2D) graphics;
        g.setColor(lineColor);
        g.setStroke(currentLine.getBasicStroke(2.0F));
        int width = this.getWidth();
        int height = this.getHeight();
        FontMetrics fm = getFontMetrics(g.getFont());
        // This baseline centres the id vertically. For height 20, ascent 12 and leading 0, it is
        // 10 + 6 - 0 - 1 = 15. The halves use integer division before the result becomes a float.
        float base = height / 2 + fm.getAscent() / 2 - fm.getLeading() - 1;
        g.drawString("" + currentLine.getId(), 10, base);

        // Id 2 shows its number but no sample line.
        if (currentLine.getId() != 2) {
            g.drawLine(30, height / 2, width - 20, height / 2);
        }
    }
}
