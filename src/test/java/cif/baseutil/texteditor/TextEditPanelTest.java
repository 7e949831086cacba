/*
 * Drives TextEditPanel inside a visible JFrame, running each Swing step on the event thread and
 * waiting for it. Toolbar buttons are found by the tooltip text the panel's bundle gives for a
 * key. Dialogs are awaited with the SwingTestSupport helpers, then filled and clicked through
 * their fields. User preferences go to a temporary directory, so a font size saved in one panel
 * can be read by a new one without touching the real store.
 */
package cif.baseutil.texteditor;

import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.showingWindows;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.NbBundle;

class TextEditPanelTest {

    @TempDir
    static Path prefsDir;
    private JFrame frame;
    private TextEditPanel panel;
    private JTextArea area;

    @BeforeAll
    static void privatePreferences() {
        // Set before any test touches Preferences, so the user root is placed under the temporary
        // directory.
        System.setProperty("java.util.prefs.userRoot", prefsDir.toString());
    }

    @AfterAll
    static void flushPreferences() throws Exception {
        // Writes pending preference changes out before the temporary directory is removed.
        Preferences.userRoot().flush();
    }

    @BeforeEach
    void open() throws Exception {
        // A fresh frame and panel for each test, built on the event thread; the fields are set
        // inside the lambda.
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            panel = new TextEditPanel(frame);
            area = panel.getTextArea();
            frame.add(panel);
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Disposes every window, the find, replace and font dialogs included, so none is left
            // showing into the next test.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /** The toolbar button whose tooltip is the bundle's text for key. */
    private JButton button(String key) throws Exception {
        // Tooltip keys follow the pattern TextEditPanel.<key>.toolTipText.
        String tip = NbBundle.getMessage(TextEditPanel.class, "TextEditPanel." + key + ".toolTipText");
        return onEdt(() -> {
            // The panel's first child is taken to be the toolbar; the lookup returns null when no
            // button's tooltip matches.
            for (Component c : ((JToolBar) panel.getComponent(0)).getComponents()) {
                if (c instanceof JButton && tip.equals(((JButton) c).getToolTipText())) {
                    return (JButton) c;
                }
            }
            return null;
        });
    }

    private void click(String key) throws Exception {
        JButton button = button(key);
        // Runs the click on the event thread and waits until its handler returns.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static <T extends Window> T showing(Class<T> type) throws Exception {
        // Waits until a window of that type is showing, then returns the first one found.
        waitFor(type.getSimpleName(), () -> !showingWindows(type).isEmpty());
        return onEdt(() -> showingWindows(type).get(0));
    }

    @Test
    void textAndLineHighlight() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.setText("first\nsecond\nlast");
            assertEquals("first\nsecond\nlast", panel.getText());
            assertEquals(0, area.getCaretPosition());
            // The selection covers the whole second line, its newline included.
            panel.setHighlightText(1);
            assertEquals("second\n", area.getSelectedText());
            panel.setHighlightText(2);
            assertEquals("last", area.getSelectedText());
            // "first\n" is 6 characters and "second\n" 7, so "last" begins at 13; the caret stays
            // there, not at the end of the selection.
            assertEquals(13, area.getCaretPosition());
        });
    }

    @Test
    void cutCopyPasteUndoRedo() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            panel.setText("hello world");
            // Selects "hello " so the cut leaves "world".
            area.select(0, 6);
        });
        click("cutButton");
        assertEquals("world", onEdt(() -> area.getText()));
        SwingUtilities.invokeAndWait(() -> area.select(0, 5));
        click("copyButton");
        SwingUtilities.invokeAndWait(() -> area.setCaretPosition(5));
        // Pastes the copied "world" at offset 5, the end of the text.
        click("paste");
        assertEquals("worldworld", onEdt(() -> area.getText()));
        // One undo removes only the paste, leaving the text as it was after the cut.
        click("undoButton");
        assertEquals("world", onEdt(() -> area.getText()));
        click("redoButton");
        assertEquals("worldworld", onEdt(() -> area.getText()));
    }

    @Test
    void fontSizeStepsAndIsKept() throws Exception {
        // Taken before any click, so the expected sizes below are relative to the panel's starting
        // font.
        int size = onEdt(() -> area.getFont().getSize());
        click("increaseButton");
        assertEquals(size + 2, onEdt(() -> area.getFont().getSize()));
        // A new panel reads the saved size; its font is applied once the event queue runs.
        TextEditPanel second = onEdt(() -> new TextEditPanel(frame));
        assertEquals(size + 2, onEdt(() -> second.getTextArea().getFont().getSize()));
        for (int i = 0; i < size; i++) {
            click("decreaseButton");
        }
        // Starting from size + 2, size clicks of the decrease button end at exactly 2.
        assertEquals(2, onEdt(() -> area.getFont().getSize()));
    }

    @Test
    void findDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.setText("foo Foo food\nfood foo"));
        click("findButton");
        FindDialog dialog = showing(FindDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // Packed when made, so it is placed by its width inside the panel's right edge.
            assertTrue(dialog.getX() + dialog.getWidth() <= panel.getWidth());
            // The dialog sits 80 pixels down, with its right edge no further than the panel's
            // width.
            assertEquals(80, dialog.getY());
            dialog.findField.setText("foo");
            // "foo" first occurs at offset 0, so Find Next selects from there.
            dialog.findNextButton.doClick();
            assertEquals(0, area.getSelectionStart());
        });
    }

    @Test
    void replaceDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.setText("a1 a2 a3"));
        click("replaceButton");
        ReplaceDialog dialog = showing(ReplaceDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dialog.findField.setText("a\\d");
            dialog.regexBox.setSelected(true);
            dialog.replaceField.setText("b");
            // With regex on, "a\d" matches "a1" first, and replace changes only that match.
            dialog.replaceButton.doClick();
            assertEquals("b a2 a3", area.getText());
            // Replace all then changes "a2" and "a3" as well.
            dialog.replaceAllButton.doClick();
            assertEquals("b b b", area.getText());
        });
    }

    @Test
    void fontDialogOkAndCancel() throws Exception {
        Font before = onEdt(() -> area.getFont());
        // Posted with invokeLater rather than invokeAndWait, so the test thread goes on to wait
        // for the chooser while the click may still be running.
        SwingUtilities.invokeLater(button("fontButton")::doClick);
        TextFontChooser chooser = showing(TextFontChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(before.getSize(), chooser.getMyFont().getSize());
            // Font.BOLD is used as the index, so the combo box's order matches the Font style
            // constants.
            chooser.styleComboBox.setSelectedIndex(Font.BOLD);
            chooser.sizeSpinner.setValue(30);
            chooser.okButton.doClick();
        });
        Font chosen = onEdt(() -> area.getFont());
        assertEquals(30, chosen.getSize());
        assertTrue(chosen.isBold());

        SwingUtilities.invokeLater(button("fontButton")::doClick);
        TextFontChooser second = showing(TextFontChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            second.sizeSpinner.setValue(8);
            // Cancel drops the size change, so the font chosen earlier stays as it was.
            second.cancelButton.doClick();
        });
        assertEquals(chosen, onEdt(() -> area.getFont()));
    }
}
