package cif.baseutil.tablerender;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A table cell editor that chooses one of the given items from a combo box.
 */
public class ComboBoxEditor extends DefaultCellEditor {

    public ComboBoxEditor(String[] items) {
        // The cell's value becomes the combo box's selected item.
        super(new JComboBox<>(items));
    }
}
