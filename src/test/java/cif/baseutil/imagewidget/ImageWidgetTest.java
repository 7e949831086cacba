/*
 * Drives ImageWidget on the Swing event thread with synthetic mouse, wheel and key events, then
 * checks point data, listener events and painted pixels. Before each test, show writes a 200x100
 * red PNG, places the widget at 400x400 in a null-layout frame, loads the file and adds group 0
 * with a green 8x8 image drawn at its points. Points are kept in image pixels: at the fitted scale
 * 2, image = (viewX / 2, (viewY - 100) / 2), so view (200,200) is pixel (100,50). Listener events
 * are recorded as strings and compared as one ordered list.
 */
package cif.baseutil.imagewidget;

import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.showingWindows;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A 200x100 image in a 400x400 widget is fitted at scale 2 with its top at view y 100.
 */
class ImageWidgetTest {

    private JFrame frame;
    private ImageWidget widget;
    /**
     * Filled by the listeners added in listen, in the order the widget fires them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Lets test lambdas throw checked exceptions, which Runnable cannot.
     */
    interface Job {
        void run() throws Exception;
    }

    /**
     * Runs the job on the event thread and waits for it. A checked exception is wrapped so
     * invokeAndWait rethrows it and fails the test; assertion errors propagate the same way.
     */
    static void edt(Job job) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static BufferedImage filled(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    @BeforeEach
    void show(@TempDir Path dir) throws Exception {
        File png = dir.resolve("red.png").toFile();
        ImageIO.write(filled(200, 100, Color.RED), "png", png);
        edt(() -> {
            widget = new ImageWidget();
            JPanel panel = new JPanel(null);
            panel.add(widget);
            widget.setBounds(0, 0, 400, 400);
            frame = new JFrame();
            frame.setContentPane(panel);
            frame.setSize(420, 440);
            frame.setVisible(true);
            widget.setImageFile(png);
            // Points added by later calls go to this group, index 0.
            widget.addGroup(filled(8, 8, Color.GREEN), 4, 4, 6);
        });
        // Queues an empty task so layout and painting posted while the frame opened and the image
        // loaded run before the test starts.
        edt(() -> { });
    }

    @AfterEach
    void hide() throws Exception {
        edt(() -> frame.dispose());
    }

    /**
     * Only drags carry BUTTON1_DOWN_MASK, as a real drag would; every event reports button 1 and
     * click count 1.
     */
    private void mouse(int id, int x, int y) {
        widget.dispatchEvent(new MouseEvent(widget, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Press, release and click in that order, as a real click produces them.
     */
    private void click(int x, int y) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    /**
     * Calls the widget's first key listener directly, so the Ctrl state changes without the widget
     * needing keyboard focus.
     */
    private void ctrl(boolean down) {
        KeyEvent key = new KeyEvent(widget, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED);
        if (down) {
            widget.getKeyListeners()[0].keyPressed(key);
        } else {
            widget.getKeyListeners()[0].keyReleased(key);
        }
    }

    private void listen() {
        widget.addPointPickedListener(e -> events.add("picked " + at(e)));
        widget.addPointSelectedListener(e -> events.add("selected " + at(e)));
        widget.addPointMovingListener(e -> events.add("moving " + at(e)));
        widget.addPointRectSelectedListener(e -> events.add("rect"));
        widget.addPointRemovedListener(e -> events.add("removed " + at(e)));
    }

    /**
     * Formats an event as "group/point x,y", with coordinates in image pixels.
     */
    private static String at(PointActionEvent e) {
        return e.getGroupIndex() + "/" + e.getPointIndex() + " " + e.getPointX() + "," + e.getPointY();
    }

    /**
     * The first two clicks pick new points at pixels (100,50) and (50,25). A click on an existing
     * point selects it instead of adding one, and with Ctrl held the second point joins the
     * selection. The drag of (20,10) view pixels moves point 0 by (10,5) to (110,55); point 1
     * stays at (50,25) even though it is selected. The rectangle from view (90,140) to (110,160)
     * spans pixels (45,20) to (55,30), which holds point 1 but not point 0.
     */
    @Test
    void picksSelectsMovesAndRemovesPoints() throws Exception {
        edt(() -> {
            listen();
            widget.intoPickingPointState();
            click(200, 200);
            click(100, 150);
            click(200, 200);
            ctrl(true);
            click(100, 150);
            ctrl(false);
            assertTrue(widget.isPointSelected(0, 0) && widget.isPointSelected(0, 1));
            mouse(MouseEvent.MOUSE_PRESSED, 200, 200);
            mouse(MouseEvent.MOUSE_DRAGGED, 220, 210);
            mouse(MouseEvent.MOUSE_RELEASED, 220, 210);
            assertEquals(110.0, widget.getPointX(0, 0));

            widget.clearSelection();
            widget.intoRectSelectingState();
            mouse(MouseEvent.MOUSE_PRESSED, 90, 140);
            mouse(MouseEvent.MOUSE_DRAGGED, 110, 160);
            mouse(MouseEvent.MOUSE_RELEASED, 110, 160);
            assertTrue(widget.isPointSelected(0, 1) && !widget.isPointSelected(0, 0));

            widget.intoRemovingPointState();
            click(100, 150);
            assertEquals(1, widget.getPointCount(0));
        });
        assertEquals(List.of("picked 0/0 100.0,50.0", "picked 0/1 50.0,25.0", "selected 0/0 100.0,50.0",
                "selected 0/1 50.0,25.0", "moving 0/0 110.0,55.0", "selected 0/1 50.0,25.0", "rect",
                "removed 0/1 50.0,25.0"), events);
    }

    /**
     * Five wheel units at view (200,200) zoom around that spot, so the same click still lands near
     * pixel (100,50). The left edge now maps to about x 39.2 instead of 0, which shows the view is
     * magnified. After fitScreen, view x 0 maps to pixel 0 again. The crop drops the point at x 5
     * and moves the kept point from x 55 to x 50 with y unchanged, so points stay on their pixels
     * in the cropped image.
     */
    @Test
    void zoomAndCropKeepPointsOnTheirPixels() throws Exception {
        edt(() -> {
            listen();
            widget.intoPickingPointState();
            widget.dispatchEvent(new MouseWheelEvent(widget, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                    200, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 5));
            click(200, 200);
            click(0, 200);
            assertEquals(100, widget.getPointX(0, 0), 0.5);
            assertEquals(50, widget.getPointY(0, 0), 0.5);
            assertEquals(39.2, widget.getPointX(0, 1), 0.5);
            widget.fitScreen();
            click(0, 200);
            assertEquals(0.0, widget.getPointX(0, 2));

            widget.removeAllPoints();
            widget.addPoint(0, 5, 50, "cut");
            widget.addPoint(0, 55, 50, "kept");
            widget.intoCroppingState();
            widget.crop();
        });
        assertEquals(1, widget.getPointCount(0));
        assertEquals("kept", widget.getPointValue(0, 0));
        assertEquals(50.0, widget.getPointX(0, 0));
        assertEquals(50.0, widget.getPointY(0, 0));
    }

    @Test
    void overviewShowsTheCroppedImage() throws Exception {
        // A red image with a 10-pixel blue band at its left edge, which the crops cut away.
        BufferedImage image = filled(200, 100, Color.RED);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 10, 100);
        g.dispose();
        BufferedImage shot = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            widget.setImage(image);
            // The overview is painted while panning, before and after a crop that cuts the blue band.
            for (int pass = 0; pass < 2; pass++) {
                widget.dispatchEvent(new MouseWheelEvent(widget, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                        200, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 5));
                mouse(MouseEvent.MOUSE_PRESSED, 200, 200);
                mouse(MouseEvent.MOUSE_DRAGGED, 0, 200);
                // Painted mid-drag, while the pan is in progress. shot keeps the second pass's
                // painting, so the red sample below shows the overview drawn from the cropped
                // image, without the blue band.
                widget.paint(shot.createGraphics());
                mouse(MouseEvent.MOUSE_RELEASED, 0, 200);
                widget.intoCroppingState();
                widget.crop();
            }
        });
        assertEquals(Color.RED.getRGB(), shot.getRGB(236, 352));
    }

    /**
     * After a 90° turn the image is 100x200, fitted at scale 2 to 200x400 with its left edge at
     * view x 100. View (200,30) falls on the image (red) and (50,200) falls left of it (white
     * background). Pixel (50,50) maps to view (200,100), where the green point image is drawn.
     */
    @Test
    void rotatedImageIsPaintedInItsNewShape() throws Exception {
        BufferedImage shot = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            widget.rotateImage(90);
            widget.addPoint(0, 50, 50, null);
            Graphics2D g = shot.createGraphics();
            widget.paint(g);
            g.dispose();
        });
        assertEquals(100, widget.getImage().getWidth());
        assertEquals(Color.RED.getRGB(), shot.getRGB(200, 30));
        assertEquals(Color.WHITE.getRGB(), shot.getRGB(50, 200));
        assertEquals(Color.GREEN.getRGB(), shot.getRGB(200, 100));
    }

    /**
     * The points sit at view (10,180) and (60,180). The rectangle, dragged to x -40, spans pixels
     * x -20 to 10 and y 25 to 75, so it holds point 0 but not point 1. The check runs while the
     * button is still down, without a release.
     */
    @Test
    void selectionDraggedPastTheLeftEdgeKeepsItsSpan() throws Exception {
        edt(() -> {
            widget.addPoint(0, 5, 40, null);
            widget.addPoint(0, 30, 40, null);
            widget.intoRectSelectingState();
            mouse(MouseEvent.MOUSE_PRESSED, 20, 150);
            mouse(MouseEvent.MOUSE_DRAGGED, -40, 250);
        });
        assertTrue(widget.isPointSelected(0, 0));
        assertFalse(widget.isPointSelected(0, 1));
    }

    /**
     * A negative angle still swaps the sides of the 200x100 image.
     */
    @Test
    void negativeAngleTurnsTheOtherWay() throws Exception {
        edt(() -> widget.rotateImage(-90));
        assertEquals(100, widget.getImage().getWidth());
        assertEquals(200, widget.getImage().getHeight());
    }

    /**
     * At 100° the canvas grows to hold the turned image and is taller than it is wide.
     */
    @Test
    void angleJustPastAQuarterTurnGivesAnUprightCanvas() throws Exception {
        edt(() -> widget.rotateImage(100));
        assertEquals(132, widget.getImage().getWidth());
        assertEquals(214, widget.getImage().getHeight());
    }

    /**
     * A grey image with an alpha channel must pass through a crop with its default region, keeping
     * width 200.
     */
    @Test
    void greyImageWithAlphaIsCropped() throws Exception {
        ColorModel grey = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        BufferedImage image = new BufferedImage(grey, grey.createCompatibleWritableRaster(200, 100), false, null);
        edt(() -> {
            widget.setImage(image);
            widget.intoCroppingState();
            widget.crop();
        });
        assertEquals(200, widget.getImage().getWidth());
    }

    /**
     * The click adds a fourth point, so removing every point valued "a" leaves 2 of 4.
     */
    @Test
    void pointsApiRemovesEveryPointWithTheValue() throws Exception {
        edt(() -> {
            widget.addPoint(0, 1, 2, "a");
            widget.addPoint(0, 3, 4, "a");
            widget.addPoint(0, 5, 6, "b");
            widget.intoPickingPointState();
            click(200, 200);
            widget.removePoint(0, "a");
            assertEquals(2, widget.getPointCount(0));
        });
    }

    /**
     * invokeLater keeps the test thread free while the message dialog is open, so it can find the
     * dialog and dispose it. A file that is not an image must also clear the red image loaded by
     * show.
     */
    @Test
    void fileThatIsNoImageShowsTheMessage(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("no.png"), "no image").toFile();
        SwingUtilities.invokeLater(() -> widget.setImageFile(file));
        waitFor("message", () -> !showingWindows(JDialog.class).isEmpty());
        JDialog shown = onEdt(() -> showingWindows(JDialog.class).get(0));
        Object message = ((JOptionPane) shown.getContentPane().getComponent(0)).getMessage();
        edt(() -> shown.dispose());
        assertEquals(ResourceBundle.getBundle("cif/baseutil/imagewidget/Bundle").getString("ImageWidget.setImageFileError"), message);
        assertNull(widget.getImage());
    }
}
