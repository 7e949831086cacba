package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.linewidget.LineStyleComboBox;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Line style editor: picks a style of the line style configuration and gives its Integer id.
 * Choosing a style commits the edit.
 */
public class LineStyleEditor extends DefaultCellEditor {

    public LineStyleEditor() {
        // A combo box in DefaultCellEditor stops editing as soon as an item is chosen.
        super(new LineStyleComboBox());
    }

    @Override
    public Object getCellEditorValue() {
        return ((LineStyleComboBox) getComponent()).getSelectedStyle();
    }

    /**
     * The value must be an Integer style id, or the cast fails. The same combo box is reused for
     * every row.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        ((LineStyleComboBox) getComponent()).setSelectedStyle((Integer) value);
        return getComponent();
    }
}
