/*
 * Exercises the line widget and its two combo boxes on the Swing event thread. The first test
 * opens the widget's properties panel by clicking it, changes colour, width and style there, and
 * checks three things: the listener heard each change, the widget keeps the last width, and its
 * painting shows the new colour. The other two tests feed each listed width or style back into its
 * combo box and check that unlisted values fall back to the first entry.
 */
package cif.baseutil.components.linewidget;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.attribute.LineStyleParameter;
import cif.baseutil.components.colorwidget.ColorPickerWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LineWidgetTest {

    @AfterEach
    void tearDown() throws Exception {
        // Runs after each test so that windows it showed do not stay open for the next test's
        // findShowing lookups.
        disposeAll();
    }

    /** Pixels of a line this many millimetres wide, as the attribute converts it. */
    private static float pixels(double mm) {
        // Goes through setLineWidthForMM and getLineWidth, so the expected pixel values follow the
        // attribute's own conversion rather than a number fixed here.
        CifGraphicAttribute attribute = new CifGraphicAttribute();
        attribute.setLineWidthForMM(mm);
        return attribute.getLineWidth();
    }

    @Test
    void panelEditsReachListenersAndRepaintTheLine() throws Exception {
        List<CifGraphicAttribute> heard = new ArrayList<>();
        LineWidget widget = onEdt(() -> {
            LineWidget w = new LineWidget();
            w.setPreferredSize(new Dimension(100, 24));
            // Records one entry per notification; the three edits below are expected to arrive as
            // three entries, in colour, width, style order.
            w.addAttributeChangedListener(a -> heard.add(a.duplicate()));
            return w;
        });
        showInFrame(widget);
        click(widget);
        // The panel opens in its own window after the click, so the test polls until one is
        // showing before looking it up.
        waitFor("line panel", () -> findShowing(LinePropertiesPanel.class, p -> true) != null);
        LinePropertiesPanel panel = onEdt(() -> findShowing(LinePropertiesPanel.class, p -> true));

        click(first(panel, ColorPickerWidget.class, w -> true));
        pickPaletteColor(Color.RED);
        LineWidthComboBox widths = first(panel, LineWidthComboBox.class, c -> true);
        onEdt(() -> widths.setSelectedItem(1.5f));
        onEdt(() -> first(panel, LineStyleComboBox.class, c -> true).setSelectedStyle(4));

        // Each of the three edits notifies once, so the third entry carries all of them together:
        // red colour, 1.5 mm width and style 4.
        assertEquals(3, heard.size());
        CifGraphicAttribute last = heard.get(2);
        assertEquals(Color.RED, last.getLineColor());
        assertEquals(pixels(1.5), last.getLineWidth(), 0.01);
        assertEquals(4, last.getLineStyle());
        // The widget's own attribute must hold the same width as the last notification.
        assertEquals(last.getLineWidth(), widget.getLineAttribute().getLineWidth());
        int centre = onEdt(() -> {
            // Paints the widget into an off-screen image and samples the pixel just left of the
            // horizontal centre on the middle row, where the line runs; that pixel must be the
            // picked red.
            BufferedImage image = new BufferedImage(widget.getWidth(), widget.getHeight(), BufferedImage.TYPE_INT_RGB);
            widget.paint(image.getGraphics());
            return image.getRGB(widget.getWidth() / 2 - 1, widget.getHeight() / 2);
        });
        assertEquals(Color.RED.getRGB(), centre);
    }

    @Test
    void widthComboSelectsListedWidthsAndZeroForOthers() throws Exception {
        LineWidthComboBox combo = onEdt(() -> new LineWidthComboBox());
        // Every listed item is a width in millimetres; converting it to pixels and selecting that
        // must land on the item's own index.
        for (int i = 0; i < combo.getItemCount(); i++) {
            float mm = (Float) combo.getItemAt(i);
            int index = i;
            onEdt(() -> combo.setSelectedLineWidth(pixels(mm)));
            assertEquals(index, combo.getSelectedIndex(), mm + " mm");
        }
        // Tenths between 1.0 and 2.0 are not listed; 1.3 mm used to throw, which kept the
        // LineWidget's panel from opening.
        for (double mm : new double[]{1.1, 1.2, 1.3, 1.4, 1.6, 1.7, 1.8, 1.9}) {
            // Each unlisted width falls back to index 0 rather than failing.
            onEdt(() -> combo.setSelectedLineWidth(pixels(mm)));
            assertEquals(0, combo.getSelectedIndex(), mm + " mm");
        }
    }

    @Test
    void styleComboSelectsTheGivenIdAndTheFirstForAnUnknownOne() throws Exception {
        LineStyleComboBox combo = onEdt(() -> new LineStyleComboBox());
        for (int i = 0; i < combo.getItemCount(); i++) {
            LineStyleParameter style = combo.getItemAt(i);
            onEdt(() -> combo.setSelectedStyle(style.getId()));
            assertEquals(style.getId(), combo.getSelectedStyle());
        }
        // An id that no item has selects the first item.
        onEdt(() -> combo.setSelectedStyle(-7));
        assertEquals(0, combo.getSelectedIndex());
    }
}
