/*
 * Paints a JLabelUnderLine into an offscreen image and checks the underline. It must be in the
 * chosen colour, run under the text from the left edge to the text width, and sit on the row one
 * descent above the bottom. Painting only the lower half of the label must keep the line in the
 * same place.
 */
package cif.baseutil.components;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class JLabelUnderLineTest {

    /**
     * Packed ARGB of red; getRGB on a TYPE_INT_RGB image reports alpha 0xff, so the two compare
     * directly.
     */
    private static final int RED = Color.RED.getRGB();

    /** Paints a 30-pixel label into an image, clipped to the rows from clipTop down (none if -1). */
    private static BufferedImage paint(JLabelUnderLine label, int clipTop) {
        label.setSize(120, 30);
        BufferedImage image = new BufferedImage(120, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (clipTop >= 0) {
            g.setClip(0, clipTop, 120, 30 - clipTop);
        }
        label.paint(g);
        return image;
    }

    @Test
    void underlineInTheSetColourUnderTheTextWidth() throws Exception {
        onEdt(() -> {
            JLabelUnderLine label = new JLabelUnderLine("Wells");
            label.setUnderLineColor(Color.RED);
            FontMetrics metrics = label.getFontMetrics(label.getFont());
            int y = 30 - metrics.getDescent();
            int width = metrics.stringWidth("Wells");
            BufferedImage image = paint(label, -1);
            assertEquals(RED, image.getRGB(0, y));
            assertEquals(RED, image.getRGB(width, y));
            // Two pixels past the text and two rows above the line must not be red, so the line is
            // neither longer than the text nor drawn higher.
            assertNotEquals(RED, image.getRGB(width + 2, y));
            assertNotEquals(RED, image.getRGB(0, y - 2));
        });
    }

    @Test
    void partialRepaintKeepsTheLineUnderTheText() throws Exception {
        onEdt(() -> {
            JLabelUnderLine label = new JLabelUnderLine("Wells");
            label.setUnderLineColor(Color.RED);
            int y = 30 - label.getFontMetrics(label.getFont()).getDescent();
            // With the clip starting at row 15, only the lower half is repainted; the line must
            // still land on the same row, unaffected by where the clip begins.
            assertEquals(RED, paint(label, 15).getRGB(1, y));
        });
    }
}
