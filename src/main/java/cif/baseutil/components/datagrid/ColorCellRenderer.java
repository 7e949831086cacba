/*
 * Renders each cell as the default label does, then replaces only the background, and only for
 * unselected cells.
 */
package cif.baseutil.components.datagrid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the grid's string cells; the rows that {@code DataGridModel.isRowColored} reports are
 * painted in another background.
 */
public class ColorCellRenderer extends DefaultTableCellRenderer {

    static final Color COLORED_ROW_BACKGROUND = new Color(255, 230, 190);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The label is reused for every cell, so each unselected cell sets its background anew,
        // else one row's tint would carry into the next; selected cells keep the selection colour
        // from super.
        if (!isSelected) {
            boolean colored = table.getModel() instanceof DataGridModel
                    && ((DataGridModel) table.getModel()).isRowColored(row);
            setBackground(colored ? COLORED_ROW_BACKGROUND : table.getBackground());
        }
        return this;
    }
}
