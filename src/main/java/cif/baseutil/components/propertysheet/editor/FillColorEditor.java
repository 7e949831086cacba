/*
 * A table cell editor that uses a ColorPickerWidget, passed in by the caller, as the editing
 * component, and reports that widget's selected color as the edited value. The cell's current
 * value is never handed to the widget, so the picker opens showing whatever color it last held.
 */
package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.colorwidget.ColorPickerWidget;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 填充颜色属性编辑器，使用ColorPickerWidget进行样式选择
 */
public class FillColorEditor extends AbstractCellEditor implements TableCellEditor {

    private final ColorPickerWidget colorBtn;

    public FillColorEditor(ColorPickerWidget colorBtn) {
        this.colorBtn = colorBtn;
    }

    /**
     * Returns the color selected in the color picker.
     */
    public Object getCellEditorValue() {
        return colorBtn.getSelectedColor();
    }

    /*  Implement the TableCellEditor interface
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        return colorBtn;

    }
}
