package cif.baseutil.components.propertysheet.render;

import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a read-only value cell: greyed, with its text hidden.
 */
public class DisableRender extends DefaultTableCellRenderer {

    public DisableRender() {
        setBackground(UIManager.getColor("Panel.background"));
    }

    @Override
    protected void setValue(Object value) {
        // Every value, null included, shows as empty text.
        setText("");
    }
}
