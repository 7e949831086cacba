package cif.baseutil.attribute;

import java.awt.HeadlessException;
import java.awt.Toolkit;

/**
 * Provides methods for converting between pixels, millimeters and points.
 */
public class PixelConverter {

    /**
     * The number of millimeters in one inch.
     */
    private static final double MM_PER_INCH = 25.3995;

    /**
     * The number of points (font size) in one inch.
     */
    private static final double POINT_PER_INCH = 72;

    /**
     * The default screen resolution (pixels_per_inch).
     */
    private static final double DEFAULT_SCREEN_RESOLUTION = 96;

    /**
     * Constructor is not needed - all methods are static.
     */
    private PixelConverter() {
    }

    /**
     * Returns the screen resolution.  If a HeadlessException occurs because the system doesn't support a
     * graphics display method returns a default resolution.
     *
     * @return The screen resolution.
     */
    private static double getScreenResolution() {
        try {
            // The Toolkit reports the resolution in dots per inch, and it is read again on every
            // conversion.
            return Toolkit.getDefaultToolkit().getScreenResolution();
        }
        catch (HeadlessException headlessException) {
            // We're on a headless system so return the default screen resolution.
            return DEFAULT_SCREEN_RESOLUTION;
        }
    }

    /**
     * Converts the size in points to pixel size.
     *
     * @param pointSize The size in points.
     * @return The size in pixels.
     */
    public static double pointSize2PixelSize(double pointSize) {
        // At 96 dpi, 1 pt = 96 / 72 ≈ 1.333 px, so 12 pt gives 16 px.
        return pointSize * pixelsPerPoint();
    }

    /**
     * Determine the number of pixels that equal a point.
     *
     * @return The number of pixels that equal a point.
     */
    private static double pixelsPerPoint() {

       double pixelPerInch = getScreenResolution();
       return pixelPerInch / POINT_PER_INCH;
    }

    /**
     * Converts a pixel size to point size.
     *
     * @param pixelSize The pixel size.
     * @return The point size.
     */
    public static double pixelSize2PointSize(double pixelSize) {
        // This is the reverse of pointSize2PixelSize: at 96 dpi, 16 px gives 12 pt.
        return pixelSize * pointPerPixel();
    }

    /**
     * Determine the number of points per pixel.
     *
     * @return The number of points per pixel.
     */
    private static double pointPerPixel() {

       double pixelPerInch = getScreenResolution();
       return POINT_PER_INCH / pixelPerInch;
    }

    /**
     * Converts a millimeter measurement to pixels.
     *
     * @param mm The size in millimeters.
     * @return The size in pixels.
     */
    public static double mm2Pixels(double mm) {
        // The conversion uses 25.3995 mm per inch, not exactly 25.4. At 96 dpi, 1 mm ≈ 3.78 px.
        return mm * pixelsPerMM();
    }

    /**
     * Determines the number of pixels per millimeter.
     *
     * @return The number of pixels per millimeter.
     */
    private static double pixelsPerMM() {

        double pixelPerInch = getScreenResolution();
        return pixelPerInch / MM_PER_INCH;
    }

    /**
     * Converts pixel size to millimeter size.
     *
     * @param pixels The pixel size.
     * @return The millimeter size.
     */
    public static double pixels2MM(double pixels) {
        // At 96 dpi, 1 px ≈ 0.2646 mm.
        return pixels * mmPerPixel();
    }

    /**
     * Returns the number of millimeters per pixel.
     *
     * @return The millimeters per pixel.
     */
    private static double mmPerPixel() {

        double pixelPerInch = getScreenResolution();
        return MM_PER_INCH / pixelPerInch;
    }
}
