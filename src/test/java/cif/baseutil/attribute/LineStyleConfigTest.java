/*
 * Checks the built-in and configured line styles, the text encoding of one style, and that a
 * failed reload of the style file keeps the styles read before.
 */
package cif.baseutil.attribute;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LineStyleConfigTest {

    @Test
    void systemAndConfiguredStyles() {
        LineStyleConfig config = LineStyleConfig.getInstance();
        LineStyleParameter[] all = config.getSystemLineStyleParameters();
        // Two built-in styles, ids 1 and 2, come before the configured ones, the first of which
        // has id 3.
        assertEquals(config.getConfigLineStyleParameters().length + 2, all.length);
        assertEquals(1, all[0].getId());
        assertEquals(2, all[1].getId());
        assertEquals(3, all[2].getId());

        // Style 1 is solid, and an unknown id such as 99 also gives a solid stroke.
        assertNull(config.getStroke(1).getDashArray());
        BasicStroke dotted = config.getStroke(4, 2.5f);
        assertEquals(2.5f, dotted.getLineWidth());
        assertArrayEquals(new float[]{2f, 2f}, dotted.getDashArray());
        assertNull(config.getStroke(99, 2f).getDashArray());
    }

    @Test
    void encodeAndDecodeRoundTrip() {
        LineStyleParameter p = LineStyleParameter.decode("7,Custom,0,1,10.0,0.5;10,5,15");
        assertEquals(7, p.getId());
        assertEquals("Custom", p.getName());
        assertEquals(BasicStroke.JOIN_ROUND, p.getJoin());
        // The fourth field is the join (1 is JOIN_ROUND) and the part after the semicolon is the
        // dash list.
        assertArrayEquals(new float[]{10f, 5f, 15f}, p.getDash());
        // Encoding writes every dash value with a decimal point, so the text differs from the
        // input but decodes to an equal style.
        assertEquals("7,Custom,0,1,10.0,0.5;10.0,5.0,15.0", LineStyleParameter.encode(p));
        assertTrue(p.equalsLineParam(LineStyleParameter.decode(LineStyleParameter.encode(p))));

        LineStyleParameter solid = LineStyleParameter.decode("8,Solid,0,0,1.0,0.0;null");
        assertNull(solid.getDash());
        assertEquals("8,Solid,0,0,1.0,0.0;null", LineStyleParameter.encode(solid));
        assertFalse(p.equalsLineParam(solid));

        // Without the part after the semicolon decoding fails.
        assertThrows(NumberFormatException.class, () -> LineStyleParameter.decode("9,NoDash,0,0,1.0,0.0"));

        p.setName("Dash, long; thin");
        // A name holding commas and semicolons survives the round trip.
        LineStyleParameter named = LineStyleParameter.decode(LineStyleParameter.encode(p));
        assertEquals("Dash, long; thin", named.getName());
        assertTrue(p.equalsLineParam(named));
    }

    @Test
    void failedReloadKeepsTheStylesReadBefore(@TempDir Path dir) throws Exception {
        // The shared instance exists before the installation path is redirected, so only the
        // instance made below reads the temp file.
        LineStyleConfig.getInstance();
        Path file = dir.resolve("resource/config/lineStyle.cfg");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "3,Dash,0,0,10.0,0.0;8.0,4.0\n");
        System.setProperty("cif.installation.path", dir.toString());
        try {
            LineStyleConfig config = new LineStyleConfig();
            Files.writeString(file, "3,Dash,0,0,10.0,0.0;8.0,4.0\n4,Bad,0,0,10.0,0.0;x\n");
            assertThrows(NumberFormatException.class, config::updateLineStyle);
            // The bad dash x aborts the reload, and the three styles from the first read, two
            // built-in plus Dash, stay.
            assertEquals(3, config.getSystemLineStyleParameters().length);
            assertArrayEquals(new float[]{8f, 4f}, config.getStroke(3).getDashArray());
        } finally {
            System.clearProperty("cif.installation.path");
        }
    }
}
