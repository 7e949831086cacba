package cif.baseutil.components.propertysheet.render;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows both cells of a separator row, its name and its description, as a category heading: bold
 * text on the panel background.
 */
public class SeperatorCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // False is passed for selection and focus, so a heading never takes the selection colours
        // or the focus border.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        setBackground(UIManager.getColor("Panel.background"));
        // Deriving from the current font keeps its family and size.
        setFont(getFont().deriveFont(Font.BOLD));
        return this;
    }
}
