/*
 * Drives a ColorPickerWidget shown in a frame through its painted swatch and its colour popup,
 * with the palette, no-colour and more-colours choices. Each test builds a widget with red as the
 * default and records every colour passed to its listeners, in order. Every window is disposed
 * afterwards. Clicks that open modal dialogs are posted later on the event thread, so the test
 * thread stays free to wait and act.
 */
package cif.baseutil.components.colorwidget;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.components.QuickOptionDialog;
import cif.baseutil.components.QuickOptionPanel;
import cif.baseutil.components.colorwidget.popup.ColorButton;
import cif.baseutil.components.colorwidget.popup.ColorPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ColorPickerWidgetTest {

    private ColorPickerWidget widget;
    /**
     * Filled on the event thread by the listener and read by the test thread once the event-thread
     * calls have returned.
     */
    private final List<Color> heard = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        widget = onEdt(() -> {
            ColorPickerWidget w = new ColorPickerWidget();
            w.setDefaultColor(Color.RED);
            w.setPreferredSize(new Dimension(100, 24));
            w.addColorChangeListener(heard::add);
            return w;
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    @Test
    void swatchShowsColourAndPaletteClickTellsListeners() throws Exception {
        showInFrame(widget);
        // The widget is painted offscreen and its centre pixel read, which must show the default
        // red.
        int centre = onEdt(() -> {
            BufferedImage image = new BufferedImage(widget.getWidth(), widget.getHeight(), BufferedImage.TYPE_INT_RGB);
            widget.paint(image.getGraphics());
            return image.getRGB(widget.getWidth() / 2, widget.getHeight() / 2);
        });
        assertEquals(Color.RED.getRGB(), centre);

        click(widget);
        pickPaletteColor(new Color(0, 0, 255));
        // Exactly one notification, carrying the picked blue.
        assertEquals(List.of(new Color(0, 0, 255)), heard);
        assertEquals(new Color(0, 0, 255), widget.getSelectedColor());
        assertNull(findShowing(ColorPanel.class, p -> true), "the popup closes on a pick");
    }

    @Test
    void panelBuiltOnAColourGivesItBack() throws Exception {
        // The alpha of 153 must survive in the panel's paint, not just the RGB values.
        assertEquals(new Color(0, 0, 255, 153), onEdt(() -> new ColorPanel(new Color(0, 0, 255, 153)).getPaint()));
    }

    @Test
    void translucentPaletteColourIsSelectedInThePopup() throws Exception {
        onEdt(() -> widget.setDefaultColor(new Color(255, 0, 0, 153)));
        showInFrame(widget);
        click(widget);
        waitFor("colour popup", () -> findShowing(ColorPanel.class, p -> true) != null);
        // The opaque red swatch is marked selected although the widget's colour is red with alpha
        // 153, so the match ignores alpha.
        assertTrue(onEdt(() -> findShowing(ColorButton.class, b -> b.getColor().equals(Color.RED)).isSelected()));
    }

    @Test
    void noColourTellsNull() throws Exception {
        showInFrame(widget);
        click(widget);
        click(button(AbstractColorWidget.NOCOLOR_STRING));
        assertEquals(1, heard.size());
        assertNull(heard.get(0));
        assertNull(widget.getSelectedColor());
    }

    @Test
    void disabledWidgetOpensNothing() throws Exception {
        showInFrame(widget);
        onEdt(() -> widget.setEnabled(false));
        click(widget);
        assertNull(onEdt(() -> findShowing(ColorPanel.class, p -> true)));
    }

    @Test
    void moreColoursKeepsOwnerOpenAndTellsCustomColour() throws Exception {
        QuickOptionPanel panel = onEdt(() -> new QuickOptionPanel());
        onEdt(() -> {
            panel.add(widget);
            // Lets the widget tell the quick-option panel to keep its dialog open while the colour
            // chooser is in front.
            widget.addPopupKeepingStatusListener(panel::keepPopup);
        });
        JLabel anchor = onEdt(() -> new JLabel("anchor"));
        showInFrame(anchor);
        QuickOptionDialog dialog = onEdt(() -> new QuickOptionDialog(anchor, panel));
        onEdt(() -> dialog.setVisible(true));
        waitFor("active option dialog", dialog::isActive);

        click(widget);
        // Posted later because More colors... opens a modal chooser, which would block an onEdt
        // call until it closed.
        clickLater(button("More colors..."));
        waitFor("colour chooser", () -> findShowing(JColorChooser.class, c -> true) != null);
        waitFor("chooser focused", () -> !dialog.isActive());
        // The extra 300 ms after the chooser takes focus gives an option dialog that closes time
        // to go away before the check.
        Thread.sleep(300);
        assertTrue(onEdt(dialog::isShowing), "the option dialog stays while the chooser is up");

        onEdt(() -> findShowing(JColorChooser.class, c -> true).setColor(new Color(12, 34, 56)));
        click(button("OK"));
        waitFor("custom colour", () -> !heard.isEmpty());
        assertEquals(new Color(12, 34, 56), heard.get(heard.size() - 1));
        assertEquals(new Color(12, 34, 56), widget.getSelectedColor());
        // After OK the custom colour is the last one heard, and the option dialog is still open.
        assertTrue(onEdt(dialog::isShowing));
    }
}
