/*
 * Edits a list of project file paths in memory, writes it to a wells file and checks what reading
 * that file back gives.
 */
package cif.baseutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CifpFileCardWrapperTest {

    @TempDir
    File dir;

    @Test
    void projectListRoundTripsThroughWellsFile() {
        CifpFileCardWrapper cards = new CifpFileCardWrapper();
        cards.addCifpFile("/p/a.cifp");
        cards.addCifpFile("/p/b.cifp");
        cards.addCifpFile("/p/c.cifp");
        assertFalse(cards.addCifpFile(null));
        cards.setCifpFile(1, "/p/b2.cifp");
        // Index 5 lies past the three entries; the read-back count of two shows it added nothing.
        cards.setCifpFile(5, "/p/x.cifp");
        cards.removeCifpFile(0);
        // write takes the path without extension; the file is then read from that path plus
        // .wells.
        cards.write(new File(dir, "group").getPath());

        CifpFileCardWrapper read = new CifpFileCardWrapper();
        assertEquals(0, read.read(new File(dir, "group.wells").getPath()));
        assertEquals(2, read.getCifpFileCount());
        assertEquals("/p/b2.cifp", read.getCifpFile(0));
        assertEquals("/p/c.cifp", read.getCifpFile(1));
        assertNull(read.getCifpFile(2));
        // read returns -1 for a missing file and 0 on success.
        assertEquals(-1, read.read(new File(dir, "missing.wells").getPath()));
    }
}
