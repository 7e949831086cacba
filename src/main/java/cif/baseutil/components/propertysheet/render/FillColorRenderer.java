/*
 * Renders a fill cell by drawing its Color or LinearGradientPaint value as an image over the
 * normal label painting. getTableCellRendererComponent only records the paint, and the drawing
 * happens later in paint, so the field carries each cell's value from the first call to the
 * second.
 */
package cif.baseutil.components.propertysheet.render;

import cif.baseutil.components.colorwidget.DrawBufferImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FillColorRenderer extends DefaultTableCellRenderer {

    private Paint paint;//java.awt.Color | java.awt.LinearGradientPaint

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if (value instanceof LinearGradientPaint) {
            paint = (LinearGradientPaint) value;
        } else if (value instanceof Color) {
            paint = (Color) value;
        } else {
            paint = null;
        }

        return this;
    }

    public void paint(Graphics graphics) {
        super.paint(graphics);
        Graphics2D g = (Graphics2D) graphics;
        DrawBufferImage.drawImage(g, paint, this.getWidth(), this.getHeight());
    }
}
