package cif.baseutil.components.colorwidget;

import java.awt.Paint;
import java.util.ArrayList;

/**
 * <p>
 * Public implementation of {@link AbstractColorWidget}.
 * </p>
 *
 */
public class PaintPickerWidget extends AbstractColorWidget {

    /** Listener of color picker */
    private final ArrayList<PaintChangeListener> listeners = new ArrayList<PaintChangeListener>();

    /**
     * 
     * <p>
     * Add a <code>PaintChangeListener</code> object to this <code>PaintPickerWidget</code> instance.
     * </p>
     *
     * @param listener to add
     */
    public void addColorChangeListener(PaintChangeListener listener) {
        // Despite the name, this registers a PaintChangeListener; duplicates are ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 
     * <p>
     * Remove the specified <code>PaintChangeListener</code> object from this <code>PaintPickerWidget</code> instance.
     * </p>
     *
     * @param listener to remove
     */
    public void removeColorChangeListener(PaintChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 
     * <p>Overrides parent class method.</p>
     *
     */
    @Override
    protected void dispatchChangedEvent() {
        // Unlike ColorPickerWidget, any paint is passed on, gradients included, and null when
        // nothing is chosen.
        dispatchPaintChangedEvent(getPaint());
    }

    /**
     * Respond to paint changes.
     *
     * @param paint changed
     */
    private void dispatchPaintChangedEvent(Paint paint) {
        for (PaintChangeListener listener : listeners) {
            listener.paintChanged(paint);
        }
    }

    /**
     * 
     * <p>
     * Set whether this <code>PaintPickerWidget</code> instance should display a transparency slider.
     * </p>
     *
     * @param isVisible whether a transparency slider should be displayed
     */
    public void setAlphaVisible(boolean isVisible) {
        setAlphaComponentVisible(isVisible);
    }

    /**
     * 
     * <p>
     * Set whether this <code>PaintPickerWidget</code> instance should display fill.
     * </p>
     *
     * @param isVisible whether a fill should be displayed
     */
    public void setFillVisible(boolean isVisible) {
        // Fill is visible by default for this widget; pass false to offer plain colors only.
        setFillComponentVisible(isVisible);
    }

    /**
     * 
     * <p>
     * Return the selected paint.
     * </p>
     *
     *
     * @return the selected paint
     */
    public Paint getSelectedPaint() {
        return getPaint();
    }

    /**
     *
     * @param p to set
     */
    public void setDefaultPaint(Paint p) {
        // Sets the paint without notifying PaintChangeListeners.
        setPaint(p);
    }
}
