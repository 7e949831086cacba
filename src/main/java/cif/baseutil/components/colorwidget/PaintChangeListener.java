package cif.baseutil.components.colorwidget;

import java.awt.Paint;

/**
 * <p>
 * The {@link Paint} of a {@link PaintPickerWidget} instance will notify listeners when it has changed.
 * </p>
 *
 */
public interface PaintChangeListener {

    /**
     * 
     * <p>
     * Called when the paint of a <code>PaintPickerWidget</code> instance has changed.
     * </p>
     *
     * @param paint to be set
     */
    void paintChanged(Paint paint);
}
