package cif.baseutil.components.propertysheet.editor;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * A PropertyEditor for Boolean properties, edited with a check box.
 */
public class BooleanEditor extends AbstractPropertyEditor {

    public BooleanEditor() {
        // The check box is the component this editor hands out. It is not opaque, so the cell
        // background shows through.
        editor = new JCheckBox();
        ((JCheckBox) editor).setOpaque(false);
        ((JCheckBox) editor).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The click has already toggled the box, so the old value is its opposite.
                firePropertyChange(!((JCheckBox) editor).isSelected(), getValue());
            }
        });
    }

    @Override
    public Object getValue() {
        // Always a Boolean, never null, even after setValue(null).
        return ((JCheckBox) editor).isSelected();
    }

    /**
     * Any value other than Boolean.TRUE clears the box.
     */
    @Override
    public void setValue(Object value) {
        ((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
    }
}
