package cif.baseutil.components.propertysheet.render;

/**
 * Shows a date property. The property sheet keeps dates as text already in their pattern
 * ("EEEE MM/dd/yyyy"), which is shown as it is; a Date is formatted.
 */
public class DateRenderer extends com.l2fprod.common.swing.renderer.DateRenderer {

    @Override
    public void setValue(Object value) {
        // Text is shown unchanged. Other values, such as a Date, use the superclass formatting.
        if (value instanceof String) {
            setText((String) value);
        } else {
            super.setValue(value);
        }
    }
}
