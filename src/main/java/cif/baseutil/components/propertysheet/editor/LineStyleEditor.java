package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.linewidget.LineStyleComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Line style editor: picks a style of the line style configuration and gives its Integer id.
 */
public class LineStyleEditor extends AbstractCellEditor implements TableCellEditor {

    private final LineStyleComboBox comboBox = new LineStyleComboBox();

    public LineStyleEditor() {
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Choosing a style commits the edit immediately.
                stopCellEditing();
            }
        });
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedStyle();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        comboBox.setSelectedStyle((Integer) value);
        return comboBox;
    }
}
