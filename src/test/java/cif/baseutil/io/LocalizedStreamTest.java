/*
 * Checks that LocalizedStream.getResourceAsStream prefers the resource variant for the default
 * locale over the plain name, with or without a class to load through, and returns null when the
 * resource is missing. The default locale is saved when the test object is created and restored
 * after each test, because Locale.setDefault changes it for the whole process.
 */
package cif.baseutil.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LocalizedStreamTest {

    private final Locale saved = Locale.getDefault();

    @AfterEach
    void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    void picksTheLocalizedResourceFirst() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh", read("/cif/baseutil/io/a.txt", LocalizedStream.class));
        Locale.setDefault(Locale.US);
        assertEquals("plain", read("/cif/baseutil/io/a.txt", LocalizedStream.class));
        assertEquals("plain", read("/cif/baseutil/io/a.txt", null));
        assertNull(LocalizedStream.getResourceAsStream("/cif/baseutil/io/none.txt", null));
    }

    private static String read(String resource, Class<?> cls) throws Exception {
        try (InputStream in = LocalizedStream.getResourceAsStream(resource, cls)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
