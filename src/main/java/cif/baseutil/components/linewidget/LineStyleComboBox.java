/*
 * Presents the system line styles from the LineStyleConfig singleton as a combo box whose cells
 * show each style's id and a sample of its stroke. The model and the lookups share the same array,
 * so an index in the box maps straight to a style, and style ids are turned into indexes by linear
 * search. One renderer panel is reused for every cell: configuring it stores the style that its
 * paint method then draws.
 */
package cif.baseutil.components.linewidget;

import cif.baseutil.attribute.LineStyleConfig;
import cif.baseutil.attribute.LineStyleParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class LineStyleComboBox extends JComboBox<LineStyleParameter> {

    LineStyleParameter lineStyleParameters[] = LineStyleConfig.getInstance().getSystemLineStyleParameters();

    public LineStyleComboBox() {
        super();
        this.setModel(new DefaultComboBoxModel<LineStyleParameter>(lineStyleParameters));

        this.setRenderer(new LineComboBoxRenderer());

        setSelectedIndex(0);
    }

    /**
     * If several entries share the id the last one wins, and an unknown id falls back to the first
     * entry.
     */
    public void setSelectedStyle(final int style) {
        int selectedIndex = 0;
        for (int i = 0; i < lineStyleParameters.length; i++) {
            if (lineStyleParameters[i].getId() == style) {
                selectedIndex = i;
            }
        }
        setSelectedIndex(selectedIndex);
    }

    /**
     * Expects a selection: the constructor selects index 0 and setSelectedStyle always selects
     * some index.
     */
    public int getSelectedStyle() {
        int index = getSelectedIndex();
        return lineStyleParameters[index].getId();
    }

    class LineComboBoxRenderer extends JPanel implements ListCellRenderer {

        private LineStyleParameter currentLine = null;
        private Color lineColor = Color.BLACK;
        private Border border;                  // The border when selected.

        LineComboBoxRenderer() {
            border = BorderFactory.createLineBorder(Color.BLUE);
            // With no child components the gaps alone set the preferred size, so each cell is
            // about 20 pixels tall plus any border.
            setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            LineStyleParameter bs = (LineStyleParameter) value;

            currentLine = bs;

            setToolTipText(bs.getName());
            setBackground(Color.WHITE);

            if (isSelected) {
                setBorder(border);
            } else if (cellHasFocus) {
                setBorder(null);
            } else {
                setBorder(null);
            }

            // Reset on every call so each cell paints its sample in black.
            lineColor = Color.BLACK;

            return this;
        }

        @Override
        public void paint(Graphics g1) {
            super.paint(g1);

            Graphics2D g = (Graphics2D) g1;

            g.setColor(lineColor);
            g.setStroke(currentLine.getBasicStroke(2.0F));

            int width = getWidth();
            int height = getHeight();
            FontMetrics fm = getFontMetrics(g.getFont());

            // Integer arithmetic centres the digits vertically: height 30, ascent 12 and leading 0
            // give 15 + 6 - 0 - 1 = 20 as the baseline.
            float base = height / 2 + fm.getAscent() / 2 - fm.getLeading() - 1;

            g.drawString("" + currentLine.getId(), 10.0F, base);
            // style 2 draws no line
            if (currentLine.getId() != 2) {
                // The sample runs along the vertical middle from x 30, clear of the id text drawn
                // at x 10, to 20 pixels short of the right edge.
                g.drawLine(30, height / 2, width - 20, height / 2);
            }

        }
    }
}
