/*
 * Holds the settings from which a list of colours is computed. getColors runs a new ColorProvider
 * on the scheme index, mode, count and range only when no cached array exists or its length
 * differs from colorCount. clone copies the cached array so that the two objects can change
 * independently.
 */
package cif.baseutil.components.colorprovider;

import java.awt.Color;
import java.util.Arrays;

/**
 * Settings for picking colours from a scheme; the computed colours are cached until a setting
 * changes or colorCount no longer matches their length.
 */
public class ColorSchemeInfo implements Cloneable {
    
    public static final int DEFAULT_COLOR_COUNT = 15;
    
    // index related parameters
    private int colorSchemeIndex = 4;
    /**
     * The defaults are palette index 4, mode 1, 15 colours and the full range from 0 to
     * RELATIVE_VALUE_BASE.
     */
    private int colorSelectionMode = 1;
    private int colorCount = DEFAULT_COLOR_COUNT;
    private int leftRange = 0;
    private int rightRange = ColorProvider.RELATIVE_VALUE_BASE;

    // cached value    
    private Color[] colors;

    public int getColorSchemeIndex() {
        return colorSchemeIndex;
    }

    public int getLeftRange() {
        return leftRange;
    }

    public void setRange(int leftRange, int rightRange) {
        this.leftRange = leftRange;
        this.rightRange = rightRange;
        colors = null;
    }

    public int getRightRange() {
        return rightRange;
    }

    public void setColorSchemeIndex(int colorSchemeIndex) {
        this.colorSchemeIndex = colorSchemeIndex;
        colors = null;
    }

    public int getColorSelectionMode() {
        return colorSelectionMode;
    }

    public void setColorSelectionMode(int colorSelectionMode) {
        this.colorSelectionMode = colorSelectionMode;
        colors = null;
    }

    public int getColorCount() {
        return colorCount;
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    public Color[] getColors() {
        // The setters of index, mode and range drop the cache; a count change shows as a length
        // mismatch.
        if (colors == null || colors.length != colorCount) {
            ColorProvider colorProvider = new ColorProvider();
            colorProvider.setColorCount(this.colorCount);
            colorProvider.setColorSchemeSelected(this.colorSchemeIndex);
            colorProvider.setMode(colorSelectionMode);
            colorProvider.setRange(leftRange, rightRange);
            // The provider receives the count, palette, mode and range in that order, and the
            // array it returns becomes the cache.
            colors = colorProvider.compute();
        }        
        return colors;
    }

    /**
     * An array whose length differs from colorCount is replaced on the next getColors call, and
     * any later index, mode or range setter drops it.
     */
    public void setColors(Color[] colors) {
        this.colors = colors;
    }
    
    @Override
    public ColorSchemeInfo clone() {
        try {
            ColorSchemeInfo clone = (ColorSchemeInfo) super.clone();
            if (this.colors != null) {
                // The clone gets its own array, so replacing entries in one does not touch the
                // other; the Color objects inside are shared.
                clone.colors = Arrays.copyOf(this.colors, this.colors.length);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Not reached, because this class implements Cloneable.
            throw new InternalError();
        }
    }
}
