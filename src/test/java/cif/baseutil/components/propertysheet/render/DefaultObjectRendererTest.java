/*
 * Checks how DefaultObjectRenderer turns values into text. Null gives null, and numbers and
 * booleans give their usual text. A File gives its absolute path, a Point gives its two
 * coordinates as doubles separated by a space, and any other object gives its toString.
 */
package cif.baseutil.components.propertysheet.render;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;

import org.junit.jupiter.api.Test;

class DefaultObjectRendererTest {

    @Test
    void textComesFromConvertersThenFromTheFallbacks() {
        DefaultObjectRenderer renderer = new DefaultObjectRenderer();
        assertNull(renderer.getText(null));
        assertEquals("12", renderer.getText(12));
        assertEquals("true", renderer.getText(Boolean.TRUE));
        File file = new File("logs", "a.las");
        assertEquals(file.getAbsolutePath(), renderer.getText(file));
        assertEquals("1.0 2.0", renderer.getText(new Point(1, 2)));
        assertEquals("plain", renderer.getText(new StringBuilder("plain")));
    }
}
