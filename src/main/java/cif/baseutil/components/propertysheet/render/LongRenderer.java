/*
 * Fetches the PropertyTable's default renderer for Long values and changes it to left alignment on
 * a white background. The renderer is changed in place and returned, so every Long cell drawn by
 * that default renderer shows the change.
 */
package cif.baseutil.components.propertysheet.render;

import cif.baseutil.components.propertysheet.PropertyTable;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LongRenderer {

    private PropertyTable propertyTable;

    public LongRenderer(PropertyTable propertyTable) {
        this.propertyTable = propertyTable;
    }

    public DefaultTableCellRenderer creatLongRenderer() {
        //把long的数据左对齐显示
        DefaultTableCellRenderer longRenderer = (DefaultTableCellRenderer) propertyTable.getDefaultRenderer(Long.class);
        longRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        longRenderer.setBackground(Color.white);
        return longRenderer;
    }
}
