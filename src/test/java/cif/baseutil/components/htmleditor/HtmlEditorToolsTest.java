/*
 * Tests for the HTML editor tools. They check that AlignAction and SetFontFamilyAction rewrite the
 * HTML of an HtmlEditorPanel's text pane, and that ImageFileChooser filters files and previews
 * images through its accessory. showPanel() waits for the pane to own the focus before any action
 * runs. close() disposes every open window.
 */
package cif.baseutil.components.htmleditor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlEditorToolsTest {

    private HtmlEditorPanel panel;
    private JTextPane pane;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /** Shows a panel whose pane holds two paragraphs and has had the focus, as the actions need. */
    private void showPanel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            panel = new HtmlEditorPanel();
            pane = panel.getHtmlTextPane();
            pane.setText("<html><body><p>one</p><p>two</p></body></html>");
            frame.add(panel);
            frame.setSize(400, 300);
            frame.setVisible(true);
            pane.requestFocus();
        });
        // The loop polls for up to 250 × 20 ms, which is 5 seconds.
        for (int i = 0; i < 250 && !pane.isFocusOwner(); i++) {
            Thread.sleep(20);
        }
        assertTrue(pane.isFocusOwner());
    }

    @Test
    void alignAction() throws Exception {
        showPanel();
        SwingUtilities.invokeAndWait(() -> {
            // Offset 5 is the 't' of "two", so only the second paragraph is selected.
            int two = 5; // the document's text is "\none\ntwo"
            pane.select(two, two + 1);
            // The action is called directly, with a plain Object as the event source.
            new AlignAction(panel, "center", StyleConstants.ALIGN_CENTER)
                    .actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "center"));
            // Whitespace is collapsed so the check does not depend on how the HTML writer breaks
            // lines or indents.
            String html = pane.getText().replaceAll("\\s+", " ");
            assertTrue(html.contains("<p> one </p> <p align=\"center\"> two </p>"), html);
            assertEquals(two, pane.getSelectionStart());
            assertEquals(two + 1, pane.getSelectionEnd());
        });
    }

    @Test
    void setFontFamilyAction() throws Exception {
        showPanel();
        SwingUtilities.invokeAndWait(() -> {
            // The empty first entry is selected initially, and the text is expected to stay
            // unchanged with it. Offsets 1..4 cover "one".
            JComboBox<String> families = new JComboBox<>(new String[] {"", "Serif"});
            SetFontFamilyAction action = new SetFontFamilyAction(panel, "fontFamily");
            pane.select(1, 4);
            String before = pane.getText();
            action.actionPerformed(new ActionEvent(families, ActionEvent.ACTION_PERFORMED, "fontFamily"));
            assertEquals(before, pane.getText());
            families.setSelectedItem("Serif");
            action.actionPerformed(new ActionEvent(families, ActionEvent.ACTION_PERFORMED, "fontFamily"));
            assertTrue(pane.getText().replaceAll("\\s+", " ").contains("<font face=\"Serif\">one</font>"), pane.getText());
        });
    }

    @Test
    void imageFileChooser(@TempDir Path dir) throws Exception {
        File png = dir.resolve("wide.png").toFile();
        // The image is 300x150, a 2:1 shape that the preview should keep.
        ImageIO.write(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB), "png", png);
        File text = dir.resolve("notes.txt").toFile();
        assertTrue(text.createNewFile());
        File folder = dir.resolve("sub").toFile();
        assertTrue(folder.mkdir());
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            ImageFileChooser chooser = new ImageFileChooser(dir.toString());
            frame.add(chooser);
            frame.pack();
            frame.setVisible(true);
            assertEquals(dir.toFile(), chooser.getCurrentDirectory());
            // Directories and images are accepted, and the text file is not.
            assertTrue(chooser.accept(folder));
            assertTrue(chooser.accept(png));
            assertFalse(chooser.accept(text));

            ImageFileChooserPreview preview = (ImageFileChooserPreview) chooser.getAccessory();
            chooser.setSelectedFile(png);
            Icon icon = preview.getIcon();
            // The preview scales 300x150 by 0.4, giving 120x60.
            assertEquals(120, icon.getIconWidth());
            assertEquals(60, icon.getIconHeight());
            chooser.setSelectedFile(text);
            // Selecting a non-image, or a folder after an image, clears the preview icon.
            assertNull(preview.getIcon());
            chooser.setSelectedFile(png);
            chooser.setSelectedFile(folder);
            assertNull(preview.getIcon());
        });
    }
}
