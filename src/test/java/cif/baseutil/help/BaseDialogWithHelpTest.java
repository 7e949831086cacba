package cif.baseutil.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.help.JHelpContentViewer;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseDialogWithHelpTest {

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty("cif.installation.path");
        // F1 opens further help windows; disposing every window keeps them out of later tests.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void f1OpensTheTopicOfTheDialogClass() throws Exception {
        AtomicReference<String> shown = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            BaseDialogWithHelp dialog = new BaseDialogWithHelp(null, false);
            dialog.setSize(300, 200);
            dialog.setVisible(true);
            JRootPane root = dialog.getRootPane();
            // The key goes to the root pane directly, so the dialog does not need keyboard focus.
            root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
        });
        // A second EDT task runs only after the first has returned, by which time the help window
        // exists.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                JHelpContentViewer viewer = find(window);
                if (window.isShowing() && viewer != null) {
                    // The help topic id shown is the simple class name of the dialog.
                    shown.set(viewer.getModel().getCurrentID().id);
                }
            }
        });
        assertEquals("BaseDialogWithHelp", shown.get());
    }

    @Test
    void withoutTheHelpSetTheDialogIsBuiltWithoutHelp(@TempDir Path dir) throws Exception {
        // An empty folder has no help set; building the dialog must still not throw.
        System.setProperty("cif.installation.path", dir.toString());
        SwingUtilities.invokeAndWait(() -> assertDoesNotThrow(() -> new BaseDialogWithHelp(null, false)));
    }

    /**
     * Depth-first search of the component tree; null when no viewer is found.
     */
    private static JHelpContentViewer find(Component component) {
        if (component instanceof JHelpContentViewer) {
            return (JHelpContentViewer) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JHelpContentViewer viewer = find(child);
                if (viewer != null) {
                    return viewer;
                }
            }
        }
        return null;
    }
}
