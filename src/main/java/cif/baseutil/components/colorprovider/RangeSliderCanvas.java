/*
 * Shows the selected palette image as a strip and lets the user narrow it to a sub-range by
 * dragging either end or the middle. Both ends are relative values from 0 to
 * ColorProvider.RELATIVE_VALUE_BASE, converted to pixels with sliderWidth, which stays 0 until
 * componentResized runs. A press records which part was hit and a snapshot of the range. Later
 * drags update the range, repaint through getGraphics and notify every ChangeListener, while plain
 * moves only change the cursor. The strip is drawn into an off-screen image first and then copied
 * to the component in one call.
 */
package cif.baseutil.components.colorprovider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RangeSliderCanvas extends JLabel {
    private int sliderWidth;
    private int sliderHeight;
    
    private BufferedImage sourceImage = null;
    
    private static final int MARGIN = 10;
    /**
     * A handle counts as hit when the mouse is less than 3 pixels from it, which makes a zone 5
     * pixels wide.
     */
    private static final int SENSITIVITY = 3;
    
    private int relativeLeftRange = 0;
    private int relativeRightRange = ColorProvider.RELATIVE_VALUE_BASE;
    
    private static final Cursor EW_CURSOR = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
    private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    private static final Color BORDER_COLOR = new Color(0xaaaaaa);
    
    // mouse event related
    private int currentHit = -1; // 1: leftRange; 2: middle; 3: rightRange
    /**
     * hitRv1, hitRv2 and hitX hold the range and the mouse x at the press, so a middle drag adds
     * its offset to fixed values and rounding does not build up across drag events.
     */
    private int hitRv1;
    private int hitRv2;
    private int hitX;

    private BufferedImage bufferedImage;
    /**
     * Smallest gap kept between the two ends while an end is dragged; it stays 0 until a palette
     * is chosen.
     */
    private int minRange = 0;
    
    private final ArrayList<ChangeListener> listeners = new ArrayList<>();

    public RangeSliderCanvas() {
        // Starts at 1000 x 24 pixels; componentResized replaces it when the strip needs more room.
        bufferedImage = createBufferedImage(1000, 24);
        
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                myMouseDragged(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                myMouseMoved(evt);
            }
        });
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                myMousePressed(evt);
            }
        });
    }

    public int getLeftRange() {
        return relativeLeftRange;
    }

    public int getRightRange() {
        return relativeRightRange;
    }

    /**
     * Sets both ends without repainting, without notifying listeners and without checking
     * minRange.
     */
    public void setRange(int leftRange, int rightRange) {
        this.relativeLeftRange = leftRange;
        this.relativeRightRange = rightRange;
    }
    
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
    
    public boolean removeChangeListener(ChangeListener listener) {
        return listeners.remove(listener);
    }
    
    public void setSourceImageSelected(BufferedImage image) {
        this.sourceImage = image;
        repaint();
    }
    
    public void setColorSchemeSelected(int index) {
        int colorCount = ColorSchemes.getColorScheme(index).length;
        // A longer palette allows a narrower range: 12 colours give 2000 / 12 = 166, and 24
        // colours give 83. The index must name a palette, because a null array has no length.
        minRange = 2000 / colorCount;
    }
    
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        drawSlider(g2);
        g2.dispose();
    }

    private void drawSlider(Graphics2D g2) {
        if (sourceImage != null) {
            Graphics2D bufG2 = (Graphics2D) bufferedImage.getGraphics();
            // The one-row palette image is stretched over the whole strip before the parts outside
            // the range are covered.
            bufG2.drawImage(sourceImage, 0, 0, sliderWidth, sliderHeight, null);
            bufG2.setColor(BORDER_COLOR);
            bufG2.drawRect(0, 0, sliderWidth - 1, sliderHeight - 1);
            
            bufG2.setColor(getBackground());
            int leftWidth = relativeLeftRange * sliderWidth / ColorProvider.RELATIVE_VALUE_BASE;
            // The covered parts run from x = 1 to leftWidth - 1 and from val to sliderWidth - 2,
            // so the border at 0 and at sliderWidth - 1 stays visible.
            bufG2.fillRect(1, 1, leftWidth - 1, sliderHeight - 2);
            int val = relativeRightRange * sliderWidth / ColorProvider.RELATIVE_VALUE_BASE;
            bufG2.fillRect(val, 1, sliderWidth - val - 1, sliderHeight - 2);
            bufG2.dispose();
            
            // Only the top-left sliderWidth x sliderHeight part of the buffer holds the strip.
            g2.drawImage(bufferedImage, MARGIN, 0, null);
        }
    }

    void componentResized(Dimension size) {
        sliderWidth = size.width - 2 * MARGIN;
        sliderHeight = size.height;
        boolean newFlag = false;
        int newWidth = sliderWidth;
        int newHeight = sliderHeight;
        // A buffer that is too small is replaced by one 1.5 times the needed size: a 1200-pixel
        // component gives sliderWidth 1180, which is above 1000, so the new buffer is 1770 wide.
        // Otherwise the old buffer is cleared and reused.
        if (bufferedImage.getWidth() < sliderWidth) {
            newWidth = (int) (sliderWidth * 1.5f);
            newFlag = true;
        }
        if (bufferedImage.getHeight() < sliderHeight) {
            newHeight = (int) (sliderHeight * 1.5f);
            newFlag = true;
        }
        if (newFlag) {
            bufferedImage = createBufferedImage(newWidth, newHeight);
        } else {
            clearImage(bufferedImage);
        }
    }
    
    private BufferedImage createBufferedImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        clearImage(image);
        return image;
    }
    
    private void clearImage(BufferedImage image) {
        Graphics2D bufG2 = (Graphics2D) image.getGraphics();
        bufG2.setColor(getBackground());
        bufG2.fillRect(0, 0, image.getWidth(), image.getHeight());
        bufG2.dispose();
    }

    private void myMouseDragged(MouseEvent evt) {
        if (currentHit <= 0) {
            return;
        }
        
        Graphics2D g2 = (Graphics2D) getGraphics();
        int mouseX = evt.getX();
        if (currentHit == 1) {
            // Only the left end moves; it stays at least minRange below the right end and not
            // below 0; a right end below minRange keeps the left end at 0.
            relativeLeftRange = (mouseX - MARGIN) * ColorProvider.RELATIVE_VALUE_BASE / sliderWidth;
            relativeLeftRange = relativeLeftRange < 0 ? 0 : relativeLeftRange;
            relativeLeftRange = relativeLeftRange > relativeRightRange - minRange 
                    ? Math.max(0, relativeRightRange - minRange) : relativeLeftRange;
        } else if (currentHit == 3) {
            // The right end follows the same steps: it is capped at RELATIVE_VALUE_BASE, then held
            // at least minRange above the left end, but never past RELATIVE_VALUE_BASE.
            relativeRightRange = (mouseX - MARGIN) * ColorProvider.RELATIVE_VALUE_BASE / sliderWidth;
            relativeRightRange = relativeRightRange > ColorProvider.RELATIVE_VALUE_BASE ? ColorProvider.RELATIVE_VALUE_BASE : relativeRightRange;
            relativeRightRange = relativeRightRange < relativeLeftRange + minRange 
                    ? Math.min(ColorProvider.RELATIVE_VALUE_BASE, relativeLeftRange + minRange) : relativeRightRange;
        } else if (currentHit == 2) {
            // The offset is measured from the pressed position, not from the last drag event.
            int offset = (mouseX - hitX) * ColorProvider.RELATIVE_VALUE_BASE / sliderWidth;
            relativeLeftRange = hitRv1 + offset;
            relativeRightRange = hitRv2 + offset;
            // Pushing past either end slides the whole range against that end and keeps its width
            // at hitRv2 - hitRv1.
            if (relativeLeftRange < 0) {
                relativeLeftRange = 0;
                relativeRightRange = hitRv2 - hitRv1;
            }
            if (relativeRightRange > ColorProvider.RELATIVE_VALUE_BASE) {
                relativeLeftRange = ColorProvider.RELATIVE_VALUE_BASE - (hitRv2 - hitRv1);
                relativeRightRange = ColorProvider.RELATIVE_VALUE_BASE;
            }
        }
        drawSlider(g2);
        g2.dispose();
        // Listeners are told on every drag event, whether or not the values changed.
        dispatchChangedEvent();
    }

    private void myMouseMoved(MouseEvent evt) {
        int curHit = hitSlider(evt.getX(), evt.getY());
        if (curHit >= 0) {
            if (curHit == 1 || curHit == 3) {
                setCursor(EW_CURSOR);
            } else if (curHit == 2) {
                setCursor(HAND_CURSOR);
            }
        } else {
            setCursor(DEFAULT_CURSOR);
        }
    }

    private void myMousePressed(MouseEvent evt) {
        // A press outside every zone stores -1, so drags do nothing until the next press.
        currentHit = hitSlider(evt.getX(), evt.getY());
        hitX = evt.getX();
        hitRv1 = relativeLeftRange;
        hitRv2 = relativeRightRange;
    }

    /**
     * Returns 1 near the left end, 2 in the middle third between the ends, 3 near the right end,
     * and -1 elsewhere; the left end is tested first, so it wins when both ends are close. With v1
     * = 10 and v2 = 310, x from 8 to 12 gives 1 and x from 110 to 208 gives 2.
     */
    private int hitSlider(int mouseX, int mouseY) {
        int retCode = -1;
        int v1 = MARGIN + sliderWidth * relativeLeftRange / ColorProvider.RELATIVE_VALUE_BASE;
        int v2 = MARGIN + sliderWidth * relativeRightRange / ColorProvider.RELATIVE_VALUE_BASE;
        if (mouseX < v1 + SENSITIVITY && mouseX > v1 - SENSITIVITY) {
            retCode = 1;
        } else if (mouseX > 2 * v1 / 3 + v2 / 3 && mouseX < v1 / 3 + 2 * v2 / 3) {
            retCode = 2;
            // When the full range is selected, the middle has nowhere to move, so it is not
            // offered as a hit.
            if (relativeLeftRange == 0 && relativeRightRange == ColorProvider.RELATIVE_VALUE_BASE) {
                retCode = -1;
            }
        } else if (mouseX < v2 + SENSITIVITY && mouseX > v2 - SENSITIVITY) {
            retCode = 3;
        }
        return retCode;
    }

    private void dispatchChangedEvent() {
        for (ChangeListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            ChangeEvent event = new ChangeEvent(this);
            listener.stateChanged(event);
        }
    }
}
