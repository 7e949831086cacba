/*
 * Tests for InvalidValueWidget. One checks which strings setInvalidValues keeps. The other checks
 * that the buttons of its popup InputValuePanel append preset values, and that the '<' and '>'
 * buttons prompt for a number and append it with that sign. Every window is disposed after each
 * test.
 */
package cif.baseutil.components.invalidvaluewidget;

import static cif.baseutil.components.SwingTestSupport.*;
import static cif.baseutil.components.WidgetTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import cif.baseutil.components.QuickOptionDialog;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InvalidValueWidgetTest {

    @AfterEach
    void tearDown() throws Exception {
        disposeAll();
    }

    @Test
    void keepsOnlyNumbersWithAnOptionalSign() throws Exception {
        InvalidValueWidget widget = onEdt(() -> new InvalidValueWidget());
        onEdt(() -> widget.setInvalidValues(new String[]{"1", "abc", " >2 ", "<-3.5", "", "<<3", "1e3"}));
        // " >2 " is trimmed to ">2". The entries "abc", the empty string and "<<3" are dropped.
        assertArrayEquals(new String[]{"1", ">2", "<-3.5", "1e3"}, onEdt(widget::getInvalidValues));
    }

    /** Types the number into the input dialog that the sign button opened, once it has the focus, and confirms it. */
    private static void answer(String number) throws Exception {
        // The prompt's window must be active so the answer goes to it.
        waitFor("number prompt", () -> findShowing(JOptionPane.class, p -> SwingUtilities.getWindowAncestor(p).isActive()) != null);
        onEdt(() -> {
            JOptionPane prompt = findShowing(JOptionPane.class, p -> true);
            first(prompt, JTextField.class, f -> true).setText(number);
            // showInputDialog returns the pane's input value once its value is set and the dialog
            // closes, so both properties are set.
            prompt.setInputValue(number);
            prompt.setValue(JOptionPane.OK_OPTION);
        });
    }

    @Test
    void panelButtonsAppendNullValuesAndTypedBounds() throws Exception {
        InvalidValueWidget widget = onEdt(() -> new InvalidValueWidget());
        // The list starts with "7", and each preset button appends its own value.
        onEdt(() -> widget.setInvalidValues(new String[]{"7"}));
        showInFrame(widget);
        click(button("..."));
        waitFor("active panel", () -> findShowing(InputValuePanel.class, p -> SwingUtilities.getWindowAncestor(p).isActive()) != null);
        for (String value : new String[]{"-128", "-32767", "-99999"}) {
            click(button(value));
        }
        // The sign buttons open a modal prompt, so they are clicked without waiting.
        clickLater(button("<"));
        answer(" 5 ");
        waitFor("<5", () -> widget.getInvalidValues().length == 5);
        assertTrue(onEdt(() -> findShowing(InputValuePanel.class, p -> true).getTopLevelAncestor()
                instanceof QuickOptionDialog), "the panel stays up after the prompt");
        clickLater(button(">"));
        // The non-number "x" adds nothing, so the count goes from 5 to 6 only after "2.5" is
        // entered.
        answer("x");
        clickLater(button(">"));
        answer("2.5");
        waitFor(">2.5", () -> widget.getInvalidValues().length == 6);
        assertArrayEquals(new String[]{"7", "-128", "-32767", "-99999", "<5", ">2.5"}, onEdt(widget::getInvalidValues));
    }
}
