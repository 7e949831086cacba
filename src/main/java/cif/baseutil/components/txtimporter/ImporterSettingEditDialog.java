package cif.baseutil.components.txtimporter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Lists the data format styles: each row can be marked for deletion and given a new name, and the
 * selected style's description is shown below. The list given to {@link #init} is left as it is;
 * the caller applies {@link #getDeleteFormats()} and then {@link #getRenameFormat()}.
 */
public class ImporterSettingEditDialog extends JDialog {

    /**
     * Row i of the table stands for styles.get(i). The two must stay the same length and order.
     */
    private ArrayList<TextDataStyle> styles = new ArrayList<>();
    private final DefaultTableModel tableModel = new DefaultTableModel(
            new Object[]{message("deleteColumn"), message("nameColumn")}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            // A Boolean column makes JTable show and edit the delete mark as a check box.
            return column == 0 ? Boolean.class : String.class;
        }
    };
    private final JTable table = new JTable(tableModel);
    private final JTextArea descriptionTextArea = new JTextArea(8, 40);
    /**
     * 1 once OK accepted the names, 0 otherwise.
     */
    private int returnStatus = 0;

    public ImporterSettingEditDialog(Frame owner, boolean modal) {
        super(owner, message("title"), modal);
        // Closing the window acts like Cancel and leaves returnStatus at 0.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The description area follows the single selected row.
        table.getSelectionModel().addListSelectionListener(e -> showDescription());
        descriptionTextArea.setEditable(false);

        JButton okButton = new JButton();
        Mnemonics.setLocalizedText(okButton, message("okButton.text"));
        okButton.addActionListener(e -> okButtonActionPerformed());
        JButton cancelButton = new JButton();
        Mnemonics.setLocalizedText(cancelButton, message("cancelButton.text"));
        cancelButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), new JScrollPane(descriptionTextArea)), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the styles and selects the one at selectedIndex (none when it is -1).
     */
    public void init(ArrayList<TextDataStyle> styles, int selectedIndex) {
        // A copy: the caller removes the deleted styles from its list before it reads the renames.
        this.styles = new ArrayList<>(styles);
        // Rows from an earlier init are cleared so that the rows and styles match again.
        tableModel.setRowCount(0);
        for (TextDataStyle style : styles) {
            tableModel.addRow(new Object[]{Boolean.FALSE, style.dataFormatName});
        }
        if (selectedIndex >= 0) {
            // selectedIndex must be below the number of styles, or JTable throws
            // IllegalArgumentException.
            table.setRowSelectionInterval(selectedIndex, selectedIndex);
        }
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * The styles marked for deletion.
     */
    public ArrayList<TextDataStyle> getDeleteFormats() {
        ArrayList<TextDataStyle> deleteFormats = new ArrayList<>();
        for (int i = 0; i < styles.size(); i++) {
            if (isDeleted(i)) {
                deleteFormats.add(styles.get(i));
            }
        }
        return deleteFormats;
    }

    /**
     * Old name to new name of every kept style whose name was changed.
     */
    public HashMap<String, String> getRenameFormat() {
        HashMap<String, String> renameFormat = new HashMap<>();
        for (int i = 0; i < styles.size(); i++) {
            // Names are compared trimmed, so typing "LAS " for "LAS" is no rename. A row marked
            // for deletion is never renamed.
            if (!isDeleted(i) && !getNewName(i).equals(styles.get(i).dataFormatName)) {
                renameFormat.put(styles.get(i).dataFormatName, getNewName(i));
            }
        }
        return renameFormat;
    }

    private boolean isDeleted(int row) {
        // The column starts as Boolean.FALSE and the check box writes back Booleans, so this cast
        // holds.
        return (Boolean) tableModel.getValueAt(row, 0);
    }

    private String getNewName(int row) {
        return tableModel.getValueAt(row, 1).toString().trim();
    }

    private void showDescription() {
        int row = table.getSelectedRow();
        // With no selected row, row is -1 and the area is emptied.
        descriptionTextArea.setText(row < 0 ? "" : styles.get(row).getFormatDescription());
        // Moves the caret to the start so the scroll pane shows the top of a long description.
        descriptionTextArea.setCaretPosition(0);
    }

    private void okButtonActionPerformed() {
        if (table.isEditing()) {
            // A name still being typed is only in the cell editor. Stopping the edit writes it
            // into the model before the caller reads it.
            table.getCellEditor().stopCellEditing();
        }
        // This is the only place the status becomes 1. Cancel and closing the window keep 0.
        returnStatus = 1;
        dispose();
    }

    private static String message(String key) {
        // Keys get the class name as prefix: "title" is looked up as
        // "ImporterSettingEditDialog.title".
        return NbBundle.getMessage(ImporterSettingEditDialog.class, "ImporterSettingEditDialog." + key);
    }
}
