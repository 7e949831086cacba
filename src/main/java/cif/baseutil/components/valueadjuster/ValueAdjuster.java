/*
 * A Swing label that draws one or more ribbed wheels, laid out horizontally or vertically, and
 * turns mouse drags on a wheel into a numeric value clamped to a min/max range. A press records
 * the start point, the hit wheel and the current value. Each drag derives a new value from the
 * total offset, either added or used as a multiplier, then clamps it, shifts that wheel's rib
 * phase, repaints and notifies listeners. A release stores the rib phase for that wheel. Layout is
 * kept in a wheel-aligned frame, and the drawing helpers swap x and y when the widget is vertical.
 */
package cif.baseutil.components.valueadjuster;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;

public class ValueAdjuster extends JLabel {

    private int startMouseX; // the mouse start X coordinate while mouse pressed
    private int startMouseY; // the mouse start Y coordinate while mouse pressed
    private int mouseOffset; // the current coordinate minus the start coordinate along the wheel direction
    private int plateWidth;  // the whole widget plate width
    private int plateHeight; // the whole widget plate height
    private int widgetWidth; // ring width
    private int widgetHeight; // ring height, shared by all rings
    private int[] widgetX1s; // left X of all rings
    private int[] widgetY1s; // top Y of all rings
    private int[] widgetX2s; // right X of all rings
    private int[] widgetY2s; // bottom Y of all rings
    private int hitWheelIndex = -1; // hit ring index
    /**
     * Every stored offset comes from a value taken modulo 11. Java's % keeps the sign, so entries
     * lie between -10 and 10.
     */
    private int[] baseOffset; // the offset of splines of every ring
    private int currentBaseOffset; // the current offset of splines of current hit ring
    private final ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private double valueWhenMousePressed;
    /**
     * Read by drawWarning to place the red limit marker.
     */
    private int limitedReachedFlag = -1; // 1: min reached, 2: max reached, -1: within range

    private static final Color PLATE_COLOR = new Color(240, 240, 240);
    private static final Color PLATE_BORDER_DARK_COLOR = new Color(53, 53, 53);
    private static final Color PLATE_BORDER_BRIGHT_COLOR = new Color(253, 253, 253);
    private static final Color RING_DARK_COLOR = new Color(120, 120, 120);
    private static final Color RING_BRIGHT_COLOR = new Color(245, 245, 245);
    private static final Color SPLINE_COLOR = new Color(90, 90, 90);

    private static final Stroke STROKE2 = new BasicStroke(2);
    /**
     * Built from wheel 0's X span and reused for every ring, since all rings share the same span.
     * The resize handler sets both back to null.
     */
    private GradientPaint gPaint1 = null;
    private GradientPaint gPaint2 = null;

    /**
     * Rib width plus spacing gives the 11-pixel period used for rib positions and phase wrapping.
     */
    private static final int SPLINE_WIDTH = 4;
    private static final int SPLINE_SPACING = 7;

    private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    private static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * With speed factors of 1, a 400-pixel drag on wheel 0 changes the value by one full
     * variation.
     */
    private static final int BASE_SPEED_FACTOR = 400;
    private double variation; // range span: difference of the bounds, or their ratio in multiply mode
    private double minValue = -100.0;
    private double maxValue = 100.0;
    private double currentValue = 0.0;
    /**
     * Compared with the new value on each drag so that listeners hear only real changes.
     */
    private double lastValue = 50.0;
    private double adjustingSpeedFactor = 1.0;
    /**
     * Each later wheel is this many times slower than the one before. At 2.5, wheel 1 moves at
     * 1/2.5 the rate of wheel 0 and wheel 2 at 1/6.25.
     */
    private double speedRatio = 2.5;
    private int wheelCount = 1;
    /**
     * Gap at both ends of each wheel along its direction. It is also the length of the red limit
     * marker.
     */
    private int wheelWayMargin = 12;
    private int edgeMargin = 7;
    private boolean isHorizontal = true;
    private int wheelInterval = 4;
    private boolean multiplyMode = false;

    /**
     * Adding the same listener twice has no effect. Each listener receives "Value" events whose
     * old value is null.
     */
    public void addValueChangeListener(PropertyChangeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeValueChangeListener(PropertyChangeListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Zeroing the sizes makes computeWidgetCoordinates reallocate the arrays for the new count on
     * the next resize or paint. All stored rib offsets are reset then.
     */
    public void setWheelCount(int count) {
        wheelCount = count;
        widgetHeight = 0;
        widgetWidth  = 0;
    }

    public void setHorizontal(boolean b) {
        isHorizontal = b;
    }

    public void setMargin(int wheelWayMargin, int edgeMargin) {
        this.wheelWayMargin = wheelWayMargin;
        this.edgeMargin = edgeMargin;
    }

    public void setWheelInterval(int interval) {
        wheelInterval = interval;
    }

    /**
     * The span is computed from the arguments in the order given, before they are sorted. Its
     * sign, or in multiply mode whether it is above or below 1, sets the drag direction. For
     * example, (100, -100) gives -200, so dragging right lowers the value. The current
     * multiplyMode flag decides which formula is used.
     */
    public void setValueRange(double leftOrTop, double rightOrBottom) {
        variation = multiplyMode
                    ? (rightOrBottom / leftOrTop)
                    : (rightOrBottom - leftOrTop);

        if (leftOrTop < rightOrBottom) {
           minValue = leftOrTop;
           maxValue = rightOrBottom;
        } else {
           minValue = rightOrBottom;
           maxValue = leftOrTop;
        }
    }

    /**
     * The mode is set first so the span is computed under the new mode.
     */
    public void setValueRange(double leftOrTop, double rightOrBottom, boolean multiplyMode_) {
        multiplyMode = multiplyMode_;
        setValueRange(leftOrTop, rightOrBottom);
    }

    /**
     * The value is not clamped, no listener is notified and no repaint is requested.
     */
    public void setValue(double value) {
        currentValue = value;
        lastValue = value;
    }

    public void setAdjustingSpeedFactor(double factor) {
        this.adjustingSpeedFactor = factor;
    }

    public void setSpeedRatio(double ratio) {
        this.speedRatio = ratio;
    }


    /**
     * Each listener forwards to a private handler. Because the widget is not opaque, only what
     * paintComponent draws is shown.
     */
    public ValueAdjuster() {
        setOpaque(false);
        setFocusable(true);

        addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent evt) {
                    myComponentResized(evt);
                }
        });

        addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent evt) {
                myMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                myMouseReleased(evt);
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                 myMouseDragged(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                myMouseMoved(evt);
            }
        });
    }

    /**
     * hitWheelIndex becomes -1 when the press is outside every wheel. The drag and release
     * handlers then do nothing.
     */
    private void myMousePressed(MouseEvent evt) {
        startMouseX = evt.getX();
        startMouseY = evt.getY();
        hitWheelIndex = hitWheel(startMouseX, startMouseY);
        valueWhenMousePressed = currentValue;
    }

    private void myMouseReleased(MouseEvent evt) {
        if (hitWheelIndex >= 0) {
            baseOffset[hitWheelIndex] = currentBaseOffset;
        }
    }

    /**
     * The offset is measured from the press point, not from the previous event. The value is
     * therefore rebuilt from valueWhenMousePressed each time rather than accumulated.
     */
    private void myMouseDragged(MouseEvent evt) {
        if (hitWheelIndex >= 0) {
            mouseOffset = isHorizontal
                    ? (evt.getX() - startMouseX)
                    : (evt.getY() - startMouseY);

                if (multiplyMode) {
                    currentValue = valueWhenMousePressed * computeValueChangedMultiplyMode(mouseOffset);

                } else {

                    currentValue = valueWhenMousePressed + computeValueChanged(mouseOffset);
                }

                // At either limit the rib phase stays at the stored offset, so the wheel looks
                // stuck. The flag drives the red marker.
                if (currentValue <= minValue) {
                    currentValue = minValue;
                    currentBaseOffset = baseOffset[hitWheelIndex] % (SPLINE_WIDTH + SPLINE_SPACING);
                    limitedReachedFlag = 1;

                } else if (currentValue >= maxValue) {
                    currentValue = maxValue;
                    limitedReachedFlag = 2;
                    currentBaseOffset = baseOffset[hitWheelIndex] % (SPLINE_WIDTH + SPLINE_SPACING);

                } else {
                    limitedReachedFlag = -1;
                    // For example, a stored offset of 3 and a drag of 20 give 23 % 11 = 1. A drag
                    // of -15 gives -12 % 11 = -1.
                    currentBaseOffset = (mouseOffset + baseOffset[hitWheelIndex]) % (SPLINE_WIDTH + SPLINE_SPACING);
                }

                repaint();

                // Dragging further past a limit keeps the value equal to lastValue, so no repeated
                // events are sent.
                if (lastValue != currentValue) {
                    dispatchValueChanged(currentValue);
                }
                lastValue = currentValue;
        }
    }

    private void myMouseMoved(MouseEvent evt) {
        int index = hitWheel(evt.getX(), evt.getY());
        if (index >= 0) {
            setCursor(HAND_CURSOR);
        } else {
            setCursor(DEFAULT_CURSOR);
        }
    }

    /**
     * In vertical mode width and height swap, so the plate keeps its wheel-aligned frame.
     */
    private void myComponentResized(ComponentEvent evt) {
        int w = evt.getComponent().getSize().width;
        int h = evt.getComponent().getSize().height;
        plateWidth = isHorizontal ? w : h;
        plateHeight = isHorizontal ? h : w;

        gPaint1 = gPaint2 = null;
        computeWidgetCoordinates();
        repaint();
    }

    /**
     * For example, variation 200, offset 40, factor 1 and wheel 0 give 200 * 40 / 400 = 20. On
     * wheel 1 with ratio 2.5 the result is 8.
     */
    private double computeValueChanged(int offset) {
        double speedFactor = adjustingSpeedFactor / Math.pow(speedRatio, hitWheelIndex);
        return variation * offset * speedFactor / BASE_SPEED_FACTOR;
    }

    /**
     * Returns a multiplier. With variation 1000 on wheel 0, a 400-pixel drag gives 1000 and a
     * 200-pixel drag gives about 31.6. A press-time value of 0 stays 0.
     */
    private double computeValueChangedMultiplyMode(int offset) {
        double speedFactor = adjustingSpeedFactor / Math.pow(speedRatio, hitWheelIndex);
        return Math.pow(variation, offset * speedFactor / BASE_SPEED_FACTOR);
    }

    /**
     * Arrays, including rib offsets, are reallocated only while a size is zero, that is on first
     * layout or after setWheelCount. For example, a plate 60 high with edgeMargin 7, interval 4
     * and two wheels gives (60 - 14 - 4) / 2 = 21, with top edges at 7 and 32.
     */
    private void computeWidgetCoordinates() {
        if (widgetWidth == 0 || widgetHeight == 0) {
            widgetX1s = new int[wheelCount];
            widgetX2s = new int[wheelCount];
            widgetY1s = new int[wheelCount];
            widgetY2s = new int[wheelCount];
            baseOffset = new int[wheelCount];
        }

        widgetWidth = plateWidth - wheelWayMargin - wheelWayMargin;
        widgetHeight = (plateHeight - edgeMargin - edgeMargin - wheelInterval * (wheelCount -1)) / wheelCount;

        for (int i = 0; i < wheelCount; i ++) {
            widgetX1s[i] = wheelWayMargin;
            widgetX2s[i] = plateWidth  - wheelWayMargin;
            widgetY1s[i] = edgeMargin + i * (wheelInterval + widgetHeight);
            widgetY2s[i] = widgetY1s[i] + widgetHeight;
        }
    }

    /**
     * The value is boxed as a Double. Listeners are called synchronously in the order they were
     * added.
     */
    private void dispatchValueChanged(double currentValue) {
        PropertyChangeEvent evt = new PropertyChangeEvent(this, "Value", null, new Double(currentValue));
        for (PropertyChangeListener listener : listeners) {
            listener.propertyChange(evt);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Drawing uses a copy so that paint and stroke changes do not leak to the caller's
        // Graphics.
        Graphics2D g2 = (Graphics2D)g.create();

        // Computes the layout here if no resize event has set it yet.
        if (widgetWidth == 0 || widgetHeight == 0) {
            computeWidgetCoordinates();
        }

        drawPlate(g2);

        for (int i = 0; i < wheelCount; i ++) {
            drawRing(g2, i);
            drawSplines(g2, i);
        }

        drawWarning(g2);

        // The copy is disposed; the Graphics Swing passed in stays usable for the border.
        g2.dispose();
    }

    /**
     * Point coordinates are swapped in vertical mode to match the layout frame. The strict
     * comparisons exclude each ring's edge pixels.
     */
    private int hitWheel(int x, int y) {
        int xx = isHorizontal ? x : y;
        int yy = isHorizontal ? y : x;
        for (int i = 0; i < wheelCount; i ++) {
            if (xx > widgetX1s[i] && xx < widgetX2s[i] && yy > widgetY1s[i] && yy < widgetY2s[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A dark outer border is drawn, then a bright border inset by 2 pixels.
     */
    private void drawPlate(Graphics2D g2) {
        g2.setColor(PLATE_COLOR);
        fillRect(g2, 0, 0, plateWidth, plateHeight);
        g2.setColor(PLATE_BORDER_DARK_COLOR);
        drawRect(g2, 0, 0, plateWidth - 1, plateHeight - 1);
        g2.setColor(PLATE_BORDER_BRIGHT_COLOR);
        drawRect(g2, 2, 2, plateWidth - 4, plateHeight - 4);
    }

    /**
     * The left half fades from dark to bright and the right half from bright to dark, giving a
     * rounded look. The two fills overlap around the centre so no seam shows.
     */
    private void drawRing(Graphics2D g2, int index) {

        final int w2 = widgetWidth / 2;

        if (gPaint1 == null || gPaint2 == null) {
            gPaint1 = getGradientPaint(widgetX1s[index], widgetX1s[index] + w2, true);
            gPaint2 = getGradientPaint(widgetX1s[index] + w2, widgetX2s[index], false);
        }

        g2.setPaint(gPaint1);
        fillRect(g2, widgetX1s[index], widgetY1s[index], w2 + 1, widgetHeight);
        g2.setPaint(gPaint2);
        fillRect(g2, widgetX1s[index] + w2 - 1, widgetY1s[index], w2, widgetHeight);

        g2.setColor(SPLINE_COLOR);
        g2.setStroke(STROKE2);
        drawRect(g2, widgetX1s[index], widgetY1s[index], widgetWidth, widgetHeight);
    }

    /**
     * The gradient runs along x when horizontal and along y when vertical. The bright end is held
     * 5 pixels short of the centre.
     */
    private GradientPaint getGradientPaint(int x1, int x2, boolean isDarkToBright) {
        if (isHorizontal) {
            if (isDarkToBright) {
                return new GradientPaint(x1, 0, RING_DARK_COLOR, x2 - 5, 0, RING_BRIGHT_COLOR, false);
            } else {
                return new GradientPaint(x1 + 5, 0, RING_BRIGHT_COLOR, x2, 0, RING_DARK_COLOR, false);
            }
        } else {
            if (isDarkToBright) {
                return new GradientPaint(0, x1, RING_DARK_COLOR, 0, x2 - 5, RING_BRIGHT_COLOR, false);
            } else {
                return new GradientPaint(0, x1 + 5, RING_BRIGHT_COLOR, 0, x2, RING_DARK_COLOR, false);
            }
        }
    }

    /**
     * The wheel being dragged uses the live phase. The others use their stored offsets.
     */
    private void drawSplines(Graphics2D g2, int index) {
        int offset0 = hitWheelIndex == index ? currentBaseOffset : baseOffset[index];

        // For example, a 176-pixel ring gives 17. The loop then runs i from -9 to 8, one extra rib
        // on each side, so a phase shift up to 10 pixels leaves no gap.
        final int splineCount = widgetWidth / (SPLINE_WIDTH + SPLINE_SPACING) + 1;
        for (int i = -splineCount / 2 - 1; i < (splineCount / 2 + 1); i ++) {
            // Ribs are centred on the plate middle, stepped by 11 pixels and shifted by the phase.
            // They are clipped to the ring interior inset by 2.
            int x = plateWidth / 2 + i * (SPLINE_WIDTH + SPLINE_SPACING) - 2 + offset0;
            drawRect(g2, x, widgetY1s[index] + 2, SPLINE_WIDTH, widgetHeight - 4, widgetX1s[index] + 2, widgetX2s[index] - 2);
        }
    }

    /**
     * Skips a rectangle lying wholly outside [limit1, limit2] and trims the parts that stick out.
     * For example, limits from 10, x 7 and width 4 draw at x 10 with width 1.
     */
    private void drawRect(Graphics2D g2, int x, int y, int width, int height, int limit1, int limit2) {
        if (x > limit2 || x < (limit1 - width)) { // out of limit
            return;
        }

        int wid = width;
        if (x < limit1) {
            wid = x + width - limit1;
            x = limit1;
        }

        wid = x + wid > limit2 ? (limit2 - x) : wid;

        if (isHorizontal) {
            g2.drawRect(x, y, wid, height);
        } else {
            g2.drawRect(y, x, height, wid);
        }
    }

    /**
     * The very large limits leave the rectangle unclipped.
     */
    private void drawRect(Graphics2D g2, int x, int y, int width, int height) {
        drawRect(g2, x, y, width, height, -99999999, 99999999);
    }


    /**
     * Swaps the axes in vertical mode, matching drawRect.
     */
    private void fillRect(Graphics2D g2, int x, int y, int width, int height) {
        if (isHorizontal) {
            g2.fillRect(x, y, width, height);
        } else {
            g2.fillRect(y, x, height, width);
        }
    }

    /**
     * Draws a red 6-pixel bar centred across the plate, in the start margin when the minimum is
     * reached or the end margin for the maximum.
     */
    private void drawWarning(Graphics2D g2) {
        g2.setColor(Color.RED);
        if (limitedReachedFlag == 1) {
            fillRect(g2, 0, plateHeight / 2 - 3, wheelWayMargin, 6);
        } else if (limitedReachedFlag == 2) {
            fillRect(g2, plateWidth - wheelWayMargin, plateHeight / 2 - 3, wheelWayMargin, 6);
        }
    }

    public boolean isMultiplyMode() {
        return multiplyMode;
    }

    /**
     * Leaves variation as last computed by setValueRange under the earlier mode.
     */
    public void setMultiplyMode(boolean multiplyMode) {
        this.multiplyMode = multiplyMode;
    }
}
