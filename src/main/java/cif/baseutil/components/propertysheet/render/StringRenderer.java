/*
 * Fetches the renderer the PropertyTable uses by default for Object values and changes it to left
 * alignment on a white background. The renderer is changed in place and returned, so every cell
 * drawn by that default renderer shows the change, not only String cells.
 */
package cif.baseutil.components.propertysheet.render;

import cif.baseutil.components.propertysheet.PropertyTable;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class StringRenderer {

    private PropertyTable propertyTable;

    public StringRenderer(PropertyTable propertyTable) {
        this.propertyTable = propertyTable;
    }

    public DefaultTableCellRenderer creatStringRenderer() {
        //把String的数据左对齐显示
        DefaultTableCellRenderer stringRenderer = (DefaultTableCellRenderer) propertyTable.getDefaultRenderer(Object.class);
        stringRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        stringRenderer.setBackground(Color.white);
        return stringRenderer;
    }
}
