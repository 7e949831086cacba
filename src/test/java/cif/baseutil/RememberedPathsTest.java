/*
 * Points the user folder property at a temporary directory for each test and checks what
 * CifFileChooser and UserPathUtil store and read back there.
 */
package cif.baseutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Paths remembered under the user folder: by the file chooser per caller class and by user id.
 */
class RememberedPathsTest {

    @TempDir
    File home;

    @BeforeEach
    void setUp() {
        // Must be set before any chooser is built so all saved paths land in the temp folder;
        // tearDown clears it for later tests.
        System.setProperty("cif.user.path", home.getPath());
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("cif.user.path");
    }

    /** Approves the open dialog in the given folder, as a user would. */
    private static int approveIn(JFileChooser chooser, File folder) throws Exception {
        AtomicInteger result = new AtomicInteger();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setCurrentDirectory(folder);
            // Queued so it runs inside the modal dialog's event loop once showOpenDialog is
            // waiting, which then returns APPROVE_OPTION.
            SwingUtilities.invokeLater(chooser::approveSelection);
            result.set(chooser.showOpenDialog(null));
        });
        return result.get();
    }

    @Test
    void opensInFolderLastApprovedForCallerClass() throws Exception {
        File first = new File(home, "first");
        File second = new File(home, "second");
        first.mkdir();
        second.mkdir();
        Object caller = new Object();
        assertEquals(JFileChooser.APPROVE_OPTION, approveIn(new CifFileChooser(caller), first));
        // A String caller gets its own entry and does not move the folder stored for Object.
        approveIn(new CifFileChooser("another caller class"), second);
        // A fresh Object still opens in first, so the entry is keyed by the caller's class, not
        // the instance.
        assertEquals(first.getCanonicalFile(), new CifFileChooser(new Object()).getCurrentDirectory().getCanonicalFile());

        approveIn(new CifFileChooser(caller), second);
        assertEquals(second.getCanonicalFile(), new CifFileChooser(caller).getCurrentDirectory().getCanonicalFile());
        // One entry per caller class, the latest first.
        assertEquals(List.of(Object.class.getName(), second.getAbsolutePath(), String.class.getName(),
                second.getAbsolutePath()), Files.readAllLines(new File(home, "fileChooserPath.dat").toPath()));
    }

    @Test
    void pathIsKeptPerUserId() {
        UserPathUtil ann = new UserPathUtil("ann", "import");
        assertNull(ann.readPathFromFile());
        ann.savePathToFile("/data/a");
        new UserPathUtil("bob").savePathToFile("/data/b");
        ann.savePathToFile("/data/a2");
        // Blank text is not saved: the next read still gives /data/a2.
        ann.savePathToFile("  ");
        assertEquals("/data/a2", new UserPathUtil("ann", "import").readPathFromFile());
        assertEquals("/data/b", new UserPathUtil("bob").readPathFromFile());
        // The id alone is a separate entry from the id with the import key, so nothing is found
        // here.
        assertNull(new UserPathUtil("ann").readPathFromFile());
    }
}
