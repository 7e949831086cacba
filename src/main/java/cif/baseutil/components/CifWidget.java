package cif.baseutil.components;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * Small button whose inner area is drawn by the subclass. The button paints its own background
 * and border; the area inside the border is then handed to {@link #paintCustomArea}.
 */
public abstract class CifWidget extends JButton {

    public CifWidget() {
        // No margin, so the inner area is the whole button less its border.
        setMargin(new Insets(0, 0, 0, 0));
    }

    /**
     * Paints the button, then the custom area on a copy of the Graphics whose origin is the inner
     * area's top-left corner, so whatever transform the subclass leaves on it is dropped.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Background and border first, so the custom area is painted over them.
        super.paintComponent(g);
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;
        // A button no larger than its border has no inner area, so nothing custom is painted.
        if (width <= 0 || height <= 0) {
            return;
        }
        Graphics inner = g.create(insets.left, insets.top, width, height);
        try {
            paintCustomArea(inner, width, height);
        } finally {
            // Disposed even when the subclass throws, freeing the copy while g keeps its own
            // state.
            inner.dispose();
        }
    }

    /**
     * Paints the inside of the button.
     *
     * @param g graphics whose origin is the inner area's top-left corner
     * @param width width of the inner area
     * @param height height of the inner area
     */
    public abstract void paintCustomArea(Graphics g, int width, int height);
}
