/*
 * Shows an integer text-alignment code as the matching localized label from TextAlignEditor. It is
 * the reverse of that editor's getCellEditorValue mapping.
 */
package cif.baseutil.components.propertysheet.render;

import cif.baseutil.components.propertysheet.editor.TextAlignEditor;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TextAlignRenderer extends DefaultTableCellRenderer {

    public TextAlignRenderer() {
        super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Codes outside 1 to 5 and 7 to 10, such as the -1 the editor returns with nothing
        // selected, leave the cell empty. The value must be an Integer: null fails when it is
        // unboxed, and any other type fails the cast.
        String text = "";
        // alignment codes as produced by TextAlignEditor
        switch ((Integer) value) {
            case 1:
                text = TextAlignEditor.ALIGN_LEFTTOP;
                break;
            case 2:
                text = TextAlignEditor.ALIGN_LEFTBOTTOM;
                break;
            case 3:
                text = TextAlignEditor.ALIGN_RIGHTTOP;
                break;
            case 4:
                text = TextAlignEditor.ALIGN_RIGHTBOTTOM;
                break;
            case 5:
                text = TextAlignEditor.ALIGN_CENTER;
                break;
            case 7:
                text = TextAlignEditor.ALIGN_LEFTCENTER;
                break;
            case 8:
                text = TextAlignEditor.ALIGN_BOTTOMCENTER;
                break;
            case 9:
                text = TextAlignEditor.ALIGN_RIGHTCENTER;
                break;
            case 10:
                text = TextAlignEditor.ALIGN_TOPCENTER;
                break;
        }
        // Only the text is set for each cell. The selection and focus arguments are not used.
        this.setText(text);
        return this;
    }
}
