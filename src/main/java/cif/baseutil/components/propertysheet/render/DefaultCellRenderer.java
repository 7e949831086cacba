package cif.baseutil.components.propertysheet.render;

/**
 * The plain table and list cell renderer of the property sheet.
 */
public class DefaultCellRenderer extends com.l2fprod.common.swing.renderer.DefaultCellRenderer {
}
