package cif.baseutil.components.propertysheet.editor;

import cif.baseutil.components.colorwidget.ColorChangeListener;
import cif.baseutil.components.colorwidget.ColorPickerWidget;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.Color;

/**
 * A PropertyEditor for Color properties, edited with a ColorPickerWidget.
 */
public class ColorEditor extends AbstractPropertyEditor {

    public ColorEditor() {
        // Each pick is reported to the listeners. Through CellEditorAdapter, that ends the table
        // edit.
        editor = new ColorPickerWidget();
        ((ColorPickerWidget) editor).addColorChangeListener(new ColorChangeListener() {
            @Override
            public void colorChanged(Color color) {
                // A pick is always reported, even of the colour already shown.
                firePropertyChange(null, color);
            }
        });
    }

    @Override
    public Object getValue() {
        return ((ColorPickerWidget) editor).getSelectedColor();
    }

    /**
     * A value that is not a Color throws ClassCastException. A null value reaches the widget as
     * null.
     */
    @Override
    public void setValue(Object value) {
        ((ColorPickerWidget) editor).setDefaultColor((Color) value);
    }
}
