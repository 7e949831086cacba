package cif.baseutil.components.propertysheet.render;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a read-only value cell: greyed, with its text hidden.
 */
public class DisableRender extends DefaultTableCellRenderer {

    public DisableRender() {
        Color background = UIManager.getColor("Panel.background");
        setBackground(background);
    }

    @Override
    protected void setValue(Object value) {
        setText("");
    }
}
