package cif.baseutil.components.propertysheet.editor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Lets a PropertyEditor edit table cells: the cell shows the property editor's component, and a
 * value change of the property editor ends the edit with its value.
 */
public class CellEditorAdapter extends AbstractCellEditor implements TableCellEditor {

    private final PropertyEditor editor;

    public CellEditorAdapter(PropertyEditor editor) {
        this.editor = editor;
        // Any value change of the property editor ends the edit. An editor that fires on a single
        // click, such as a check box or colour pick, therefore commits at once.
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                stopCellEditing();
            }
        });
    }

    @Override
    public Object getCellEditorValue() {
        return editor.getValue();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // One property editor serves every row. It is loaded with this cell's value before its
        // component is handed to the table.
        editor.setValue(value);
        return editor.getCustomEditor();
    }
}
