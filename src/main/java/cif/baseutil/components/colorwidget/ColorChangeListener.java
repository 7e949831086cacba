package cif.baseutil.components.colorwidget;

import java.awt.Color;

/**
 * <p>
 * The color of a <code>ColorPickerWidget</code> instance will notify listeners when it has changed.
 * </p>
 *
 */
public interface ColorChangeListener {

    /**
     * 
     * <p>
     * Called when the color of a <code>ColorPickerWidget</code> instance has changed.
     * </p>
     *
     * @param color to be set
     */
    void colorChanged(Color color);
}
