/*
 * Tests for FontWidget's popup FontPanel. A click on the widget opens the panel, edits are made
 * through its lists, combo boxes and colour picker, and a click on a button labelled "elsewhere"
 * in the host frame closes it. The tests check the order of FontWidgetStatus notifications and the
 * CifGraphicAttribute the widget holds at the end. Every window is disposed after each test.
 */
package cif.baseutil.components.fontwidget;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.attribute.CifGraphicAttribute;
import cif.baseutil.components.QuickOptionDialog;
import cif.baseutil.components.colorwidget.ColorPickerWidget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FontWidgetTest {

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    @Test
    void panelEditsReachListenersAndClickingElsewhereCommits() throws Exception {
        // The list is synchronized because the listener adds on the EDT while the test thread
        // reads.
        List<FontWidgetStatus> heard = Collections.synchronizedList(new ArrayList<>());
        FontWidget widget = onEdt(() -> {
            FontWidget w = new FontWidget();
            CifGraphicAttribute start = new CifGraphicAttribute();
            // The starting attribute is Monospaced, plain, 12 point, with a white fill.
            start.setFont(new Font("Monospaced", Font.PLAIN, 12));
            start.setFillColor(Color.WHITE);
            w.setFontAttribute(start);
            w.addFontWidgetListener(heard::add);
            return w;
        });
        JFrame frame = showInFrame(widget);

        click(widget);
        waitFor("font panel", () -> findShowing(FontPanel.class, p -> true) != null);
        FontPanel panel = onEdt(() -> findShowing(FontPanel.class, p -> true));
        // The panel's window is expected to open at the widget's bottom-left corner on screen.
        Point under = onEdt(() -> new Point(widget.getLocationOnScreen().x,
                widget.getLocationOnScreen().y + widget.getHeight()));
        assertEquals(under, onEdt(() -> panel.getTopLevelAncestor().getLocationOnScreen()));
        assertTrue(heard.isEmpty(), "opening sends no change: " + heard);

        onEdt(() -> {
            // Controls are told apart by their contents. The family list has more than four
            // entries, and the style list has exactly four, so index Font.BOLD selects bold. The
            // size combo ends with "30" and the angle combo ends with "270".
            JList<?> families = first(panel, JList.class, l -> l.getModel().getSize() > 4);
            families.setSelectedValue("Serif", true);
            first(panel, JList.class, l -> l.getModel().getSize() == 4).setSelectedIndex(Font.BOLD);
            first(panel, JComboBox.class, c -> "30".equals(c.getItemAt(c.getItemCount() - 1))).setSelectedItem("20");
            first(panel, JComboBox.class, c -> "270".equals(c.getItemAt(c.getItemCount() - 1))).setSelectedItem("90");
        });
        int edits = heard.size();
        // Each of the four edits is expected to produce at least one notification, and every
        // notification up to this point is WIDGET_PROPERTY_CHANGED.
        assertTrue(edits >= 4);
        click(first(panel, ColorPickerWidget.class, w -> true));
        pickPaletteColor(Color.RED);
        assertTrue(heard.size() > edits);
        assertTrue(heard.stream().allMatch(s -> s == FontWidgetStatus.WIDGET_PROPERTY_CHANGED));

        // The panel's window must be active first, so that the click elsewhere takes focus away
        // from it.
        waitFor("active font panel", () -> ((java.awt.Window) panel.getTopLevelAncestor()).isActive());
        robotClick(first(frame.getContentPane(), JButton.class, b -> "elsewhere".equals(b.getText())));
        waitFor("panel closed", () -> !panel.isShowing());
        assertEquals(1, heard.stream().filter(s -> s == FontWidgetStatus.WIDGET_DIALOG_DISAPPEARED).count());
        assertEquals(FontWidgetStatus.WIDGET_DIALOG_DISAPPEARED, heard.get(heard.size() - 1));
        CifGraphicAttribute chosen = widget.getFontAttribute();
        // The colour picked is expected to end up as the attribute's line colour.
        assertEquals(new Font("Serif", Font.BOLD, 20), chosen.getFont());
        assertEquals(90, chosen.getFontAngle());
        assertEquals(Color.RED, chosen.getLineColor());
        assertFalse(onEdt(() -> panel.getTopLevelAncestor() instanceof QuickOptionDialog
                && panel.getTopLevelAncestor().isDisplayable()), "the dialog is disposed");
    }

    @Test
    void badSizeIsRefusedAndClosingKeepsTheLastGoodOne() throws Exception {
        List<FontWidgetStatus> heard = Collections.synchronizedList(new ArrayList<>());
        FontWidget widget = onEdt(() -> {
            FontWidget w = new FontWidget();
            w.addFontWidgetListener(heard::add);
            return w;
        });
        JFrame frame = showInFrame(widget);
        click(widget);
        waitFor("font panel", () -> findShowing(FontPanel.class, p -> true) != null);
        FontPanel panel = onEdt(() -> findShowing(FontPanel.class, p -> true));
        JComboBox<?> size = onEdt(() -> first(panel, JComboBox.class, c -> "30".equals(c.getItemAt(c.getItemCount() - 1))));
        // The bad size is set later on the EDT, leaving the test thread free to press the OK
        // button that follows.
        SwingUtilities.invokeLater(() -> size.setSelectedItem("xyz"));
        click(button("OK"));

        waitFor("active font panel", () -> ((java.awt.Window) panel.getTopLevelAncestor()).isActive());
        robotClick(first(frame.getContentPane(), JButton.class, b -> "elsewhere".equals(b.getText())));
        waitFor("panel closed", () -> !panel.isShowing());
        waitFor("disappeared told", () -> heard.contains(FontWidgetStatus.WIDGET_DIALOG_DISAPPEARED));
        // 12 is the last accepted size, so the refused "xyz" left the font unchanged.
        assertEquals(12, widget.getFontAttribute().getFont().getSize());
    }
}
