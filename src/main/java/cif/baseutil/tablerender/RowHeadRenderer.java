/*
 * Draws each row-header cell as a single reused label styled like the table's header, with the
 * cell's value as text. On every call it picks the background again: a fixed orange when the
 * table's model is a DataGridModel that reports the list index as coloured, else the header's own
 * background.
 */
package cif.baseutil.tablerender;

import cif.baseutil.components.datagrid.DataGridModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Renders the row numbers of a table's row header (a JList) in the style of the table's
 * header; rows that a {@code DataGridModel} reports coloured are marked.
 */
public class RowHeadRenderer extends JLabel implements ListCellRenderer {

    private static final Color COLORED_ROW_BACKGROUND = new Color(255, 200, 120);

    /**
     * Read on every render, so a model set on the table later is still checked.
     */
    private final JTable table;

    public RowHeadRenderer(JTable table) {
        this.table = table;
        JTableHeader header = table.getTableHeader();
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(CENTER);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        setText(value == null ? "" : value.toString());
        // The list index is used as the model row index as it stands.
        boolean colored = table.getModel() instanceof DataGridModel
                && ((DataGridModel) table.getModel()).isRowColored(index);
        // The one label is reused for every row, so the background must be reset here, or a
        // coloured row's orange would carry over to later rows.
        setBackground(colored ? COLORED_ROW_BACKGROUND : table.getTableHeader().getBackground());
        return this;
    }
}
