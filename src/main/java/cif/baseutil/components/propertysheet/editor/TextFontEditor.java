/*
 * A table cell editor that uses a FontWidget, passed in by the caller, as the editing component,
 * and reports the widget's getFontAttribute result as the cell value. The incoming cell value is
 * not applied to the widget, which keeps its own state between edits.
 */
package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.fontwidget.FontWidget;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TextFontEditor extends AbstractCellEditor implements TableCellEditor {

    private final FontWidget fontBtn;

    public TextFontEditor(FontWidget fontBtn) {
        this.fontBtn = fontBtn;
    }

    /**
     * Returns the font attribute selected in the font widget.
     */
    public Object getCellEditorValue() {
        return fontBtn.getFontAttribute();
    }

    /*  Implement the TableCellEditor interface
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        return fontBtn;
    }
}
