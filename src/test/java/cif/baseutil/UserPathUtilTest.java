package cif.baseutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserPathUtilTest {

    @TempDir
    File home;

    @BeforeEach
    void setUp() {
        System.setProperty("cif.user.path", home.getPath());
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("cif.user.path");
    }

    @Test
    void pathIsKeptPerUserId() {
        UserPathUtil ann = new UserPathUtil("ann", "import");
        assertNull(ann.readPathFromFile());
        ann.savePathToFile("/data/a");
        new UserPathUtil("bob").savePathToFile("/data/b");
        ann.savePathToFile("/data/a2");
        ann.savePathToFile("  ");
        assertEquals("/data/a2", new UserPathUtil("ann", "import").readPathFromFile());
        assertEquals("/data/b", new UserPathUtil("bob").readPathFromFile());
        assertNull(new UserPathUtil("ann").readPathFromFile());
    }
}
