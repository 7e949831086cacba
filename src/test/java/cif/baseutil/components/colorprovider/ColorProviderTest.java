/*
 * Checks the colour lists ColorProvider computes in gradient and contrast mode, and that
 * ColorSchemeInfo recomputes when its settings change. It also checks how a shown
 * ColorProviderPanel's result canvas and range slider respond to synthetic mouse events. Each
 * panel test shows the same settings in a frame and first confirms that the panel's selected
 * colours equal a direct compute. Every test disposes all windows afterwards.
 */
package cif.baseutil.components.colorprovider;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ColorProviderTest {

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    /**
     * A new provider for each call keeps results free of settings left over from another case; the
     * panel tests compare against it.
     */
    private static Color[] compute(int scheme, int left, int right, int count, int mode) {
        ColorProvider cp = new ColorProvider();
        cp.setColorSchemeSelected(scheme);
        cp.setRange(left, right);
        cp.setColorCount(count);
        cp.setMode(mode);
        return cp.compute();
    }

    @Test
    void gradientSamplesTheSchemeOverTheRange() {
        // Scheme 0 runs red, yellow, green, cyan, blue, magenta; the middle sample falls halfway
        // from green to cyan.
        assertArrayEquals(new Color[]{Color.RED, new Color(0, 255, 128), Color.MAGENTA},
                compute(0, 0, ColorProvider.RELATIVE_VALUE_BASE, 3, ColorProvider.GRADIENT_MODE));
    }

    @Test
    void contrastSortsByRgbThenSwapsAcrossTheHalves() {
        // Sorted by RGB value the six colours run blue, green, cyan, red, magenta, yellow; the
        // expected list trades green at index 1 with magenta at index 4, and the other four keep
        // their sorted places.
        assertArrayEquals(new Color[]{new Color(0x0000ff), new Color(0xff00ff), new Color(0x00ffff),
            new Color(0xff0000), new Color(0x00ff00), new Color(0xffff00)},
                compute(0, 0, 1000, 6, ColorProvider.CONTRAST_MODE));
    }

    @Test
    void schemeInfoRecomputesAfterASettingChanges() {
        ColorSchemeInfo info = new ColorSchemeInfo();
        // Reading the colours once before the changes means the later result must come from a new
        // computation, not the first one.
        info.getColors();
        info.setColorSchemeIndex(0);
        info.setRange(100, 900);
        assertArrayEquals(compute(0, 100, 900, ColorSchemeInfo.DEFAULT_COLOR_COUNT, ColorProvider.GRADIENT_MODE),
                info.getColors());
    }

    /** Shows a panel of 30 contrast colours of scheme 1 over 100..900 and returns its result canvas. */
    private ColorResultCanvas showPanel() throws Exception {
        ColorProviderPanel panel = onEdt(() -> {
            ColorProviderPanel p = new ColorProviderPanel();
            p.setColorSchemeSelected(1);
            p.setRange(100, 900);
            p.setColorCount(30);
            p.setMode(ColorProvider.CONTRAST_MODE);
            p.setPreferredSize(new java.awt.Dimension(400, 500));
            return p;
        });
        showInFrame(panel);
        onEdt(() -> panel.getTopLevelAncestor().setSize(420, 560));
        waitFor("result colours", () -> panel.getColorsSelected() != null);
        assertArrayEquals(compute(1, 100, 900, 30, ColorProvider.CONTRAST_MODE), onEdt(panel::getColorsSelected));
        return onEdt(() -> first(panel, ColorResultCanvas.class, c -> true));
    }

    /**
     * Sends the click straight to the canvas on the event thread, without moving a real mouse.
     */
    private static void click(ColorResultCanvas canvas, int x, int y) throws Exception {
        onEdt(() -> mouse(canvas, MouseEvent.MOUSE_CLICKED, x, y));
    }

    /** Whether the block at this top-left corner is drawn with the red selection border. */
    private static boolean selectedAt(ColorResultCanvas canvas, int x, int y) throws Exception {
        return onEdt(() -> {
            // Paints the canvas into an opaque image of its own size and reads one pixel, so no
            // screen capture is needed.
            BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
            canvas.paint(image.getGraphics());
            return image.getRGB(x, y) == Color.RED.getRGB();
        });
    }

    @Test
    void panelComputesItsSettingsAndAClickSelectsTheBlock() throws Exception {
        ColorResultCanvas canvas = showPanel();
        // Blocks are 20 pixels with 5 between them after a 5-pixel margin: block 1 is at x 30.
        click(canvas, 40, 15);
        assertTrue(selectedAt(canvas, 30, 5));
        // Block 0 starts at x 5 and must not show the border, so only block 1 was selected.
        assertFalse(selectedAt(canvas, 5, 5));
    }

    @Test
    void clickRightOfTheLastColumnSelectsNothing() throws Exception {
        ColorResultCanvas canvas = showPanel();
        // Columns that fit the preferred width: each block takes 25 pixels after the 5-pixel
        // margin, so for example a width of 380 gives (380 - 5) / 25 = 15 columns.
        int columns = (canvas.getPreferredSize().width - 5) / 25;
        // Ten pixels past the last column in the first row; a wrong column count could wrap this
        // click to the first block of row two.
        click(canvas, 5 + columns * 25 + 10, 15);
        assertFalse(selectedAt(canvas, 5, 30), "not the first block of the second row");
    }

    @Test
    void draggingTheLeftEndNextToANarrowRangeStaysAtZero() throws Exception {
        ColorResultCanvas canvas = showPanel();
        ColorProviderPanel panel = (ColorProviderPanel) onEdt(() -> javax.swing.SwingUtilities.getAncestorOfClass(ColorProviderPanel.class, canvas));
        RangeSliderCanvas slider = onEdt(() -> first(panel, RangeSliderCanvas.class, c -> true));
        // Scheme 1 has 24 colours, so the ends keep 83 apart; the right end sits below that.
        onEdt(() -> panel.setRange(0, 50));
        // A two-pixel drag of the left handle from x 10 must leave the left end at 0, even though
        // the right end at 50 is closer than the 83 the ends keep apart.
        onEdt(() -> mouse(slider, MouseEvent.MOUSE_PRESSED, 10, 5));
        onEdt(() -> mouse(slider, MouseEvent.MOUSE_DRAGGED, 12, 5));
        assertEquals(0, onEdt(panel::getLeftRange));
    }
}
