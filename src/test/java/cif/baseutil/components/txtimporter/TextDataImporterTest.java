package cif.baseutil.components.txtimporter;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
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

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("cif/baseutil/components/txtimporter/Bundle");

    @TempDir
    static Path prefs;
    @TempDir
    Path user;
    @TempDir
    Path inst;

    @BeforeAll
    static void keepPreferencesApart() {
        System.setProperty("java.util.prefs.userRoot", prefs.toString());
    }

    @BeforeEach
    void paths() {
        System.setProperty("cif.user.path", user.toString());
        System.setProperty("cif.installation.path", inst.toString());
    }

    @AfterEach
    void clear() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        System.clearProperty("cif.user.path");
        System.clearProperty("cif.installation.path");
    }

    private static <T> T edt(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }

    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.replace("&", "").equals(b.getText()));
    }

    /** Waits (bounded) for a showing window holding a component of the given type. */
    private static Window window(Class<? extends Component> holding) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window w = edt(() -> {
                for (Window each : Window.getWindows()) {
                    if (each.isShowing() && find(each, holding, c -> true) != null) {
                        return each;
                    }
                }
                return null;
            });
            if (w != null) {
                return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with " + holding.getSimpleName());
    }

    /** Waits (bounded) until the condition, checked on the EDT, holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !edt(condition); i++) {
            Thread.sleep(50);
        }
        assertTrue(edt(condition));
    }

    /** Whether a label or text pane of the window shows the message (panes join words with no-break spaces). */
    private static boolean shows(Container root, String text) {
        return find(root, JLabel.class, l -> String.valueOf(l.getText()).contains(text)) != null
                || find(root, JTextComponent.class, t -> {
                    try {
                        return t.getDocument().getText(0, t.getDocument().getLength()).replace('\u00a0', ' ').contains(text);
                    } catch (BadLocationException e) {
                        throw new IllegalStateException(e);
                    }
                }) != null;
    }

    private TextDataImporterPanel panel() throws Exception {
        return edt(() -> {
            TextDataImporterPanel panel = new TextDataImporterPanel();
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            frame.setVisible(true);
            return panel;
        });
    }

    private static String items(TextDataImporterPanel panel) {
        JComboBox<Object> combo = combo(panel);
        Object[] items = new Object[combo.getItemCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = combo.getItemAt(i);
        }
        return Arrays.toString(items);
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(TextDataImporterPanel panel) {
        return find(panel, JComboBox.class, c -> true);
    }

    /** Opens the settings menu and picks an item; the modal window it opens is left running. */
    private static void menu(TextDataImporterPanel panel, String key) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(panel, BUNDLE.getString("TextDataImporterPanel.importerSettingButton.text")).doClick());
        SwingUtilities.invokeLater(() -> {
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            AbstractButton item = button(popup, BUNDLE.getString(key));
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
        });
    }

    private static TextDataStyle style(String name, String regex) {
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
        Path dir = Files.createDirectories(inst.resolve("resource/dataformatstyle"));
        for (String name : names) {
            new TextDataStyleXmlRW().write(style(name, "[\t ]+"));
            Files.move(user.resolve("resource/dataformatstyle/" + name + ".xml"), dir.resolve(name + ".xml"));
        }
    }

    private static void assertSameStyle(TextDataStyle expected, TextDataStyle actual) {
        assertEquals(expected.dataFormatName, actual.dataFormatName);
        assertEquals(expected.importStartRow, actual.importStartRow);
        assertEquals(expected.seperationRegrex, actual.seperationRegrex);
        assertArrayEquals(expected.nameInfos, actual.nameInfos);
        assertArrayEquals(expected.unitInfos, actual.unitInfos);
        assertArrayEquals(expected.dataInfos, actual.dataInfos);
    }

    @Test
    void chooseAStyleAndAFile() throws Exception {
        systemStyles("S1", "U1");
        Files.writeString(inst.resolve("resource/dataformatstyle/notes.txt"), "<TextDataStyle ImportStartRow=\"1\"/>");
        Files.writeString(inst.resolve("resource/dataformatstyle/other.xml"), "<ServerList/>");
        Files.writeString(inst.resolve("resource/dataformatstyle/broken.xml"), "<TextDataStyle");
        new TextDataStyleXmlRW().write(style("U1", ","));
        File data = Files.writeString(user.resolve("log.txt"), "1\t2\n").toFile();

        TextDataImporterPanel panel = panel();
        edt(() -> {
            JComboBox<Object> combo = combo(panel);
            // User styles first; the system copy of U1 and the files that are no style are left out.
            assertEquals("[U1, S1]", items(panel));
            JList<Object> list = new JList<>();
            ListCellRenderer<Object> renderer = combo.getRenderer();
            assertTrue(renderer.getListCellRendererComponent(list, combo.getItemAt(0), 0, false, false).getFont().isItalic());
            assertFalse(renderer.getListCellRendererComponent(list, combo.getItemAt(1), 1, false, false).getFont().isItalic());
            combo.setSelectedIndex(1);
            return null;
        });

        TextDataImporterPanel again = panel();
        SwingUtilities.invokeLater(() -> button(again, BUNDLE.getString("TextDataImporterPanel.filePathButton.text")).doClick());
        JFileChooser chooser = find(window(JFileChooser.class), JFileChooser.class, c -> true);
        edt(() -> {
            chooser.setSelectedFile(data);
            chooser.approveSelection();
            return null;
        });
        until(() -> data.getAbsolutePath().equals(again.getSelectedDataFilePath()));
        TextDataStyle selected = edt(again::getSelectedTextDataStyle);
        assertTrue(selected.isSystem);
        assertSameStyle(style("S1", "[\t ]+"), selected);
    }
    private static AbstractButton iconButton(Container root, String icon) {
        return find(root, AbstractButton.class, b -> b.getIcon() instanceof ImageIcon
                && ((ImageIcon) b.getIcon()).getDescription().endsWith(icon));
    }

    /** Types into a cell through its editor, as a user does. */
    private static void type(JTable table, int row, int column, String text) {
        table.editCellAt(row, column);
        ((JTextField) table.getEditorComponent()).setText(text);
        table.getCellEditor().stopCellEditing();
    }

    @Test
    void newFormatWizardWritesListsAndSelectsTheStyle() throws Exception {
        systemStyles("Old");
        // GBK text; blank lines are not counted, so row 4 is the first depth line.
        Path sample = Files.write(user.resolve("sample.txt"),
                "\u4e95 A\r\n\r\nDEPTH\tGR\tLITH\r\nm\tAPI\t\r\n\r\n100.0\t20\t\u7802\u5ca9\r\n100.5\t21\r\n".getBytes(Charset.forName("GBK")));
        TextDataImporterPanel panel = panel();
        menu(panel, "TextDataImporterPanel.settingNewMenuItem.text");
        Window wizard = window(ImporterNewVisualPanel1.class);
        AbstractButton next = button(wizard, "Next >");
        edt(() -> {
            ImporterNewVisualPanel1 step1 = find(wizard, ImporterNewVisualPanel1.class, c -> true);
            JTextField path = find(step1, JTextField.class, f -> f.getParent() == step1);
            path.setText(sample.toString());
            path.postActionEvent();
            button(step1, "Tab").doClick();
            find(step1, JSpinner.class, s -> true).setValue(4);
            next.doClick();
            return null;
        });
        edt(() -> {
            ImporterNewVisualPanel2 step2 = find(wizard, ImporterNewVisualPanel2.class, c -> true);
            JTable sampleTable = find(step2, JTable.class, t -> t.getModel() instanceof SampleDataTableModel);
            JTable settings = find(step2, JTable.class, t -> t != sampleTable);
            assertEquals(2, sampleTable.getRowCount());
            assertEquals("100.0", sampleTable.getValueAt(0, 0));
            assertEquals("\u7802\u5ca9", sampleTable.getValueAt(0, 2));
            assertEquals("", sampleTable.getValueAt(1, 2));
            assertFalse(sampleTable.isCellEditable(0, 0));

            next.doClick();
            return null;
        });
        until(() -> shows(wizard, BUNDLE.getString("ImporterNewVisualPanel2.parseSettingsError1")));
        edt(() -> {
            ImporterNewVisualPanel2 step2 = find(wizard, ImporterNewVisualPanel2.class, c -> true);
            JTable sampleTable = find(step2, JTable.class, t -> t.getModel() instanceof SampleDataTableModel);
            JTable settings = find(step2, JTable.class, t -> t != sampleTable);

            settings.editCellAt(0, 1);
            // Choosing an item ends the edit.
            ((JComboBox<?>) settings.getEditorComponent()).setSelectedItem("meter");
            sampleTable.changeSelection(0, 0, false, false);
            settings.changeSelection(0, 2, false, false);
            button(step2, BUNDLE.getString("ImporterNewVisualPanel2.cellSetCodeButton.text")).doClick();
            iconButton(step2, "add.png").doClick();
            type(settings, 1, 0, "GR");
            type(settings, 1, 1, "API");
            sampleTable.changeSelection(0, 1, false, false);
            settings.changeSelection(1, 2, false, false);
            button(step2, BUNDLE.getString("ImporterNewVisualPanel2.cellSetCodeButton.text")).doClick();
            button(step2, BUNDLE.getString("ImporterNewVisualPanel2.extendedLineButton.text")).doClick();
            next.doClick();
            return null;
        });
        edt(() -> {
            AbstractButton finish = button(wizard, "Finish");
            JTextField name = find(find(wizard, ImporterNewVisualPanel3.class, c -> true), JTextField.class, f -> true);
            assertFalse(finish.isEnabled());
            name.setText("Old");
            assertTrue(finish.isEnabled());
            finish.doClick();
            return null;
        });
        until(() -> shows(wizard, BUNDLE.getString("ImporterNewVisualPanel3.fileExistError")));
        edt(() -> {
            find(find(wizard, ImporterNewVisualPanel3.class, c -> true), JTextField.class, f -> true).setText("New");
            AbstractButton finish = button(wizard, "Finish");
            finish.doClick();
            return null;
        });
        until(() -> "[Old, New]".equals(items(panel)));

        TextDataStyle expected = style("New", "[\t]");
        expected.importStartRow = 4;
        assertTrue(Files.isRegularFile(user.resolve("resource/dataformatstyle/New.xml")));
        assertFalse(edt(panel::getSelectedTextDataStyle).isSystem);
        assertSameStyle(expected, edt(panel::getSelectedTextDataStyle));
        assertSameStyle(expected, edt(panel()::getSelectedTextDataStyle));
    }
    /** Clicks OK of the edit dialog; a refused name shows the message, which is then closed. */
    private static void okRefused(Window dialog, String message) throws Exception {
        SwingUtilities.invokeLater(() -> button(dialog, BUNDLE.getString("ImporterSettingEditDialog.okButton.text")).doClick());
        Window box = window(JOptionPane.class);
        assertTrue(edt(() -> shows(box, message)));
        SwingUtilities.invokeAndWait(box::dispose);
        assertTrue(edt(dialog::isShowing));
    }

    @Test
    void editFormatsDeletesAndRenamesTheirFiles() throws Exception {
        systemStyles("S1");
        new TextDataStyleXmlRW().write(style("U1", ","));
        new TextDataStyleXmlRW().write(style("U2", ","));
        TextDataImporterPanel panel = panel();
        menu(panel, "TextDataImporterPanel.settingEditMenuItem.text");
        Window dialog = window(JSplitPane.class);
        JTable table = find(dialog, JTable.class, t -> true);
        List<Object> names = edt(() -> List.of(table.getValueAt(0, 1), table.getValueAt(1, 1), table.getValueAt(2, 1)));
        int s1 = names.indexOf("S1");
        int u1 = names.indexOf("U1");
        edt(() -> {
            // The panel's selected style is selected and described.
            assertEquals(combo(panel).getSelectedIndex(), table.getSelectedRow());
            String description = panel.getSelectedTextDataStyle().getFormatDescription();
            assertNotNull(find(dialog, JTextArea.class, a -> a.getText().equals(description)));
            table.setValueAt(true, names.indexOf("U2"), 0);
            table.setValueAt(" ", s1, 1);
            return null;
        });
        okRefused(dialog, BUNDLE.getString("ImporterSettingEditDialog.emptyNameError"));
        SwingUtilities.invokeAndWait(() -> table.setValueAt("U1", s1, 1));
        okRefused(dialog, MessageFormat.format(BUNDLE.getString("ImporterSettingEditDialog.duplicateNameError"), "U1"));
        // A name still held by another style is refused too: the files are moved one by one.
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("S2", s1, 1);
            table.setValueAt("S1", u1, 1);
        });
        okRefused(dialog, MessageFormat.format(BUNDLE.getString("ImporterSettingEditDialog.duplicateNameError"), "S1"));
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("U1", u1, 1);
            button(dialog, BUNDLE.getString("ImporterSettingEditDialog.okButton.text")).doClick();
        });
        // The panel applies the change once the dialog has closed.
        until(() -> "[U1, S2]".equals(items(panel)));

        assertFalse(Files.exists(user.resolve("resource/dataformatstyle/U2.xml")));
        assertTrue(Files.exists(user.resolve("resource/dataformatstyle/U1.xml")));
        assertFalse(Files.exists(inst.resolve("resource/dataformatstyle/S1.xml")));
        assertTrue(Files.exists(inst.resolve("resource/dataformatstyle/S2.xml")));
        TextDataImporterPanel again = panel();
        assertEquals("[U1, S2]", edt(() -> items(again)));
    }

    @Test
    void stepTwoStartsAtTheLineStepOneCounts() throws Exception {
        // A UTF-8 BOM, then a blank line: step one skips both, so row 2 is "1,2".
        Path sample = Files.write(user.resolve("bom.txt"), "\ufeff\r\nH\r\n1,2\r\n".getBytes(StandardCharsets.UTF_8));
        edt(() -> {
            ImporterNewVisualPanel2 step2 = new ImporterNewVisualPanel2();
            step2.setSampleFilePath(sample.toString());
            step2.setSampleFileRegrex(",");
            step2.setDataStartRow(2);
            step2.initData();
            JTable sampleTable = find(step2, JTable.class, t -> t.getModel() instanceof SampleDataTableModel);
            assertEquals(1, sampleTable.getRowCount());
            assertEquals("1", sampleTable.getValueAt(0, 0));
            return null;
        });
    }
}
