package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.linewidget.LineWidthComboBox;

import javax.swing.DefaultCellEditor;

/**
 * Line width editor: picks one of the widths of a LineWidthComboBox, held in millimetres, and
 * gives it as that Float, the unit LineWidthRenderer reads (not the screen width that
 * LineWidthComboBox.getSelectedLineWidth gives). Choosing a width commits the edit; a width not in
 * the list leaves the previous choice selected.
 */
public class LineWidthEditor extends DefaultCellEditor {

    public LineWidthEditor() {
        // DefaultCellEditor hands back the chosen combo box item as the value. Choosing an item
        // ends the edit.
        super(new LineWidthComboBox());
    }
}
