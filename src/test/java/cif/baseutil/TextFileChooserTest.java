/*
 * Builds a TextFileChooser under a user folder that does not exist yet, checks its delimiter
 * accessory and start-row spinner, approves a file through the real open dialog, and checks that
 * the folder is remembered for the same caller only.
 */
package cif.baseutil;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileChooserTest {

    @TempDir
    Path dir;

    @AfterEach
    void clear() {
        System.clearProperty("cif.user.path");
    }

    private static JSpinner spinner(Container root) {
        // Depth-first search for the first JSpinner; a subtree that holds one is searched twice,
        // once to test and once to return.
        for (Component c : root.getComponents()) {
            if (c instanceof JSpinner) {
                return (JSpinner) c;
            }
            if (c instanceof Container && spinner((Container) c) != null) {
                return spinner((Container) c);
            }
        }
        return null;
    }

    @Test
    void delimiterAccessoryStartRowAndRememberedFolder() throws Exception {
        // a user folder that does not exist yet, as on a new machine
        System.setProperty("cif.user.path", dir.resolve("user").toString());
        File folder = Files.createDirectories(dir.resolve("data")).toFile();
        File file = Files.writeString(folder.toPath().resolve("log.txt"), "1\t2\n").toFile();
        TextFileChooser[] chooser = new TextFileChooser[1];
        // -2 is no JFileChooser result code, so it marks that showOpenDialog has not returned yet.
        AtomicInteger answer = new AtomicInteger(-2);
        SwingUtilities.invokeAndWait(() -> {
            chooser[0] = new TextFileChooser(this);
            assertTrue(chooser[0].getAccessory() instanceof TextDelimiterEditorPanel);
            chooser[0].setTextImportStartingLine(4);
            assertEquals(4, spinner((Container) chooser[0].getAccessory()).getValue());
            chooser[0].setCurrentDirectory(folder);
        });
        // showOpenDialog blocks until the dialog closes, so it is queued and the test thread waits
        // up to about five seconds for it to show.
        SwingUtilities.invokeLater(() -> answer.set(chooser[0].showOpenDialog(null)));
        for (int i = 0; i < 100 && !chooser[0].isShowing(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(file);
            // Selecting and approving on the event thread acts as the user's click, ending the
            // dialog with APPROVE_OPTION.
            chooser[0].approveSelection();
        });
        for (int i = 0; i < 100 && answer.get() == -2; i++) {
            Thread.sleep(50);
        }
        assertEquals(JFileChooser.APPROVE_OPTION, answer.get());
        SwingUtilities.invokeAndWait(() -> {
            // A new chooser for this test opens in the approved folder; one for a String caller
            // does not.
            assertEquals(folder.getAbsoluteFile(), new TextFileChooser(this).getCurrentDirectory().getAbsoluteFile());
            assertNotEquals(folder.getAbsoluteFile(), new TextFileChooser("another caller").getCurrentDirectory().getAbsoluteFile());
        });
    }
}
