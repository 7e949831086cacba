/*
 * Tests XmlBinFile by building an element tree with attributes of several types and data rows,
 * writing it to a temporary file and reading it back. The first test checks that the header, the
 * child order, the attribute values and the data rows all survive the round trip, and that a
 * missing file gives null. The second test truncates a written file and expects openFile to return
 * null instead of a partial tree.
 */
package cif.baseutil.xmlbinfile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlBinFileTest {

    @TempDir
    File dir;

    @Test
    void elementTreeRoundTrips() {
        XbElement root = XmlBinFile.getRootElement();
        XbElement well = root.createElement("well");
        well.addAttribute("name", "W-1");
        well.addAttribute("depth", 1500.5);
        well.addAttribute("flags", new boolean[]{true, false});
        // Each addData call adds one data row, and rows may differ in length: this row has two
        // floats and the next has one.
        well.addData(new float[]{1, 2});
        well.addData(new float[]{3});
        XbElement curve = well.createElement("curve");
        curve.addAttribute("id", 7L);
        curve.addData(new byte[]{4, 5});
        root.createElement("empty");
        String path = new File(dir, "tree.xb").getPath();
        // writeFile reports success as a boolean, and the header written here is what
        // readFileIdentifier returns below.
        assertTrue(XmlBinFile.writeFile(path, new XbFileHeader("XBF", 3), root));

        XbFileHeader header = XmlBinFile.readFileIdentifier(path);
        assertEquals("XBF", header.identifier);
        assertEquals(3, header.version);
        // openFile is given an empty header object and returns the root, whose children are the
        // two top-level elements in the order they were created.
        XbElement read = XmlBinFile.openFile(path, new XbFileHeader());
        assertEquals(2, read.getChildCount());
        XbElement w = read.getChild(0);
        assertTrue(w.isElementByName("well"));
        assertEquals("W-1", w.getAttributeStringValue("name"));
        assertEquals(1500.5, w.getAttributeDoubleValue("depth"));
        assertArrayEquals(new boolean[]{true, false}, w.getAttributeBooleanArrayValue("flags"));
        assertEquals(2, w.getDataRowCount());
        assertArrayEquals(new float[]{3}, w.getFloatData(1));
        XbElement c = w.getChild(0);
        assertEquals(7L, c.getAttributeLongValue("id"));
        assertArrayEquals(new byte[]{4, 5}, c.getByteData(0));
        assertTrue(read.getChild(1).isElementByName("empty"));
        // A path that does not exist gives null rather than an exception.
        assertNull(XmlBinFile.openFile(new File(dir, "missing").getPath(), new XbFileHeader()));
    }

    @Test
    void fileCutInsideAChildIsNotRead() throws Exception {
        XbElement root = XmlBinFile.getRootElement();
        root.createElement("well").createElement("curve").addData(new int[]{1, 2, 3});
        File file = new File(dir, "cut.xb");
        assertTrue(XmlBinFile.writeFile(file.getPath(), new XbFileHeader("XBF", 1), root));
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Removing the last six bytes leaves the nested well/curve element incomplete.
            raf.setLength(raf.length() - 6);
        }
        assertNull(XmlBinFile.openFile(file.getPath(), new XbFileHeader()));
    }
}
