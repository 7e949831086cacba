package cif.baseutil.components.multilineinputfield;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static cif.baseutil.components.SwingTestSupport.find;
import static cif.baseutil.components.SwingTestSupport.mouse;
import static cif.baseutil.components.SwingTestSupport.onEdt;
import static cif.baseutil.components.SwingTestSupport.showingWindows;
import static cif.baseutil.components.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

class MultilineInputTextFieldTest {

    private JFrame frame;
    private final StringBuilder typed = new StringBuilder();
    private final KeyAdapter recorder = new KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
            typed.append(e.getKeyChar());
        }
    };

    /** Shows the field above a plain text field. */
    private JTextField show(MultilineInputTextField field) throws Exception {
        JTextField other = onEdt(() -> {
            JTextField o = new JTextField();
            frame = new JFrame();
            frame.add(field, BorderLayout.NORTH);
            frame.add(o, BorderLayout.SOUTH);
            frame.setBounds(200, 200, 300, 120);
            frame.setVisible(true);
            return o;
        });
        waitFor("frame", () -> field.isShowing() && other.isShowing());
        return other;
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    private static FieldEditor editor() throws Exception {
        waitFor("editor", () -> !showingWindows(FieldEditor.class).isEmpty());
        return onEdt(() -> showingWindows(FieldEditor.class).get(0));
    }

    private static void click(Robot robot, Component component) throws Exception {
        Point at = onEdt(() -> component.getLocationOnScreen());
        robot.mouseMove(at.x + 5, at.y + 5);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    @Test
    void clickOpensTheEditorAndTypedLinesComeBackOnFocusLoss() throws Exception {
        MultilineInputTextField field = onEdt(() -> {
            MultilineInputTextField f = new MultilineInputTextField();
            f.setText("one");
            return f;
        });
        JTextField other = show(field);
        onEdt(() -> { field.addKeyListener(recorder); });
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        click(robot, field);
        FieldEditor editor = editor();
        Rectangle fieldBounds = onEdt(() -> new Rectangle(field.getLocationOnScreen(), field.getSize()));
        // twice the field's height, but at least the editor's minimum of 40
        assertEquals(new Rectangle(fieldBounds.x, fieldBounds.y - fieldBounds.height / 2, fieldBounds.width,
                Math.max(fieldBounds.height * 2, 40)), onEdt(() -> editor.getBounds()));
        JTextArea area = onEdt(() -> find(editor.getContentPane(), JTextArea.class).get(0));
        waitFor("editor focus", area::isFocusOwner);
        for (int key : new int[]{KeyEvent.VK_ENTER, KeyEvent.VK_T, KeyEvent.VK_W, KeyEvent.VK_O}) {
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        waitFor("typed keys", () -> typed.toString().endsWith("two"));
        click(robot, other);
        waitFor("text back in the field", () -> "one\\ntwo".equals(field.getText()) && !editor.isShowing());
    }

    @Test
    void keyListenerAddedBeforeTheFieldIsInAWindowSeesTheKeys() throws Exception {
        MultilineInputTextField field = onEdt(() -> {
            MultilineInputTextField f = new MultilineInputTextField();
            f.addKeyListener(recorder);
            return f;
        });
        show(field);
        onEdt(() -> mouse(field, MouseEvent.MOUSE_CLICKED, 5, 5));
        FieldEditor editor = editor();
        onEdt(() -> {
            JTextArea area = find(editor.getContentPane(), JTextArea.class).get(0);
            area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
        });
        assertEquals("x", typed.toString());
    }
}
