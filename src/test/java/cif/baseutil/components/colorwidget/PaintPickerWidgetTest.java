/*
 * Drives a shown PaintPickerWidget through its popup and its linear gradient dialog, recording
 * every Paint its listeners receive, in order. The modal gradient dialog is opened with a delayed
 * click, then found as the top-level window of a showing panel. Every window is disposed after
 * each test.
 */
package cif.baseutil.components.colorwidget;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaintPickerWidgetTest {

    private PaintPickerWidget widget;
    /**
     * Appended on the event thread by the listener and read on the test thread.
     */
    private final List<Paint> heard = new ArrayList<>();

    @BeforeEach
    void setUp() throws Exception {
        widget = onEdt(() -> {
            PaintPickerWidget w = new PaintPickerWidget();
            w.addColorChangeListener(heard::add);
            return w;
        });
        showInFrame(widget);
    }

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    /** Opens the gradient dialog through the popup's "Gradient..." button. */
    private LinearGradientDialog openGradientDialog() throws Exception {
        click(widget);
        clickLater(button("Gradient..."));
        waitFor("gradient dialog", () -> findShowing(javax.swing.JPanel.class,
                p -> p.getTopLevelAncestor() instanceof LinearGradientDialog) != null);
        return onEdt(() -> (LinearGradientDialog) findShowing(javax.swing.JPanel.class,
                p -> p.getTopLevelAncestor() instanceof LinearGradientDialog).getTopLevelAncestor());
    }

    @Test
    void paletteColourThenGradientReachListeners() throws Exception {
        click(widget);
        pickPaletteColor(Color.BLUE);
        assertEquals(List.of(Color.BLUE), heard);

        openGradientDialog();
        click(button("OK"));
        waitFor("gradient", () -> heard.size() == 2);
        LinearGradientPaint gradient = (LinearGradientPaint) heard.get(1);
        // With blue picked, OK on the untouched dialog gives a gradient from white at stop 0 to
        // blue at stop 2.
        assertEquals(Color.WHITE, gradient.getColors()[0]);
        assertEquals(Color.BLUE, gradient.getColors()[2]);
        assertSame(gradient, widget.getSelectedPaint());

        // Opened again on the gradient, the dialog reads its colours back from stops 0 and 2.
        LinearGradientDialog dialog = openGradientDialog();
        // Only the first colour changes; blue at stop 2 must come back unchanged from the earlier
        // gradient.
        onEdt(() -> dialog.setColor1(Color.YELLOW));
        click(button("OK"));
        waitFor("second gradient", () -> heard.size() == 3);
        LinearGradientPaint second = (LinearGradientPaint) heard.get(2);
        assertEquals(Color.YELLOW, second.getColors()[0]);
        assertEquals(Color.BLUE, second.getColors()[2]);
    }

    @Test
    void cancelledGradientChangesNothing() throws Exception {
        onEdt(() -> widget.setDefaultPaint(Color.RED));
        LinearGradientDialog dialog = openGradientDialog();
        click(button("Cancel"));
        waitFor("dialog closed", () -> !dialog.isShowing());
        // Cancel leaves a return status of 0, no notification, and the red paint in place.
        assertEquals(0, dialog.getReturnStatus());
        assertTrue(heard.isEmpty());
        assertEquals(Color.RED, widget.getSelectedPaint());
    }

    @Test
    void cancelAfterPickInsideGradientDialogTellsOwnerItClosed() throws Exception {
        List<Boolean> keeping = new ArrayList<>();
        onEdt(() -> widget.addPopupKeepingStatusListener(keeping::add));
        LinearGradientDialog dialog = openGradientDialog();
        // Opening the dialog's own picker reports true to the popup-keeping listener, and the
        // cancel must then report false.
        click(first(dialog, ColorPickerWidget.class, w -> true));
        pickPaletteColor(Color.GREEN);
        click(button("Cancel"));
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertEquals(List.of(true, false), keeping);
    }

    @Test
    void gradientDialogOpensOnATwoPointGradient() throws Exception {
        // A two-colour GradientPaint rather than a LinearGradientPaint as the current paint; the
        // dialog must still open and cancel.
        onEdt(() -> widget.setDefaultPaint(new GradientPaint(0, 0, Color.RED, 10, 0, Color.BLUE)));
        LinearGradientDialog dialog = openGradientDialog();
        click(button("Cancel"));
        waitFor("dialog closed", () -> !dialog.isShowing());
    }
}
