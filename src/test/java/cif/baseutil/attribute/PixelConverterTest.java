/*
 * Checks that PixelConverter turns points and millimetres into pixels by the screen resolution and
 * back, within 1e-9.
 */
package cif.baseutil.attribute;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import org.junit.jupiter.api.Test;

class PixelConverterTest {

    @Test
    void convertsBetweenPixelsPointsAndMillimetres() {
        // Headless runs expect 96 dots per inch; 72 points and 25.3995 millimetres should each map
        // to that many pixels.
        double dpi = GraphicsEnvironment.isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
        assertEquals(dpi, PixelConverter.pointSize2PixelSize(72), 1e-9);
        assertEquals(72, PixelConverter.pixelSize2PointSize(dpi), 1e-9);
        assertEquals(dpi, PixelConverter.mm2Pixels(25.3995), 1e-9);
        assertEquals(25.3995, PixelConverter.pixels2MM(dpi), 1e-9);
    }
}
