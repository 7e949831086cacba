package cif.baseutil.components;

import static cif.baseutil.components.SwingTestSupport.*;

import cif.baseutil.components.colorwidget.popup.ColorButton;
import cif.baseutil.components.colorwidget.popup.ColorPanel;
import cif.baseutil.components.colorwidget.popup.ColorPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Helpers for the widget tests on top of {@link SwingTestSupport}: popups, buttons and clicks.
 */
public final class WidgetTestSupport {

    private WidgetTestSupport() {
    }

    /** The first component of the type under the container that matches, or null. */
    public static <T extends Component> T first(Container root, Class<T> type, Predicate<T> match) {
        return find(root, type).stream().filter(match).findFirst().orElse(null);
    }

    /** The first showing component of the type in any window that matches, or null. */
    public static <T extends Component> T findShowing(Class<T> type, Predicate<T> match) {
        for (Window w : Window.getWindows()) {
            // Windows that are not showing are skipped, and so are hidden components inside
            // showing windows.
            T found = w.isShowing() ? first(w, type, c -> c.isShowing() && match.test(c)) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The showing button with this text, waited for. */
    public static AbstractButton button(String text) throws Exception {
        waitFor("button " + text, () -> findShowing(AbstractButton.class, b -> text.equals(b.getText())) != null);
        // The wait only proves the button appeared. The look-up is repeated on the event thread
        // and can be null if the button went away in between.
        return onEdt(() -> findShowing(AbstractButton.class, b -> text.equals(b.getText())));
    }

    /** Clicks the button on the EDT. */
    public static void click(AbstractButton button) throws Exception {
        onEdt(() -> button.doClick());
    }

    /** Clicks a button later on the EDT, for buttons that open a modal dialog. */
    public static void clickLater(AbstractButton button) {
        // invokeLater returns at once, so the test thread stays free while the modal dialog runs
        // its own event loop.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** A real mouse click at the centre of the component. */
    public static void robotClick(Component c) throws Exception {
        // Integer halves round down. A width of 25 gives an offset of 12.
        Point p = onEdt(() -> {
            Point s = c.getLocationOnScreen();
            return new Point(s.x + c.getWidth() / 2, s.y + c.getHeight() / 2);
        });
        // Robot needs a real display and cannot be created in headless mode.
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Returns only after the event queue has handled the press and release.
        robot.waitForIdle();
    }

    /** Waits for the colour popup and clicks its palette swatch of this colour. */
    public static void pickPaletteColor(Color color) throws Exception {
        waitFor("colour popup", () -> findShowing(ColorPanel.class, p -> true) != null);
        onEdt(() -> {
            // Throws a NullPointerException if no swatch has exactly this colour, alpha included.
            ColorButton swatch = findShowing(ColorButton.class, b -> b.getColor().equals(color));
            // The swatch is entered and then released with null events and no press.
            swatch.mouseEntered(null);
            swatch.mouseReleased(null);
        });
    }

    /** Shows the component at the top of a new frame, with a tall button below to click elsewhere. */
    public static JFrame showInFrame(Component c) throws Exception {
        JFrame frame = onEdt(() -> {
            JFrame f = new JFrame("test");
            f.add(c, BorderLayout.NORTH);
            f.add(new JButton("elsewhere"), BorderLayout.CENTER);
            f.setBounds(100, 100, 300, 500);
            f.setVisible(true);
            return f;
        });
        // Waiting for the frame to become active means later focus changes start from this frame.
        waitFor("frame", () -> c.isShowing() && frame.isActive());
        return frame;
    }

    /** Hides the shared colour popup and disposes every window. */
    public static void disposeAll() throws Exception {
        onEdt(() -> {
            // The popup is static, so it is hidden before every window is disposed.
            ColorPopup.hidden();
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
