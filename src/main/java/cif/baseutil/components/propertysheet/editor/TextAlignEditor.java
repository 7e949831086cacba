/*
 * Edits a text-alignment cell with a combo box of nine localized labels, and stores the choice as
 * an integer code rather than as the label. Combo indexes 0 to 8 map to codes 1 to 5 and 7 to 10,
 * and no code 6 exists. getTableCellEditorComponent selects the index for the cell's code, and
 * getCellEditorValue maps the index back, so the combo model, the switch and the code list must
 * keep the same order. TextAlignRenderer reads the public label constants to show a code as text.
 */
package cif.baseutil.components.propertysheet.editor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 文本对齐样式编辑器
 */
public class TextAlignEditor extends AbstractCellEditor implements TableCellEditor {

    private final JComboBox comboBox;
    /**
     * The labels are read from the editor Bundle when the class loads. Their position in the combo
     * model below fixes each label's index, and so the code it produces.
     */
    public static final String ALIGN_LEFTTOP = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.LEFTTOP");
    public static final String ALIGN_LEFTBOTTOM = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.LEFTBOTTOM");
    public static final String ALIGN_RIGHTTOP = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.RIGHTTOP");
    public static final String ALIGN_RIGHTBOTTOM = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.RIGHTBOTTOM");
    public static final String ALIGN_CENTER = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.CENTER");
    public static final String ALIGN_LEFTCENTER = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.LEFTCENTER");
    public static final String ALIGN_BOTTOMCENTER = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.BOTTOMCENTER");
    public static final String ALIGN_RIGHTCENTER = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.RIGHTCENTER");
    public static final String ALIGN_TOPCENTER = ResourceBundle.getBundle("cif/baseutil/components/propertysheet/editor/Bundle").getString("TextAlignEditor.TOPCENTER");

    public TextAlignEditor() {
        comboBox = new JComboBox(new DefaultComboBoxModel(new String[]{ALIGN_LEFTTOP, ALIGN_LEFTBOTTOM, ALIGN_RIGHTTOP, ALIGN_RIGHTBOTTOM,
                    ALIGN_CENTER, ALIGN_LEFTCENTER, ALIGN_BOTTOMCENTER, ALIGN_RIGHTCENTER, ALIGN_TOPCENTER}));

        comboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Picking an entry commits the edit at once, so the table receives the new code
                // without a separate confirm step.
                stopCellEditing();
            }
        });
    }

    /**
     * Maps the selected combo box entry to its text alignment code.
     */
    public Object getCellEditorValue() {
        // The method returns -1 when nothing is selected, for example after
        // getTableCellEditorComponent was given a code that is not in its list. The int is boxed
        // to an Integer on return.
        int textAlign = -1;
        switch (comboBox.getSelectedIndex()) {
            case 0:
                textAlign = 1;
                break;
            case 1:
                textAlign = 2;
                break;
            case 2:
                textAlign = 3;
                break;
            case 3:
                textAlign = 4;
                break;
            case 4:
                textAlign = 5;
                break;
            // Index 5 jumps to code 7 because this mapping has no code 6. TextAlignRenderer uses
            // the same gap.
            case 5:
                textAlign = 7;
                break;
            case 6:
                textAlign = 8;
                break;
            case 7:
                textAlign = 9;
                break;
            case 8:
                textAlign = 10;
                break;
        }
        return textAlign;
    }

    /*  Implement the TableCellEditor interface
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        // Starts from this cell's code, in the order of getCellEditorValue; other codes select nothing.
        comboBox.setSelectedIndex(java.util.Arrays.asList(1, 2, 3, 4, 5, 7, 8, 9, 10).indexOf(value));
        // The same combo instance is reused for every cell this editor edits.
        return comboBox;

    }
}
