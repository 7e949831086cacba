package cif.baseutil.components.propertysheet.render;

import com.l2fprod.common.swing.renderer.BooleanCellRenderer;

/**
 * Shows a Boolean property as a check box.
 */
public class BooleanRenderer extends BooleanCellRenderer {
}
