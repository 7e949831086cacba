/*
 * Edits a cell's text in a text area wrapped at word boundaries and shown inside a scroll pane;
 * editing starts by loading the value as text and ends by returning the typed text as a String.
 */
package cif.baseutil.components.propertysheet.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * Multi-line text editor, for the 100-pixel rows of multi-line text properties.
 */
public class TextAreaEditor extends AbstractCellEditor implements TableCellEditor {

    private final JTextArea textArea = new JTextArea();

    private final JScrollPane scrollPane = new JScrollPane(textArea);

    public TextAreaEditor() {
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    @Override
    public Object getCellEditorValue() {
        return textArea.getText();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // A null value opens an empty area, not the text "null".
        textArea.setText(value == null ? "" : value.toString());
        return scrollPane;
    }
}
