package cif.baseutil.components.propertysheet.render;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.fontwidget.FontWidget;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a preview of a CifGraphicAttribute's font, text colour and fill colour, drawn as the
 * FontWidget draws it.
 */
public class TextFontRenderer extends FontWidget implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The value must be a CifGraphicAttribute, or the cast fails. The one widget is reset for
        // each cell it paints.
        setFontAttribute((CifGraphicAttribute) value);
        return this;
    }
}
