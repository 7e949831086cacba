/*
 * Builds a process module tree with one heading, two links under it and one link under the second
 * link, then shows it in a frame. The tests check row layout, the painted connectors, growth of
 * the view when rows are added later, and how link presses and selection by command notify the
 * listener and mark the current link. The listener's return value says whether a switch succeeded,
 * and the press test asserts that a refused switch leaves the previous link marked.
 */
package cif.baseutil.components.processmoduletree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.mouse;
import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rows: heading Wells, its links Load and Edit, and Edit's link Curves.
 */
class ProcessModuleTreePanelTest {

    private JFrame frame;
    private ProcessModuleTreePanel tree;
    private Component wells, load, edit, curves;
    /**
     * Every command the tree sends to the listener, in order, including refused ones.
     */
    private final List<String> commands = new ArrayList<>();

    @BeforeEach
    void show() throws Exception {
        onEdt(() -> {
            tree = new ProcessModuleTreePanel();
            // every switch succeeds but the one to "edit"
            tree.addTreeModelNotifyListener(command -> commands.add(command) && !command.equals("edit"));
            // A null parent puts the node at the top level, as its 10-pixel indent in the bounds
            // test shows.
            ProcessModuleTreeNode heading = tree.addLabelNode(null, null, "Wells", "wells");
            load = tree.addLinkLabelNode(heading, null, "Load", "load a well", "load").getComponent();
            ProcessModuleTreeNode editNode = tree.addLinkLabelNode(heading, null, "Edit", "edit a well", "edit");
            edit = editNode.getComponent();
            curves = tree.addLinkLabelNode(editNode, null, "Curves", "curves", "curves").getComponent();
            wells = heading.getComponent();
            frame = new JFrame();
            frame.add(tree);
            frame.setBounds(100, 100, 300, 200);
            frame.setVisible(true);
        });
        // Curves, the fourth row, reaches y 85 only once all rows are placed, so this marks the
        // end of layout.
        waitFor("layout", () -> curves.getY() == 85);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    /** Gray pixels of the tree's view from (x1, y1) to (x2, y2), both inclusive. */
    private static int gray(BufferedImage image, int x1, int y1, int x2, int y2) {
        // Counts exact matches with Color.GRAY only, so other shades are not counted.
        int count = 0;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                count += image.getRGB(x, y) == Color.GRAY.getRGB() ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    void headingAndLinkNodesWithTheirConnectors() throws Exception {
        assertInstanceOf(TitleLabel.class, wells);
        // Rows are 20 high and start 25 apart (10, 35, 60, 85), and each level of nesting indents
        // 15 pixels from x 10: Wells at 10, Load and Edit at 25, Curves at 40.
        assertEquals(new Rectangle(10, 10, 200, 20), wells.getBounds());
        assertEquals(new Rectangle(25, 35, 200, 20), load.getBounds());
        assertEquals(new Rectangle(25, 60, 200, 20), edit.getBounds());
        assertEquals(new Rectangle(40, 85, 200, 20), curves.getBounds());
        BufferedImage image = onEdt(() -> {
            // Paints the scroll pane's view rather than the panel, so image coordinates match the
            // row bounds above.
            Component view = tree.getViewport().getView();
            BufferedImage painted = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = painted.createGraphics();
            view.paint(g);
            g.dispose();
            return painted;
        });
        // Wells down to Edit's row and across to Load and Edit; Edit down and across to Curves
        assertTrue(gray(image, 18, 31, 18, 69) > 10);
        // Wells' vertical line at x 18 runs from just below its row (y 31) into Edit's row;
        // nothing is drawn on that column below y 72 because Edit is the last child.
        assertEquals(0, gray(image, 18, 72, 18, 110));
        // The horizontal stubs at y 45 and 70 are the middles of Load (35 + 10) and Edit (60 +
        // 10), drawn from x 19 up to 24, just short of the links at x 25.
        assertTrue(gray(image, 19, 45, 24, 45) > 1 && gray(image, 19, 70, 24, 70) > 1);
        // Edit's own connector runs at x 33 down to y 94, then across at Curves' middle, y 95, to
        // x 39, just before Curves starts at 40.
        assertTrue(gray(image, 33, 81, 33, 94) > 3 && gray(image, 34, 95, 39, 95) > 1);
    }

    @Test
    void nodesAddedWhileShownCanBeScrolledTo() throws Exception {
        Component last = onEdt(() -> {
            Component added = null;
            for (int i = 0; i < 8; i++) {
                // Eight more top-level links are added after the frame is already showing.
                added = tree.addLinkLabelNode(null, null, "Row " + i, "row", "row" + i).getComponent();
            }
            tree.repaint();
            return added;
        });
        waitFor("new rows placed", () -> last.getY() > 0);
        // The view must grow to cover the last added row; otherwise the scroll pane could not
        // scroll to it.
        waitFor("the view as tall as its rows", () -> tree.getViewport().getView().getHeight() >= last.getY() + last.getHeight());
    }

    @Test
    void pressingOrSelectingALinkTellsTheListenersAndMarksIt() throws Exception {
        onEdt(() -> mouse(load, MouseEvent.MOUSE_PRESSED, 5, 5));
        // A successful press marks the link red.
        assertEquals(Color.RED, load.getForeground());
        onEdt(() -> mouse(edit, MouseEvent.MOUSE_PRESSED, 5, 5));
        // The listener refuses "edit", so Load keeps its mark and Edit is not marked.
        assertEquals(Color.RED, load.getForeground());
        assertNotEquals(Color.RED, edit.getForeground());
        onEdt(() -> tree.setLinkLableSelected("curves"));
        // Selecting by command marks Curves and turns Load back to black.
        assertEquals(Color.RED, curves.getForeground());
        assertEquals(Color.BLACK, load.getForeground());
        // All three commands reached the listener, including the refused one, and selecting by
        // command notifies just as a press does.
        assertEquals(List.of("load", "edit", "curves"), commands);
    }
}
