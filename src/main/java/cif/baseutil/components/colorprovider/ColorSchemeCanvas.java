/*
 * Draws every palette from ColorSchemes as a horizontal bar, stacked top to bottom, and lets the
 * user pick one with the mouse. The constructor turns each palette once into a one-row image with
 * one pixel per colour, and that image is stretched to bar size when painted. Mouse moves and
 * clicks repaint only the affected bars through getGraphics, using the shared indices
 * currentSelectedIndex and currentFocusedIndex, where -1 means none. A full paint redraws all bars
 * and then the selection outline. A changed selection is reported to each ListSelectionListener,
 * with the new index as both first and last index.
 */
package cif.baseutil.components.colorprovider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColorSchemeCanvas extends JLabel {
    /**
     * The height is fixed in the constructor from the palette count; the width stays 0 until
     * componentResized sets it, so bars have no width before that.
     */
    private final Dimension canvasSize = new Dimension();
    
    /**
     * Index of the outlined palette, or -1 when none is selected.
     */
    private int currentSelectedIndex = -1;
    /**
     * Index of the bar under the mouse, or -1 when the mouse is inside the top or bottom margin.
     */
    private int currentFocusedIndex = -1;
    
    private final ArrayList<ListSelectionListener> listeners = new ArrayList<>();
    
    private static final int csBarHeight = 20;
    private static final int csSpacing = 10;
    private static final int margin = 9;
    
    private static final Color FOCUS_COLOR1 = new Color(0xffd86b);
    private static final Color FOCUS_COLOR2 = new Color(0xc2943d);
    
    private static final Color SELECTION_COLOR1 = new Color(0xffffff);
    private static final Color SELECTION_COLOR2 = new Color(0x000000);
    
    private final BufferedImage[] sourceImages;

    public ColorSchemeCanvas() {
        // With 11 palettes this is (20 + 10) * 11 - 10 + 2 * 9 = 338 pixels, because the last bar
        // has no spacing below it.
        canvasSize.height = (csBarHeight + csSpacing)
                * ColorSchemes.COLOR_SCHEME_COUNT - csSpacing + 2 * margin;
        sourceImages = loadColorSchemeSource();
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                myMouseClicked(evt);
            }
            
            @Override
            public void mouseExited(MouseEvent evt) {
                myMouseExited(evt);
            }
        });
        
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent evt) {
                myMouseMoved(evt);
            }
        });
    }

    public int getColorSchemeSelected() {
        return currentSelectedIndex;
    }
    
    /**
     * Sets the index without repainting and notifies listeners even when the value is unchanged;
     * an index of COLOR_SCHEME_COUNT or more makes getSourceImageSelected throw later.
     */
    public void setColorSchemeSelected(int index) {
        currentSelectedIndex = index;
        dispatchChangedEvent(currentSelectedIndex);
    }
    
    /**
     * Returns the same image object the bar is painted from.
     */
    public BufferedImage getSourceImageSelected() {
        if (currentSelectedIndex < 0) {
            return null;
        }
        return sourceImages[currentSelectedIndex];
    }
    
    public void addListSelectionListener(ListSelectionListener listener) {
        listeners.add(listener);
    }
    
    public boolean removeListSelectionListener(ListSelectionListener listener) {
        return listeners.remove(listener);
    }
    
    /**
     * Builds a fresh event for each listener and skips null entries; firstIndex and lastIndex both
     * equal the selected index, and isAdjusting is false.
     */
    private void dispatchChangedEvent(int selectedIndex) {
        for (ListSelectionListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            ListSelectionEvent event = new ListSelectionEvent(this, selectedIndex, selectedIndex, false);
            listener.valueChanged(event);
        }
    }
    
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        for (int i=0; i<ColorSchemes.COLOR_SCHEME_COUNT; i++) {
            drawColorSchemeItem(g2, i);
        }
        // The outline is drawn after all bars so that no bar image covers it.
        drawSelection(g2, currentSelectedIndex);
        g2.dispose();
    }

    void componentResized(Dimension size, int parentScrollBarWidth) {
        // Leaves room for the parent's scroll bar; the preferred size then carries this width with
        // the fixed height.
        canvasSize.width = size.width - parentScrollBarWidth - 6;
        setPreferredSize(canvasSize);
    }

    // called by constructor only
    private BufferedImage[] loadColorSchemeSource() {
        BufferedImage[] sImages = new BufferedImage[ColorSchemes.COLOR_SCHEME_COUNT];
        // Reused for every pixel; entries 0 to 2 take the red, green and blue of each colour, and
        // entry 3 is set only once, before the loop.
        int colorVal[] = new int[4];
        colorVal[3] = 1 << 0;
        
        for (int i=0; i<ColorSchemes.COLOR_SCHEME_COUNT; i++) {
            Color[] colors = ColorSchemes.getColorScheme(i);
            // One pixel per colour in a single row, so a 6-colour palette gives a 6 x 1 image.
            sImages[i] = new BufferedImage(colors.length, 1, BufferedImage.TYPE_INT_RGB);
            WritableRaster sourceRaster = sImages[i].getRaster();
            for (int j=0; j<colors.length; j++) {
                colorVal[0] = colors[j].getRed();
                colorVal[1] = colors[j].getGreen();
                colorVal[2] = colors[j].getBlue();
                sourceRaster.setPixel(j, 0, colorVal);
            }
        }
        
        return sImages;
    }

    private void myMouseClicked(MouseEvent evt) {
        Graphics2D g2 = (Graphics2D) getGraphics();
        int index = hitColorScheme(evt.getX(), evt.getY());
        // A click outside the bars (-1) or on the bar that is already selected changes nothing and
        // sends no event.
        if (index >= 0 && index != currentSelectedIndex) {
            // Redrawing the old bar's image wipes its outline before the new one is drawn.
            drawColorSchemeItem(g2, currentSelectedIndex);
            currentSelectedIndex = index;
            drawSelection(g2, currentSelectedIndex);
            dispatchChangedEvent(currentSelectedIndex);
        }
        g2.dispose();
    }

    private void myMouseMoved(MouseEvent evt) {
        Graphics2D g2 = (Graphics2D) getGraphics();
        int index = hitColorScheme(evt.getX(), evt.getY());
        if (index != currentFocusedIndex) {
            // Repainting the previously focused bar clears its focus outline; -1 is skipped inside
            // drawColorSchemeItem.
            drawColorSchemeItem(g2, currentFocusedIndex);
            currentFocusedIndex = index;
            // The cleared bar may be the selected one, so the selection outline is restored before
            // the focus outline is added.
            drawSelection(g2, currentSelectedIndex);
            if (currentSelectedIndex != currentFocusedIndex) {
                drawFocus(g2, currentFocusedIndex);
            }
        }
        g2.dispose();
    }

    private void myMouseExited(MouseEvent evt) {
        Graphics2D g2 = (Graphics2D) getGraphics();
        // A selected bar is left alone so that its selection outline survives.
        if (currentSelectedIndex != currentFocusedIndex) {
            drawColorSchemeItem(g2, currentFocusedIndex);
        }
        g2.dispose();
    }

    private int hitColorScheme(int x, int y) {
        int index = -1;
        if (y > margin && y < canvasSize.height - margin) {
            // Each bar owns its 20 pixels plus the 10-pixel gap below it: y = 45 gives (45 - 9) /
            // 30 = 1, and y = 35, in the gap under bar 0, gives 0.
            index = (y - margin) / (csBarHeight + csSpacing);
        }
        return index;
    }

    private void drawColorSchemeItem(Graphics2D g2, int index) {
        if (index < 0) {
            return;
        }
        
        int y = margin + index * (csBarHeight + csSpacing);
        int width = canvasSize.width - 2 * margin;
        g2.drawImage(sourceImages[index], margin, y, width, csBarHeight, this);
    }

    private void drawSelection(Graphics2D g2, int index) {
        if (index < 0) {
            return;
        }
        
        int x1 = margin;
        int y1 = margin + index * (csBarHeight + csSpacing);
        int width = canvasSize.width - 2 * margin;
        int height = csBarHeight;
        
        g2.setColor(SELECTION_COLOR1);
        // drawRect covers width + 1 pixels, so width - 1 spans exactly the bar; each inner
        // rectangle is inset by one pixel per side, giving two outer rings in SELECTION_COLOR2 and
        // one inner ring in SELECTION_COLOR1.
        g2.drawRect(x1 + 2, y1 + 2, width - 5, height - 5);
        g2.setColor(SELECTION_COLOR2);
        g2.drawRect(x1 + 1, y1 + 1, width - 3, height - 3);
        g2.drawRect(x1, y1, width - 1, height - 1);
    }

    private void drawFocus(Graphics2D g2, int index) {
        if (index < 0) {
            return;
        }
        
        int x1 = margin;
        int y1 = margin + index * (csBarHeight + csSpacing);
        int width = canvasSize.width - 2 * margin;
        int height = csBarHeight;
        
        g2.setColor(FOCUS_COLOR1);
        // Only two rings are drawn, one in FOCUS_COLOR1 inside one in FOCUS_COLOR2, so a focus
        // outline is thinner than a selection outline.
        g2.drawRect(x1 + 1, y1 + 1, width - 3, height - 3);
        g2.setColor(FOCUS_COLOR2);
        g2.drawRect(x1, y1, width - 1, height - 1);
    }
}
