/*
 * Checks that LinearGradientParam survives an encode and decode round trip. It also checks how
 * DrawBufferImage paints a gradient, a see-through colour and a missing gradient into offscreen
 * images.
 */
package cif.baseutil.components.colorwidget;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LinearGradientParamTest {

    @Test
    void encodeDecodeKeepsGeometryStopsAndAlpha() {
        LinearGradientParam param = new LinearGradientParam();
        param.setX1(1.5);
        param.setY2(80);
        param.setFractions(new float[]{0f, 0.25f, 1f});
        param.setColors(new Color[]{new Color(10, 20, 30, 40), Color.RED, Color.BLUE});

        // Only x1, y2, the stops and the colours are set; the defaults of the other fields must
        // survive the round trip as well.
        LinearGradientParam decoded = LinearGradientParam.decode(LinearGradientParam.encode(param));

        assertTrue(param.equalsLinearGradientParam(decoded));
        assertEquals(40, decoded.getColors()[0].getAlpha());
        assertEquals(80, decoded.getY2());
    }

    @Test
    void drawImageStretchesTheGradientOverTheTarget() {
        LinearGradientParam param = new LinearGradientParam();
        param.setX1(0);
        param.setY1(0);
        param.setX2(100);
        param.setY2(0);
        param.setFractions(new float[]{0f, 1f});
        param.setColors(new Color[]{Color.RED, Color.BLUE});
        BufferedImage image = new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB);

        // The gradient is defined over 100 pixels but drawn 50 wide; unstretched, the right edge
        // would be its purple midpoint rather than blue.
        DrawBufferImage.drawImage(image.getGraphics(), param, 50, 20);

        Color left = new Color(image.getRGB(0, 10));
        Color right = new Color(image.getRGB(49, 10));
        assertTrue(left.getRed() > 240 && left.getBlue() < 15, "left end is red: " + left);
        assertTrue(right.getBlue() > 240 && right.getRed() < 15, "right end is blue: " + right);
    }

    @Test
    void seeThroughPaintShowsNoEarlierPaint() {
        // A first draw in magenta onto another image, so any paint carried from one call to the
        // next would show up in the second.
        DrawBufferImage.drawImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), Color.MAGENTA, 10, 10);
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 10, 10);

        DrawBufferImage.drawImage(image.getGraphics(), new Color(0, 255, 0, 128), 10, 10);

        Color middle = new Color(image.getRGB(5, 5));
        // Green at alpha 128 over white blends red to about 255 × (1 − 128/255) ≈ 127, under 135,
        // while green stays at 255.
        assertTrue(middle.getGreen() > 250 && middle.getRed() < 135, "half green over white: " + middle);
    }

    @Test
    void drawImageWithoutParamDrawsNothing() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        DrawBufferImage.drawImage(image.getGraphics(), (LinearGradientParam) null, 10, 10);
        // A fresh TYPE_INT_RGB image is black, so an RGB of zero means nothing was painted.
        assertEquals(0, image.getRGB(5, 5) & 0xffffff);
    }
}
