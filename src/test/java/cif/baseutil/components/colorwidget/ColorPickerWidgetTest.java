package cif.baseutil.components.colorwidget;

import static cif.baseutil.components.SwingTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.components.QuickOptionDialog;
import cif.baseutil.components.QuickOptionPanel;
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
        int centre = onEdt(() -> {
            BufferedImage image = new BufferedImage(widget.getWidth(), widget.getHeight(), BufferedImage.TYPE_INT_RGB);
            widget.paint(image.getGraphics());
            return image.getRGB(widget.getWidth() / 2, widget.getHeight() / 2);
        });
        assertEquals(Color.RED.getRGB(), centre);

        edt(widget::doClick);
        pickPaletteColor(new Color(0, 0, 255));
        assertEquals(List.of(new Color(0, 0, 255)), heard);
        assertEquals(new Color(0, 0, 255), widget.getSelectedColor());
        assertNull(findShowing(ColorPanel.class, p -> true), "the popup closes on a pick");
    }

    @Test
    void noColourTellsNull() throws Exception {
        showInFrame(widget);
        edt(widget::doClick);
        edt(button(AbstractColorWidget.NOCOLOR_STRING)::doClick);
        assertEquals(1, heard.size());
        assertNull(heard.get(0));
        assertNull(widget.getSelectedColor());
    }

    @Test
    void disabledWidgetOpensNothing() throws Exception {
        showInFrame(widget);
        edt(() -> widget.setEnabled(false));
        edt(widget::doClick);
        Thread.sleep(300);
        assertNull(onEdt(() -> findShowing(ColorPanel.class, p -> true)));
    }

    @Test
    void moreColoursKeepsOwnerOpenAndTellsCustomColour() throws Exception {
        QuickOptionPanel panel = onEdt(QuickOptionPanel::new);
        edt(() -> {
            panel.add(widget);
            widget.addPopupKeepingStatusListener(panel::keepPopup);
        });
        JLabel anchor = onEdt(() -> new JLabel("anchor"));
        showInFrame(anchor);
        QuickOptionDialog dialog = onEdt(() -> new QuickOptionDialog(anchor, panel));
        edt(() -> dialog.setVisible(true));
        waitFor("active option dialog", dialog::isActive);

        edt(widget::doClick);
        clickLater(button("More colors..."));
        waitFor("colour chooser", () -> findShowing(JColorChooser.class, c -> true) != null);
        waitFor("chooser focused", () -> !dialog.isActive());
        Thread.sleep(300);
        assertTrue(onEdt(dialog::isShowing), "the option dialog stays while the chooser is up");

        edt(() -> findShowing(JColorChooser.class, c -> true).setColor(new Color(12, 34, 56)));
        edt(button("OK")::doClick);
        waitFor("custom colour", () -> !heard.isEmpty());
        assertEquals(new Color(12, 34, 56), heard.get(heard.size() - 1));
        assertEquals(new Color(12, 34, 56), widget.getSelectedColor());
        assertTrue(onEdt(dialog::isShowing));
    }
}
