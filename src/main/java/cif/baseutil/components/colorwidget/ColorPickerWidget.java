package cif.baseutil.components.colorwidget;

import java.awt.Color;
import java.util.ArrayList;

/**
 * <p>
 * Public implementation of {@link AbstractColorWidget}.
 * </p>
 *
 */
public class ColorPickerWidget extends AbstractColorWidget {

    /** Listener of color picker */
    private ArrayList<ColorChangeListener> listeners = new ArrayList<ColorChangeListener>();

    /**
     * 
     * <p>
     * Creates a <code>ColorPickerWidget</code> instance.
     * </p>
     *
     */
    public ColorPickerWidget() {
        super();
        // The fill part of the popup is hidden because this widget reports only plain Colors.
        setFillComponentVisible(false);
    }

    /**
     * 
     * <p>
     * Add a <code>ColorChangeListener</code> object to this <code>ColorPickerWidget</code> instance.
     * </p>
     *
     * @param listener to add
     */
    public void addColorChangeListener(ColorChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 
     * <p>
     * Remove the specified <code>ColorChangeListener</code> object from this <code>ColorPickerWidget</code> instance.
     * </p>
     *
     * @param listener to remove
     */
    public void removeColorChangeListener(ColorChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 
     * <p>
     * Overrides parent class method.
     * </p>
     *
     */
    @Override
    protected void dispatchChangedEvent() {
        // Listeners receive null when the chosen paint is not a Color, as well as when no color is
        // chosen.
        dispatchColorChangedEvent(getColor());
    }

    /**
     * 
     * <p>
     * Respond to color changes.
     * </p>
     *
     * @param color changed
     */
    private void dispatchColorChangedEvent(Color color) {
        for (ColorChangeListener listener : listeners) {
            listener.colorChanged(color);
        }
    }

    /**
     * 
     * <p>
     * Set whether this <code>ColorPickerWidget</code> instance should display a transparency slider.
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
     * return the selected color.
     * </p>
     *
     *
     * @return the selected color, or <code>null</code> if the paint is not a color
     */
    public Color getSelectedColor() {
        // Returns null for a non-Color paint or when no paint is set.
        return getColor();
    }

    /**
     *
     * @param c default color to set
     */
    public void setDefaultColor(Color c) {
        // Sets the color without notifying ColorChangeListeners; only choices made in the popup
        // dispatch an event.
        setPaint(c);
    }
}
