package cif.baseutil.components.colorwidget;

import cif.baseutil.components.CifWidget;
import cif.baseutil.components.PopupKeepingStatusListener;
import cif.baseutil.components.colorwidget.popup.ColorHandle;
import cif.baseutil.components.colorwidget.popup.ColorPopup;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.openide.util.NbBundle;

/**
 * <p>
 * Abstract class representing a panel implementing a clickable swatch displaying the currently selected color and launching
 * the color picker dialog window.
 * </p>
 *
 */
public abstract class AbstractColorWidget extends CifWidget {
    /** name displayed to configure no color */
    public static final String NOCOLOR_STRING = NbBundle.getMessage(AbstractColorWidget.class, "AbstractColorWidget.noColor"); // NOI18N    

    /** selected color */
    private Paint paint;
    /** visible Fill component on search panel */
    private boolean fillComponentVisible = true;
    /** visible alpha component on search panel */
    private boolean alphaComponentVisible = true;
    
    /** Listener of popup menu state change */
    private ArrayList<PopupKeepingStatusListener> popupKeepingStatusListeners = new ArrayList<PopupKeepingStatusListener>();
    
    /**
     * Handle object used to set the drawing paint of the custom button. Notifies listeners
     * when paint changes.
     */
    private ColorHandle colorHandle = new ColorHandle() {

        public Paint getPaint() {
            return paint;
        }

        // The handle stores the new paint before notifying, so listeners reading getPaint or
        // getColor during the event already see the new value.
        public void firePaintSelected(Paint paint) {
            setPaint(paint);
            dispatchChangedEvent();
        }


        // Tells popup keeping status listeners the dialog is opening (true); fireDialogClosed
        // sends false, so each open should be paired with one close.
        public void fireDialogWillBecomeVisible() {
            dispatchPopupKeepingStatusListener(true);
        }

        public void fireDialogClosed() {
            dispatchPopupKeepingStatusListener(false);
        }
    };

    /**
     * Creates a <code>AbstractColorWidget</code> instance.
     */
    public AbstractColorWidget() {
        setToolTipText(NbBundle.getMessage(AbstractColorWidget.class, "AbstractColorWidget.tooltip.text")); // NOI18N
        // Every click on the widget opens the color popup; the dialog's effects return only
        // through colorHandle.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
    }

    /**
     * 
     * <p>
     * Show the color picker dialog window on the screen.
     * </p>
     *
     */
    private void showPopup() {
            // The visibility flags are read at the moment the popup opens, so changing them later
            // affects only the next popup.
            ColorPopup.show(this, colorHandle, fillComponentVisible, alphaComponentVisible);
    }

    /**
     * 
     * <p>
     * Respond to changes to this <code>AbstractColorWidget</code> instance.
     * </p>
     *
     */
    protected abstract void dispatchChangedEvent();

    /**
     * 
     * <p>
     * Sets the {@link java.awt.Paint} object to use.
     * </p>
     *
     * @param paint to be set
     */
    protected void setPaint(Paint paint) {
        // Null is accepted and means no color; paintCustomArea then draws the no-color text
        // instead of a fill.
        this.paint = paint;
        repaint();
    }

    /**
     * 
     * <p>
     * Returns the set of {@link java.awt.Paint} object.
     * </p>
     *
     * @return Paint object
     */
    protected Paint getPaint() {
        return paint;
    }

    /**
     * 
     * <p>
     * Returns the currently selected {@link java.awt.Color}.
     * </p>
     *
     * @return Color object
     */
    protected Color getColor() {
        // Gradients and other non-Color paints give null here, the same as an unset paint.
        if (paint instanceof Color) {
            return (Color) paint;
        } else {
            return null;
        }
    }

    /**
     * 
     * <p>
     * Sets whether the fill component is shown in the color popup.
     * </p>
     */
    protected void setFillComponentVisible(boolean isVisible) {
        fillComponentVisible = isVisible;
    }

    /**
     * Sets whether the alpha component is shown in the color popup.
     * @param isVisible whether the alpha component should be displayed
     */
    protected void setAlphaComponentVisible(boolean isVisible) {
        alphaComponentVisible = isVisible;
    }

    /**
     * Add a popup keeping status listener to this button
     * @param listener 
     */
    public void addPopupKeepingStatusListener(PopupKeepingStatusListener listener) {
        // Duplicates are ignored, so a listener added twice is notified once and is gone after one
        // remove.
        if (!popupKeepingStatusListeners.contains(listener)) {
            popupKeepingStatusListeners.add(listener);
        }
    }
    
    /**
     * Remove the listener, you have given
     * @param listener 
     */
    public void removePopupKeepingStatusListener(PopupKeepingStatusListener listener) {
        if (popupKeepingStatusListeners.contains(listener)) {
            popupKeepingStatusListeners.remove(listener);
        }
    }
    
     /**
     * Remove all listener
     */
    public void removeAllPopupKeepingStatusListener() {
        popupKeepingStatusListeners.clear();
    }
    
    /**
     * Listeners are called in the order they were added; the index loop rereads size each time, so
     * a listener added during dispatch is also called in that pass.
     */
    public void dispatchPopupKeepingStatusListener(Boolean b) {
        for (int i = 0; i < popupKeepingStatusListeners.size(); i++) {
            popupKeepingStatusListeners.get(i).keepingStatusChanged(b);
        }
    }

    /**
     * Paints the button with the current paint, or with the no-color text if no paint is set.
     * @param g graphics to use for painting
     */
    @Override
    public void paintCustomArea(Graphics g,int width,int height) {
        Graphics2D g2 = (Graphics2D) g;

        // With no paint the swatch shows the localized no-color label in black, left inset by 10
        // pixels.
        if (paint == null) {
            g2.setColor(Color.BLACK);
            FontMetrics fm = getFontMetrics(g.getFont());
            // The baseline is measured with the component's current font, before the 12 point
            // Dialog font is set, so it centers only approximately; e.g. height 20, ascent 12,
            // leading 0 gives 20/2 + 12/2 - 0 - 1 = 15.
            int base = height / 2 + fm.getAscent() / 2 - fm.getLeading() - 1;
            Font font = new Font("Dialog", Font.PLAIN, 12); 
            g2.setFont(font);
            g2.drawString(NOCOLOR_STRING, 10, base);
        } else {
            g2.setPaint(paint);
            // Any Paint fills the whole custom area, gradients included.
            g2.fillRect(0, 0, width, height);
        }
    }

    /**
     * Set the tooltip on button.
     * @param s tooltip text
     */
    @Override
    public void setToolTipText(String s) {
        super.setToolTipText(s);
    }
}
