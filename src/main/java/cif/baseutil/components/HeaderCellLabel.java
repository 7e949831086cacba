package cif.baseutil.components;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A cell of a Header: an opaque label in the table header's font and colours, with its text
 * centred and grid lines of the given widths on its four sides.
 */
public class HeaderCellLabel extends JLabel {

    public HeaderCellLabel(String text, int top, int left, int bottom, int right) {
        super(text, JLabel.CENTER);
        // Opaque, so the header background fills the whole cell.
        setOpaque(true);
        setFont(UIManager.getFont("TableHeader.font"));
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setBackground(UIManager.getColor("TableHeader.background"));
        // A width of 0 leaves that side without a grid line, so neighbouring cells can avoid
        // doubled lines.
        setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, UIManager.getColor("Table.gridColor")));
    }
}
