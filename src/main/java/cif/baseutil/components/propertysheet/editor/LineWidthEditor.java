package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.linewidget.LineWidthComboBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Line width editor: picks one of the widths of a LineWidthComboBox and gives it as a Float in
 * millimetres, the unit LineWidthRenderer reads.
 */
public class LineWidthEditor extends AbstractCellEditor implements TableCellEditor {

    private final LineWidthComboBox comboBox = new LineWidthComboBox();

    public LineWidthEditor() {
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Choosing a width commits the edit immediately.
                stopCellEditing();
            }
        });
    }

    /**
     * Returns the chosen list value, in millimetres, not the screen width that
     * LineWidthComboBox.getSelectedLineWidth gives.
     */
    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    /**
     * A width that is not in the list leaves the previous choice selected.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        comboBox.setSelectedItem(value);
        return comboBox;
    }
}
