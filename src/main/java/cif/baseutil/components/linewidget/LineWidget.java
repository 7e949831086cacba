package cif.baseutil.components.linewidget;

import cif.baseutil.attribute.AttributeChangedListener;
import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.CifWidget;
import cif.baseutil.components.QuickOptionDialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.openide.util.NbBundle;

/**
 * <b>LineWidget</b> provides user friendly way to set line attributes
 * such as color, width and style.
 *
 * A CifGraphicAttribute together with its interface are used to pass the line
 * attribute values. Any changes in the properties panel will cause the attribute
 * values getting changed as well. <code>AttributeChangedListener</code> is used
 * to pass the notifications to the client component.
 *
 * <pre>
 * // prepare the listener
 *
 * AttributeChangedListener l = new AttributeChangedListener() {
 *
 *       public void attributeChanged(CifGraphicAttribute a) {
 *
 *               // process the attribute changing event
 *       }
 *
 * };
 *
 * // create the widget
 *
 * lineWidget = new LineWidget();
 *
 * // assign the listener to the widget
 * lineWidget.addAttributeChangedListener(l) ;
 *
 * // set the line attribute
 * lineWidget.setLineAttribute(attributeObject) ;
 * </pre>
 *
 */
public class LineWidget extends CifWidget {

    /**
     * An internal attribute object used to retain the attribute value.
     */
    private final CifGraphicAttribute lineAttribute =
            new CifGraphicAttribute();

    /**
     * A list of listeners used to catch the attribute changed events.
     */
    private ArrayList<AttributeChangedListener> attributeChangedListeners =
            new ArrayList<AttributeChangedListener>();

    /**
     * Created on the first showDialog and reused after that.
     */
    private LinePropertiesPanel linePropertiesPanel;

    /**
     * Constructor
     */
    public LineWidget() {

        // tooltip
        setToolTipText(NbBundle.getMessage(LineWidget.class, "LineWidget.tooltip.text"));

        addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                showDialog();
            }

        });

        setOpaque(true);
    }

    private void initPanel() {
        if (this.linePropertiesPanel == null) {
            this.linePropertiesPanel = new LinePropertiesPanel();
            this.linePropertiesPanel.setLineWidget(this);
        }

        // Reloaded on every open so the panel shows values set through setLineAttribute since the
        // last open.
        this.linePropertiesPanel.setAttribute(this.lineAttribute);
    }

    /**
     * Invokes the popup dialog.
     */
    private void showDialog() {

        //line properties panel is lazy instantiation
        initPanel();

        final QuickOptionDialog popupDialog =
                new QuickOptionDialog(
                this,
                this.linePropertiesPanel);

        popupDialog.setLocationRelativeToComponent(LineWidget.this);

        popupDialog.setVisible(true);
    }

    /**
     * dispatches attribute changed event to all registered listeners.
     */
    protected void dispatchAttributeChangedEvent() {
        // Listeners receive the widget's own attribute object, which is the one the panel edits.
        for (int i = 0; i < this.attributeChangedListeners.size(); i++) {
            this.attributeChangedListeners.get(i).attributeChanged(lineAttribute);
        }

        repaint();
    }

    /**
     * add an listener.
     *
     * @param attributeChangedListener
     *      Attribute changed event is passed to this listener
     */
    public void addAttributeChangedListener(final AttributeChangedListener attributeChangedListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        this.attributeChangedListeners.add(attributeChangedListener);
    }

    /**
     * remove an listener.
     *
     * @param attributeChangedListener
     *      Attribute changed event listener
     */
    public void removeAttributeChangedListener(final AttributeChangedListener attributeChangedListener) {
        this.attributeChangedListeners.remove(attributeChangedListener);
    }

    /**
     * removes all the listeners.
     */
    public void removeAllAttributeChangedListener() {
        this.attributeChangedListeners.clear();
    }

    /**
     * Initialize the line attribute with provided object.
     *
     * @param lineAttribute
     *          the initial graphic attribute(only line related attribute values
     * are used)
     */
    public void setLineAttribute(final CifGraphicAttribute lineAttribute) {

        // The final field is updated in place because the properties panel edits this same object.
        this.lineAttribute.copyPropertiesFrom(lineAttribute);

        // No change event is dispatched here; only edits made in the panel notify listeners.
        repaint();
    }

    /**
     * Retrieves a copy of the line attribute held by this widget.
     *
     * @return
     *      the line attribute
     */
    public CifGraphicAttribute getLineAttribute() {
        return lineAttribute.duplicate();
    }

    /**
     * Paint a line indicate the current attribute values.
     *
     * @param g
     *            graphic object
     * @param width
     *            width of the widget
     * @param height
     *            height of the widget
     */
    @Override
    public void paintCustomArea(final Graphics g, final int width, final int height) {
        final Graphics2D g2d = (Graphics2D) g;

        g2d.setColor(Color.white);

        // The background is cleared first, so the early return below still leaves a blank area.
        g2d.fillRect(0, 0, width, height);

        // no color or line style 2: nothing to draw
        if ((lineAttribute.getLineColor() == null)
                || (lineAttribute.getLineStyle() == 2)) {
            return;
        }

        g2d.setColor(lineAttribute.getLineColor());
        g2d.setPaint(lineAttribute.getLineColor());
        final Stroke stroke = lineAttribute.getStroke();
        g2d.setStroke(stroke);

        // The line spans the full width at mid-height; for example, height 20 draws it at y = 10.
        g2d.drawLine(0, height / 2, width, height / 2);
    }

}
