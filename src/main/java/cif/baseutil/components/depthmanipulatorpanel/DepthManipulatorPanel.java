/*
 * Shows a full depth range between two labels, with a slider over it that marks a sub-range the
 * user can drag, resize, or type into a dialog; every change is reported to registered listeners.
 * The outer panel holds the full range (leftDepth, rightDepth), the selection, and its model
 * copies, and the inner JCSliderPanel reads and writes these fields directly. Call setDepthRange
 * before setSliderDepthRange, because the second clamps against the first. Set a positive step
 * with setDephtLevel before reading the selection or dragging, since both divide by depthLevel.
 * Painting turns depths into pixels; dragging turns pixels back into depths snapped to the step.
 */
package cif.baseutil.components.depthmanipulatorpanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DebugGraphics;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class DepthManipulatorPanel extends JPanel {

    private double leftDepth;					//绘图左深度
    private double rightDepth;					//绘图右深度
    private double sliderLeftDepth;
    private double sliderRightDepth;
    private double depthLevel;				//深度精度
    /**
     * Every writer shown sets these together with sliderLeftDepth and sliderRightDepth, so they
     * hold the same values; the model copies are the ones snapped, passed to the dialog and sent
     * in events.
     */
    private double sliderModelLeftDepth;
    private double sliderModelRightDepth;
    /**
     * Widest selection allowed, in depth units; replaced on each setSliderDepthRange call.
     */
    private double maxSilderDepthRange = 999999;
    private final ArrayList<DepthManipulatorListener> listeners = new ArrayList<DepthManipulatorListener>();
    private JLabel leftDepthLabel;
    private JLabel rightDepthLabel;
    private JLayeredPane sliderPanel;

    public DepthManipulatorPanel() {
        initComponents();
    }

    public double getSliderLeftDepth() {
        // Snaps down to a multiple of depthLevel counted from leftDepth. The 1e-5 nudge keeps
        // float error from dropping a whole step: with leftDepth 100 and step 0.125, a model value
        // of 100.375 whose quotient comes out as 2.9999999 still gives 3 steps, so 100.375.
        int num = (int) ((this.sliderModelLeftDepth - this.leftDepth) / depthLevel + 1e-5);
        return this.leftDepth + num * depthLevel;
    }

    public double getSliderRightDepth() {
        // Counted from leftDepth rather than the selection's left end, so both ends sit on the
        // same grid.
        int num = (int) ((this.sliderModelRightDepth - this.leftDepth) / depthLevel + 1e-5);
        return this.leftDepth + num * depthLevel;
    }

    public void setDepthRange(double leftDepth, double rightDepth) {
        // An inverted range is not rejected but replaced by a fixed wide range of -99999 to 99999.
        if (leftDepth > rightDepth) {
            leftDepth = -99999;
            rightDepth = 99999;
        }

        this.leftDepth = leftDepth;
        // Labels show four decimals, padded to a width of 10; the slider reset that follows makes
        // the next paint recompute pixel positions for the new range.
        leftDepthLabel.setText(String.format("%10.4f",Double.valueOf(leftDepth)));
        this.rightDepth = rightDepth;
        rightDepthLabel.setText(String.format("%10.4f",Double.valueOf(rightDepth)));
        ((JCSliderPanel) sliderPanel).reset();
    }

    public void setSliderDepthRange(double sliderLeftDepth, double sliderRightDepth, double maxDepthRange) {
        this.maxSilderDepthRange = maxDepthRange;
        // An inverted selection falls back to the whole range before the clamps below are applied.
        if (sliderLeftDepth > sliderRightDepth) {
            sliderLeftDepth = this.leftDepth;
            sliderRightDepth = this.rightDepth;
        }
        if (sliderLeftDepth < this.leftDepth) {
            // leftDepth here is the field, since the parameter is named sliderLeftDepth.
            sliderLeftDepth = leftDepth;
        }
        if (sliderRightDepth > this.rightDepth) {
            sliderRightDepth = this.rightDepth;
        }

        // The width limit is applied after clamping and only moves the right end. With range
        // 0–100, request 20–90 and max 50, the right end becomes 70.
        if (sliderRightDepth - sliderLeftDepth > maxDepthRange) {
            sliderRightDepth = sliderLeftDepth + maxDepthRange;
        }

        this.sliderLeftDepth = sliderLeftDepth;
        this.sliderRightDepth = sliderRightDepth;

        sliderModelLeftDepth = sliderLeftDepth;
        sliderModelRightDepth = sliderRightDepth;

        ((JCSliderPanel) sliderPanel).reset();
        // The tooltip shows the snapped values, which can be lower than the stored ones.
        sliderPanel.setToolTipText(String.format("%.4f",this.getSliderLeftDepth()) + "--" + String.format("%.4f",this.getSliderRightDepth()));
    }

    public void addDepthChangeListener(DepthManipulatorListener e) {
        // Duplicates are kept, so a listener added twice is called twice per change; remove drops
        // only the first match.
        listeners.add(e);
    }

    public boolean removeDepthChangeListener(DepthManipulatorListener e) {
        return listeners.remove(e);
    }

    public double getMinimumDepthRange() {
        // Depth span covered by SLIDER_MIN_LENGTH pixels at the current track width: range 0–1000
        // over 500 pixels gives 10*1000/500 = 20. boundWidth is only known once the slider has
        // painted.
        return (this.rightDepth - this.leftDepth) * JCSliderPanel.SLIDER_MIN_LENGTH / ((JCSliderPanel) sliderPanel).boundWidth;
    }

    /**
     * Grid step used to snap the selection in the getters, the dialog and dragging.
     */
    public void setDephtLevel(double depthLevel) {
        this.depthLevel = depthLevel;
    }

    private void initComponents() {

        leftDepthLabel = new JLabel();
        rightDepthLabel = new JLabel();
        sliderPanel = new JCSliderPanel();

        leftDepthLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        leftDepthLabel.setText(NbBundle.getMessage(DepthManipulatorPanel.class, "DepthManipulatorPanel.leftDepthLabel.text")); // NOI18N

        rightDepthLabel.setText(NbBundle.getMessage(DepthManipulatorPanel.class, "DepthManipulatorPanel.rightDepthLabel.text")); // NOI18N

        sliderPanel.setBorder(BorderFactory.createEtchedBorder());
        sliderPanel.setDebugGraphicsOptions(DebugGraphics.BUFFERED_OPTION);
        sliderPanel.setDoubleBuffered(true);
        sliderPanel.setMinimumSize(new Dimension(100, 20));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the slider stretches between the two labels; vertically all three share the
        // same 25-pixel preferred height.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addComponent(leftDepthLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(sliderPanel, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(rightDepthLabel).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(leftDepthLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).addComponent(rightDepthLabel, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE).addComponent(sliderPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));
    }

    /**
     * Draws the track and the slider and turns mouse input into new selection depths, calling the
     * outer listeners after each change.
     */
    class JCSliderPanel extends JLayeredPane implements MouseListener, MouseMotionListener {

        /**
         * Pixels left on every side of the pane; boundLeft, boundTop, boundWidth and boundHeight
         * describe the track inside that margin.
         */
        private static final int MARGIN = 4;
        public static final int SLIDER_MIN_LENGTH = 10;
        /**
         * Set by mouseMoved from the pointer position and read by mouseDragged to choose between
         * resizing one edge and moving the whole slider.
         */
        private static final int RESIZE_LEFT_SIDE = 1;
        private static final int RESIZE_RIGHT_SIDE = 2;
        private static final int NO_RESIZE = 3;
        /**
         * sliderX and sliderLength are what is drawn, while the Model fields drive hit testing and
         * drag maths; they differ when the drawn length is raised to SLIDER_MIN_LENGTH.
         */
        private int sliderX = -1;
        private int sliderLength = -1;
        private int maxSliderLength = -1;
        private int sliderXModel = -1;
        private int sliderLengthModel = -1;
        private int maxSliderLengthModel = -1;
        private boolean hover = false;
        private boolean pressed = false;
        private int resizeSide;
        private int offsetX = 0;
        private int boundLeft = MARGIN;
        private int boundTop = MARGIN;
        public int boundWidth = -1;
        private int boundHeight = -1;
        /**
         * When true, the next paint recomputes all pixel positions from the depth fields.
         */
        private boolean initSliderFlag = true;

        public JCSliderPanel() {
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        public void paint(Graphics g) {
            // The slider is drawn after super.paint, so it lies over the border and any children.
            super.paint(g);
            Graphics2D g2 = (Graphics2D) g;

            drawSlider(g2);
        }

        public void reset() {
            initSliderFlag = true;
            repaint();
        }

        private void drawSlider(Graphics2D g2) {
            // Track size is taken from the current pane size on every paint.
            boundHeight = getHeight() - MARGIN * 2;
            int nWidth = getWidth() - MARGIN * 2;

            if (boundWidth < 0) {
                boundWidth = nWidth;
            }

            // Recomputes on a width change or after reset: pixel = (depth - leftDepth) * width /
            // range + boundLeft. With range 0–200, width 400 and selection 50–80, sliderX = 100 +
            // 4 = 104 and sliderLength = 60.
            if (boundWidth != nWidth || initSliderFlag) {
                sliderX = (int) ((sliderLeftDepth - leftDepth) * nWidth / (rightDepth - leftDepth)) + boundLeft;
                sliderLength = (int) ((sliderRightDepth - sliderLeftDepth) * nWidth / (rightDepth - leftDepth));
                maxSliderLength = (int) (maxSilderDepthRange * nWidth / (rightDepth - leftDepth));

                sliderXModel = (int) ((sliderModelLeftDepth - leftDepth) * nWidth / (rightDepth - leftDepth)) + boundLeft;
                sliderLengthModel = (int) ((sliderModelRightDepth - sliderModelLeftDepth) * nWidth / (rightDepth - leftDepth));
                maxSliderLengthModel = (int) (maxSilderDepthRange * nWidth / (rightDepth - leftDepth));
                // A selection under one pixel gets length 1, and the max length is raised by one
                // too.
                if (sliderLengthModel == 0) {
                    sliderLengthModel++;
                    maxSliderLengthModel++;
                }

                // Only the drawn slider is widened, so a narrow selection stays visible and
                // grabbable; the model length keeps the true width.
                if (sliderLength < SLIDER_MIN_LENGTH) {
                    sliderLength = SLIDER_MIN_LENGTH;
                    maxSliderLength = SLIDER_MIN_LENGTH;
                }

                // Storing the width makes a later resize trigger exactly one recompute.
                boundWidth = nWidth;
                initSliderFlag = false;
            }

            g2.setColor(Color.WHITE);
            g2.fillRect(boundLeft, boundTop, boundWidth, boundHeight);

            // Opacity is 0.5 when idle and 0.8 on hover, and 1.0 while pressed, which overrides
            // hover.
            float tran = 0.8f;
            if (!hover) {
                tran = 0.5f;
            }

            if (pressed) {
                tran = 1.0f;
            }

            // The vertical gradient runs from a pale tint at the top to a deeper blue at the
            // bottom of the track.
            GradientPaint gp = new GradientPaint(0f, 0f, new Color(244, 252, 252), 0f,
                    boundHeight - 1, new Color(190, 226, 238));

            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, tran));
            g2.setPaint(gp);
            g2.fillRoundRect(sliderX, boundTop, sliderLength, boundHeight, 4, 6);
            g2.setColor(Color.gray);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
            g2.drawRoundRect(sliderX, boundTop, sliderLength, boundHeight, 4, 6);

            // The grip icon is loaded from the classpath on each paint and drawn only when the
            // slider is wider than the icon, squeezed into a 10-pixel strip at its centre.
            ImageIcon icon = new ImageIcon(getClass().getResource("/cif/baseutil/texteditor/icons/threeLine.jpg"));
            Image img = icon.getImage();
            if (icon.getIconWidth() < sliderLength) {
                g2.drawImage(img, sliderX + sliderLength / 2 - 5, boundTop + MARGIN,
                        sliderX + sliderLength / 2 + 5, boundTop + boundHeight - MARGIN, 0, 0, icon.getIconWidth(),
                        icon.getIconHeight(), icon.getImageObserver());
            }

            g2.dispose();
        }

        public void mouseClicked(MouseEvent e) {
            InputDepthRangeDialog dialog = new InputDepthRangeDialog(WindowManager.getDefault().getMainWindow(), true);

            // This snaps like getSliderLeftDepth, with the same 1e-5 nudge.
            int num = (int) ((sliderModelLeftDepth - leftDepth) / depthLevel + 1e-5);
            double returnLeftDepth = leftDepth + num * depthLevel;
            dialog.setSliderLeftDepth(returnLeftDepth);

            num = (int) ((sliderModelRightDepth - leftDepth) / depthLevel + 1e-5);
            double returnRightDepth = leftDepth + num * depthLevel;
            dialog.setSliderRightDepth(returnRightDepth);

            // The dialog also gets the full range and the smallest and largest widths, so it can
            // limit what is typed.
            dialog.setLeftDepth(leftDepth);
            dialog.setRightDepth(rightDepth);
            dialog.setSliderMinDepthRange(getMinimumDepthRange());
            dialog.setSliderMaxDepthRange(maxSilderDepthRange);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);

            // The return status is read right after setVisible returns. Cancel leaves every field
            // as it was; OK sets both copies, forces a pixel recompute and notifies listeners.
            if (dialog.getReturnStatus() == InputDepthRangeDialog.RET_OK) {
                DepthManipulatorPanel.this.sliderLeftDepth = dialog.getSliderLeftDepth();
                DepthManipulatorPanel.this.sliderRightDepth = dialog.getSliderRightDepth();
                DepthManipulatorPanel.this.sliderModelLeftDepth = dialog.getSliderLeftDepth();
                DepthManipulatorPanel.this.sliderModelRightDepth = dialog.getSliderRightDepth();
                this.initSliderFlag = true;
                this.repaint();
                this.dispatchEvent();
            }
        }

        public void mousePressed(MouseEvent e) {
            pressed = true;
            // Anchor for the drag delta.
            offsetX = e.getX();
            repaint();
        }

        public void mouseReleased(MouseEvent e) {
            pressed = false;
            repaint();
        }

        public void mouseEntered(MouseEvent e) {
            hover = true;
            repaint();
        }

        public void mouseExited(MouseEvent e) {
            hover = false;
            repaint();
        }

        public void mouseDragged(MouseEvent e) {
            // offsetX is moved to the pointer at the end of each drag event, so dis is the step
            // since the last event, not since the press.
            int dis = e.getX() - offsetX;

            int oldX1 = sliderXModel;
            int oldX2 = sliderXModel + sliderLengthModel;

            if (resizeSide == RESIZE_LEFT_SIDE) {
                // A model length under SLIDER_MIN_LENGTH cannot be resized here, only moved.
                if (sliderLengthModel >= SLIDER_MIN_LENGTH) {
                    int newX1 = oldX1 + dis;
                    if (newX1 < boundLeft) {
                        newX1 = boundLeft;
                    }

                    // Clamps run in order (track edge, minimum length, maximum length) and the
                    // last one wins. With oldX2 = 200 and a max of 50, a drag to 120 ends at 150.
                    if (newX1 > oldX2 - SLIDER_MIN_LENGTH) {
                        newX1 = oldX2 - SLIDER_MIN_LENGTH;
                    }

                    if (newX1 < oldX2 - maxSliderLengthModel) {
                        newX1 = oldX2 - maxSliderLengthModel;
                    }

                    int newX2 = oldX2;

                    sliderX = newX1;
                    sliderLength = newX2 - newX1;
                    sliderXModel = newX1;
                    sliderLengthModel = newX2 - newX1;
                }
            } else if (resizeSide == RESIZE_RIGHT_SIDE) {
                if (sliderLengthModel >= SLIDER_MIN_LENGTH) {
                    int newX2 = oldX2 + dis;
                    if (newX2 > boundLeft + boundWidth) {
                        newX2 = boundLeft + boundWidth;
                    }

                    if (newX2 < oldX1 + SLIDER_MIN_LENGTH) {
                        newX2 = oldX1 + SLIDER_MIN_LENGTH;
                    }

                    if (newX2 > (oldX1 + maxSliderLengthModel)) {
                        newX2 = (oldX1 + maxSliderLengthModel);
                    }

                    int newX1 = oldX1;

                    sliderX = newX1;
                    sliderLength = newX2 - newX1;
                    sliderXModel = newX1;
                    sliderLengthModel = newX2 - newX1;
                }
            } else {
                // For a move, the drawn and model positions are each kept inside the track using
                // their own lengths, so the two can differ near the right edge.
                sliderX = oldX1 + dis;
                sliderX = sliderX < boundLeft ? boundLeft : sliderX;
                sliderX = sliderX > boundLeft + boundWidth - sliderLength ? boundLeft + boundWidth - sliderLength : sliderX;

                sliderXModel = oldX1 + dis;
                sliderXModel = sliderXModel < boundLeft ? boundLeft : sliderXModel;
                sliderXModel = sliderXModel > boundLeft + boundWidth - sliderLengthModel ? boundLeft + boundWidth - sliderLengthModel : sliderXModel;
            }

            // Pixels back to depth, rounded up to the step. With range 0–100, boundWidth 400, step
            // 0.5 and sliderXModel 105: 100*101/400 = 25.25, divided by 0.5 is 50.5, ceil gives
            // 51, so 25.5.
            int leftCount = (int)Math.ceil((rightDepth - leftDepth) * (sliderXModel - boundLeft) / boundWidth / depthLevel);
            sliderLeftDepth = leftCount * depthLevel + leftDepth;
            sliderModelLeftDepth = sliderLeftDepth;

            // The right end is the new left depth plus the model length in whole steps rounded up,
            // then capped at rightDepth.
            int rightCount = (int)Math.ceil((sliderLengthModel) * (rightDepth - leftDepth) / boundWidth / depthLevel);
            sliderRightDepth = rightCount * depthLevel + sliderModelLeftDepth;
            sliderRightDepth = sliderRightDepth > rightDepth ? rightDepth : sliderRightDepth;
            sliderModelRightDepth = sliderRightDepth;
            offsetX = e.getX();

            repaint();
            // Listeners are called on every drag event, not only on release.
            dispatchEvent();

            this.setToolTipText(String.format("%.4f",sliderModelLeftDepth) + "--" + String.format("%.4f",sliderModelRightDepth));
        }

        private void dispatchEvent() {
            // The event carries the model depths; null entries in the list are skipped.
            DepthManipulatorEvent evt = new DepthManipulatorEvent(sliderModelLeftDepth, sliderModelRightDepth);
            for (DepthManipulatorListener listener : listeners) {
                if (listener != null) {
                    listener.depthChanged(evt);
                }
            }
        }

        public void mouseMoved(MouseEvent e) {
            // Resize mode comes from 3-pixel strips centred on each model edge. The left strip is
            // tested first, so it wins when the two strips overlap on a very short slider.
            Point pt = new Point(e.getX(), e.getY());

            Rectangle leftHotRect = new Rectangle();
            leftHotRect.setBounds(sliderXModel - 1, boundTop, 3, boundHeight);

            Rectangle rightHotRect = new Rectangle();
            rightHotRect.setBounds(sliderXModel + sliderLengthModel - 1, boundTop, 3, boundHeight);

            if (leftHotRect.contains(pt)) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                resizeSide = RESIZE_LEFT_SIDE;
            } else if (rightHotRect.contains(pt)) {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                resizeSide = RESIZE_RIGHT_SIDE;
            } else {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                resizeSide = NO_RESIZE;
            }
        }
    }
}
