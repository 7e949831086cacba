package cif.baseutil.components.propertysheet.util;

import java.util.EventListener;

/**
 * Listener told when a property value of a PropertyTable changes.
 */
public interface PropertyUpdateListener extends EventListener {

    /**
     * Called after a property value changed.
     *
     * @param row          the row of the property
     * @param propertyName the property name
     * @param newValue     the new value, of the row's own type
     */
    void propertySheetUpdated(int row, String propertyName, Object newValue);
}
