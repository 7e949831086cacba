/*
 * Drives the text-data importer panel, its new-format wizard and its edit dialog through real
 * Swing components, to check how data-format styles are found, created, edited and stored. Before
 * each test, the user and installation paths are set by system properties to fresh temporary
 * folders, and the tests write style XML files there. Panels are built and shown on the event
 * thread by panel(), and the tests then click buttons and menu items found by type or by bundle
 * text. The wizard and dialogs are modal, so clicks that open them are posted for later, and
 * waitFor polls until the expected window or result appears. After each test, clear() calls
 * disposeAll and then removes the path properties.
 */
package cif.baseutil.components.txtimporter;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextDataImporterTest {

    /**
     * Buttons and messages are looked up by their bundle text, so the tests follow whatever this
     * bundle holds rather than fixed strings.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle");

    @TempDir
    static Path prefs;
    /**
     * Fresh for each test, so styles written by one test never show up in another.
     */
    @TempDir
    Path user;
    @TempDir
    Path inst;

    @BeforeAll
    static void keepPreferencesApart() {
        // Moves the java.util.prefs user root into the temporary folder, so anything a panel
        // stores there stays inside the test run. chooseAStyleAndAFile expects a second panel to
        // start with the selection made in the first.
        System.setProperty("java.util.prefs.userRoot", prefs.toString());
    }

    @BeforeEach
    void paths() {
        // Set before each test builds any panel, because the style files are read and written
        // under resource/dataformatstyle of these two folders, as the paths the tests check show.
        System.setProperty("cif.user.path", user.toString());
        System.setProperty("cif.installation.path", inst.toString());
    }

    @AfterEach
    void clear() throws Exception {
        // Runs before the properties are cleared, so nothing still open can read a missing path.
        disposeAll();
        System.clearProperty("cif.user.path");
        System.clearProperty("cif.installation.path");
    }

    /** The bundle text of a button, as shown (mnemonic marks taken out). */
    private static String text(String key) {
        // For example, a bundle value "Se&ttings" becomes "Settings", which matches what getText
        // returns.
        return BUNDLE.getString(key).replace("&", "");
    }

    private static AbstractButton buttonIn(Container root, String text) {
        return first(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** The showing component of the type, waited for. */
    private static <T extends Component> T showing(Class<T> type) throws Exception {
        // Waits until some component of the type is showing, then looks it up again on the event
        // thread so the returned component is read there.
        waitFor(type.getSimpleName(), () -> findShowing(type, c -> true) != null);
        return onEdt(() -> findShowing(type, c -> true));
    }

    /** Whether a label or text pane of the window shows the message (panes join words with no-break spaces). */
    private static boolean shows(Container root, String text) {
        // String.valueOf turns a null label text into "null" instead of throwing. The text-pane
        // branch replaces each no-break space with a plain space, so a bundle message written with
        // ordinary spaces still matches.
        return first(root, JLabel.class, l -> String.valueOf(l.getText()).contains(text)) != null
                || first(root, JTextComponent.class, t -> {
                    try {
                        return t.getDocument().getText(0, t.getDocument().getLength()).replace('\u00a0', ' ').contains(text);
                    } catch (BadLocationException e) {
                        // Reading the document's own full range is not expected to fail; the
                        // checked exception is wrapped because the predicate cannot throw it.
                        throw new IllegalStateException(e);
                    }
                }) != null;
    }

    private static TextDataImporterPanel panel() throws Exception {
        // The panel goes into a packed, visible frame, so it is showing and its popup menu and
        // modal windows can open.
        return onEdt(() -> {
            TextDataImporterPanel panel = new TextDataImporterPanel();
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            return panel;
        });
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(TextDataImporterPanel panel) {
        // The first combo box found in the panel is taken as the style chooser; the raw type makes
        // the cast unchecked.
        return first(panel, JComboBox.class, c -> true);
    }

    private static String items(TextDataImporterPanel panel) {
        JComboBox<Object> combo = combo(panel);
        Object[] items = new Object[combo.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = combo.getItemAt(i);
        }
        // Items are rendered by their toString, for example "[U1, S1]", so the order of the list
        // is part of each assertion.
        return Arrays.toString(items);
    }

    /** Opens the settings menu and picks an item; the modal window it opens is left running. */
    private static void menu(TextDataImporterPanel panel, String key) throws Exception {
        // This click runs synchronously and opens the settings popup.
        onEdt(() -> buttonIn(panel, text("TextDataImporterPanel.importerSettingButton.text")).doClick());
        // Posted rather than run at once, so the test thread is not held by the modal window the
        // menu item opens. The posted task runs after the popup is up, and the popup is the first
        // element of the selected path.
        SwingUtilities.invokeLater(() -> {
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            AbstractButton item = buttonIn(popup, text(key));
            // The menu path is cleared before the click, so the popup is closed before the item's
            // window opens.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
        });
    }

    private static TextDataStyle style(String name, String regex) {
        // Fixture style: data starts at row 3, with two columns named DEPTH and GR, units meter
        // and API, and the two data codes kept exactly as given.
        TextDataStyle style = new TextDataStyle(name);
        style.importStartRow = 3;
        style.seperationRegrex = regex;
        style.nameInfos = new String[]{"DEPTH", "GR"};
        style.unitInfos = new String[]{"meter", "API"};
        style.dataInfos = new String[]{"C(1,1)", "C(1,2,X)"};
        return style;
    }

    /** Writes styles through the reader-writer, then moves them into the installation folder. */
    private void systemStyles(String... names) throws Exception {
        // Creates the installation style folder that the moved files go into.
        Path dir = Files.createDirectories(inst.resolve("resource/dataformatstyle"));
        for (String name : names) {
            // The reader-writer always writes into the user folder, which is where the move below
            // takes the file from. Moving it is what turns it into a system style, and it also
            // leaves no user copy with the same name.
            new TextDataStyleXmlRW().write(style(name, "[\t ]+"));
            Files.move(user.resolve("resource/dataformatstyle/" + name + ".xml"), dir.resolve(name + ".xml"));
        }
    }

    private static void assertSameStyle(TextDataStyle expected, TextDataStyle actual) {
        // Compares only the fields that style() sets; whether a style is a system style is checked
        // separately.
        assertEquals(expected.dataFormatName, actual.dataFormatName);
        assertEquals(expected.importStartRow, actual.importStartRow);
        assertEquals(expected.seperationRegrex, actual.seperationRegrex);
        assertArrayEquals(expected.nameInfos, actual.nameInfos);
        assertArrayEquals(expected.unitInfos, actual.unitInfos);
        assertArrayEquals(expected.dataInfos, actual.dataInfos);
    }

    @Test
    void chooseAStyleAndAFile() throws Exception {
        // S1 and U1 become system styles.
        systemStyles("S1", "U1");
        // Three files that must not be listed: a .txt file with style content, an .xml file with
        // another root element, and an .xml file cut off mid-tag.
        Files.writeString(inst.resolve("resource/dataformatstyle/notes.txt"), "<TextDataStyle ImportStartRow=\"1\"/>");
        Files.writeString(inst.resolve("resource/dataformatstyle/other.xml"), "<ServerList/>");
        Files.writeString(inst.resolve("resource/dataformatstyle/broken.xml"), "<TextDataStyle");
        // A user U1 with a different separator, which hides the system U1.
        new TextDataStyleXmlRW().write(style("U1", ","));
        File data = Files.writeString(user.resolve("log.txt"), "1\t2\n").toFile();

        TextDataImporterPanel panel = panel();
        onEdt(() -> {
            JComboBox<Object> combo = combo(panel);
            // User styles first, marked; the system copy of U1 and the files that are no style are left out.
            assertEquals("[U1, S1]", items(panel));
            // A throwaway list is enough for asking the renderer for a cell component.
            JList<Object> list = new JList<>();
            ListCellRenderer<Object> renderer = combo.getRenderer();
            // The user style renders in italics and the system style does not.
            assertTrue(renderer.getListCellRendererComponent(list, combo.getItemAt(0), 0, false, false).getFont().isItalic());
            assertFalse(renderer.getListCellRendererComponent(list, combo.getItemAt(1), 1, false, false).getFont().isItalic());
            // Selects S1; the second panel below is expected to start with it selected.
            combo.setSelectedIndex(1);
        });

        TextDataImporterPanel again = panel();
        // clickLater keeps the modal file chooser from blocking the test thread.
        clickLater(onEdt(() -> buttonIn(again, text("TextDataImporterPanel.filePathButton.text"))));
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(data);
            chooser.approveSelection();
        });
        // The panel sets the path only after the chooser closes, so the test polls for it.
        waitFor("file path", () -> data.getAbsolutePath().equals(again.getSelectedDataFilePath()));
        TextDataStyle selected = onEdt(again::getSelectedTextDataStyle);
        // The new panel starts on the system S1 chosen in the first panel, read back field by
        // field.
        assertTrue(selected.isSystem);
        assertSameStyle(style("S1", "[\t ]+"), selected);
    }

    /** Types into a cell through its editor, as a user does. */
    private static void type(JTable table, int row, int column, String text) {
        // Starts the cell's text-field editor.
        table.editCellAt(row, column);
        ((JTextField) table.getEditorComponent()).setText(text);
        // Without stopping the edit, the typed text would stay in the editor and never reach the
        // table model.
        table.getCellEditor().stopCellEditing();
    }

    @Test
    void newFormatWizardWritesListsAndSelectsTheStyle() throws Exception {
        // Old exists as a system style, so naming the new style Old in step three must be refused.
        systemStyles("Old");
        // GBK text; blank lines are not counted, so row 4 is the first depth line.
        Path sample = Files.write(user.resolve("sample.txt"),
                "\u4e95 A\r\n\r\nDEPTH\tGR\tLITH\r\nm\tAPI\t\r\n\r\n100.0\t20\t\u7802\u5ca9\r\n100.5\t21\r\n".getBytes(Charset.forName("GBK")));
        TextDataImporterPanel panel = panel();
        // Opens the new-format wizard; menu() posts the click, so this call returns while the
        // wizard is open.
        menu(panel, "TextDataImporterPanel.settingNewMenuItem.text");
        ImporterNewVisualPanel1 step1 = showing(ImporterNewVisualPanel1.class);
        // Error messages are searched for across the whole wizard window, not just the step panel.
        Window wizard = SwingUtilities.getWindowAncestor(step1);
        AbstractButton next = button("Next >");
        onEdt(() -> {
            // Only a text field that is a direct child of step one is taken, which skips text
            // fields nested deeper, such as a spinner's editor field.
            JTextField path = first(step1, JTextField.class, f -> f.getParent() == step1);
            path.setText(sample.toString());
            // Fires the field's action listeners, as Enter would, so the panel takes up the typed
            // path.
            path.postActionEvent();
            // Picks tab as the separator, which is why the saved regex is "[\t]".
            buttonIn(step1, "Tab").doClick();
            // Sets row 4 as the data start.
            first(step1, JSpinner.class, s -> true).setValue(4);
            next.doClick();
        });
        ImporterNewVisualPanel2 step2 = showing(ImporterNewVisualPanel2.class);
        JTable sampleTable = onEdt(() -> first(step2, JTable.class, t -> t.getModel() instanceof SampleDataTableModel));
        JTable settings = onEdt(() -> first(step2, JTable.class, t -> t != sampleTable));
        onEdt(() -> {
            // Two data lines follow row 4. The second line has only two values, so its third cell
            // is an empty string and not null.
            assertEquals(2, sampleTable.getRowCount());
            assertEquals("100.0", sampleTable.getValueAt(0, 0));
            assertEquals("\u7802\u5ca9", sampleTable.getValueAt(0, 2));
            assertEquals("", sampleTable.getValueAt(1, 2));
            assertFalse(sampleTable.isCellEditable(0, 0));
            // Moves on with no unit chosen, which must bring up parseSettingsError1.
            next.doClick();
        });
        waitFor("unit message", () -> shows(wizard, BUNDLE.getString("ImporterNewVisualPanel2.parseSettingsError1")));
        onEdt(() -> {
            // Starts editing the unit column of row 0; its editor is a combo box.
            settings.editCellAt(0, 1);
            // Choosing an item ends the edit.
            ((JComboBox<?>) settings.getEditorComponent()).setSelectedItem("meter");
            // Picks sample cell (0,0) and settings row 0, column 2, then sets the data code from
            // that pick. The data codes expected at the end come from these two picks and the
            // extended-line button.
            sampleTable.changeSelection(0, 0, false, false);
            settings.changeSelection(0, 2, false, false);
            buttonIn(step2, text("ImporterNewVisualPanel2.cellSetCodeButton.text")).doClick();
            // The add-row button has no text, so it is found by the file name of its icon.
            first(step2, AbstractButton.class, b -> b.getIcon() instanceof ImageIcon
                    && ((ImageIcon) b.getIcon()).getDescription().endsWith("add.png")).doClick();
            type(settings, 1, 0, "GR");
            type(settings, 1, 1, "API");
            sampleTable.changeSelection(0, 1, false, false);
            settings.changeSelection(1, 2, false, false);
            buttonIn(step2, text("ImporterNewVisualPanel2.cellSetCodeButton.text")).doClick();
            // Marks row 1's code as extended-line; it applies to the code of the settings row
            // selected just before.
            buttonIn(step2, text("ImporterNewVisualPanel2.extendedLineButton.text")).doClick();
            next.doClick();
        });
        ImporterNewVisualPanel3 step3 = showing(ImporterNewVisualPanel3.class);
        JTextField name = onEdt(() -> first(step3, JTextField.class, f -> true));
        AbstractButton finish = button("Finish");
        onEdt(() -> {
            // Finish stays disabled until a name is typed.
            assertFalse(finish.isEnabled());
            name.setText("Old");
            assertTrue(finish.isEnabled());
            finish.doClick();
        });
        // The wizard stays open after this error, so the name can be changed and Finish clicked
        // again.
        waitFor("name message", () -> shows(wizard, BUNDLE.getString("ImporterNewVisualPanel3.fileExistError")));
        onEdt(() -> {
            name.setText("New");
            finish.doClick();
        });
        // The panel lists the new style only after the wizard closes, so the test polls for it.
        waitFor("new style listed", () -> "[Old, New]".equals(items(panel)));

        // The same as the fixture, apart from the tab regex and start row 4 set in the wizard.
        TextDataStyle expected = style("New", "[\t]");
        expected.importStartRow = 4;
        assertTrue(Files.isRegularFile(user.resolve("resource/dataformatstyle/New.xml")));
        // The saved style is a user style, and the panel selects it.
        assertFalse(onEdt(panel::getSelectedTextDataStyle).isSystem);
        assertSameStyle(expected, onEdt(panel::getSelectedTextDataStyle));
        // A fresh panel reads the style back from disk and starts with it selected.
        assertSameStyle(expected, onEdt(panel()::getSelectedTextDataStyle));
    }

    @Test
    void editFormatsDeletesAndRenamesTheirFiles() throws Exception {
        // One system style and two user styles.
        systemStyles("S1");
        new TextDataStyleXmlRW().write(style("U1", ","));
        new TextDataStyleXmlRW().write(style("U2", ","));
        TextDataImporterPanel panel = panel();
        menu(panel, "TextDataImporterPanel.settingEditMenuItem.text");
        // The dialog is modal and opened by a posted click, so the test polls for its window.
        waitFor("edit dialog", () -> !showingWindows(ImporterSettingEditDialog.class).isEmpty());
        Window dialog = onEdt(() -> showingWindows(ImporterSettingEditDialog.class).get(0));
        JTable table = onEdt(() -> first(dialog, JTable.class, t -> true));
        // Row order is not assumed; each style's row is found by its name in column 1.
        List<Object> names = onEdt(() -> List.of(table.getValueAt(0, 1), table.getValueAt(1, 1), table.getValueAt(2, 1)));
        int s1 = names.indexOf("S1");
        onEdt(() -> {
            // The panel's selected style is selected and described.
            assertEquals(combo(panel).getSelectedIndex(), table.getSelectedRow());
            String description = panel.getSelectedTextDataStyle().getFormatDescription();
            assertNotNull(first(dialog, JTextArea.class, a -> a.getText().equals(description)));
            // Column 0 marks a row for deletion.
            table.setValueAt(true, names.indexOf("U2"), 0);
            table.setValueAt("S2", s1, 1);
            // The names in the combo box change only after OK.
            buttonIn(dialog, text("ImporterSettingEditDialog.okButton.text")).doClick();
        });
        // The panel applies the change once the dialog has closed.
        waitFor("styles edited", () -> "[U1, S2]".equals(items(panel)));

        // Deleting U2 removes its file. Renaming S1 renames its file in the installation folder,
        // and leaves the user folder unchanged.
        assertFalse(Files.exists(user.resolve("resource/dataformatstyle/U2.xml")));
        assertTrue(Files.exists(user.resolve("resource/dataformatstyle/U1.xml")));
        assertFalse(Files.exists(inst.resolve("resource/dataformatstyle/S1.xml")));
        assertTrue(Files.exists(inst.resolve("resource/dataformatstyle/S2.xml")));
        TextDataImporterPanel again = panel();
        // A fresh panel reads the edited files from disk.
        assertEquals("[U1, S2]", onEdt(() -> items(again)));
    }

    @Test
    void stepTwoStartsAtTheLineStepOneCounts() throws Exception {
        // A UTF-8 BOM, then a blank line: step one skips both, so row 2 is "1,2".
        Path sample = Files.write(user.resolve("bom.txt"), "\ufeff\r\nH\r\n1,2\r\n".getBytes(StandardCharsets.UTF_8));
        // Builds step two directly, without the wizard. Its setters must run before initData,
        // which loads the sample.
        onEdt(() -> {
            ImporterNewVisualPanel2 step2 = new ImporterNewVisualPanel2();
            step2.setSampleFilePath(sample.toString());
            step2.setSampleFileRegrex(",");
            step2.setDataStartRow(2);
            step2.initData();
            JTable sampleTable = first(step2, JTable.class, t -> t.getModel() instanceof SampleDataTableModel);
            // Only one line follows the start row.
            assertEquals(1, sampleTable.getRowCount());
            assertEquals("1", sampleTable.getValueAt(0, 0));
        });
    }

    /** Whether every showing button under the root is shown whole. */
    private static boolean whole(Container root) {
        // A button cut off by its parent has a visible rectangle smaller than its own size.
        // Buttons that are not showing are skipped.
        return find(root, AbstractButton.class).stream().filter(Component::isShowing)
                .allMatch(b -> b.getVisibleRect().getSize().equals(b.getSize()));
    }

    @Test
    void wizardStepsShowTheirButtonsWhole() throws Exception {
        Path sample = Files.writeString(user.resolve("sample.txt"), "DEPTH\tGR\r\n100.0\t20\r\n");
        menu(panel(), "TextDataImporterPanel.settingNewMenuItem.text");
        ImporterNewVisualPanel1 step1 = showing(ImporterNewVisualPanel1.class);
        onEdt(() -> {
            JTextField path = first(step1, JTextField.class, f -> f.getParent() == step1);
            path.setText(sample.toString());
            path.postActionEvent();
            buttonIn(step1, "Tab").doClick();
            // Checked after the file is loaded and the separator is picked, once the step's
            // content has changed.
            assertTrue(whole(step1));
        });
        click(button("Next >"));
        ImporterNewVisualPanel2 step2 = showing(ImporterNewVisualPanel2.class);
        // Step two's layout may settle after it first shows, so the test polls instead of checking
        // once.
        waitFor("step two's buttons whole", () -> whole(step2));
    }
}
