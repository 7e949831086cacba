/*
 * Runs shell commands through a ProcessHandler that writes into a JConsole shown in a frame, and
 * checks the console's text and colours. Each test gets a fresh frame and handler, and any process
 * is stopped afterwards. The console is read only on the event thread. Output arrives
 * asynchronously, so every check polls the text for up to ten seconds.
 */
package cif.baseutil.components;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessHandlerTest {

    private JFrame frame;
    private JConsole console;
    private ProcessHandler handler;

    @BeforeEach
    void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            console = new JConsole();
            frame = new JFrame();
            frame.add(new JScrollPane(console));
            frame.setSize(500, 300);
            frame.setVisible(true);
        });
        handler = new ProcessHandler(console);
    }

    @AfterEach
    void hide() throws Exception {
        handler.stopProcess();
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private String text() {
        String[] text = new String[1];
        try {
            SwingUtilities.invokeAndWait(() -> text[0] = console.getText());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return text[0];
    }

    private int count(String part) {
        // Counts the matches of part, which is taken as a regular expression; the limit of -1
        // keeps trailing empty pieces, so a match at the very end still counts.
        return text().split(part, -1).length - 1;
    }

    private void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        // The final check runs once more and, on failure, reports the whole console text.
        assertTrue(condition.getAsBoolean(), this::text);
    }

    private boolean shows(String part) {
        return text().contains(part);
    }

    private Color colourOf(String part) throws Exception {
        Color[] colour = new Color[1];
        SwingUtilities.invokeAndWait(() -> {
            StyledDocument document = console.getStyledDocument();
            // Takes the colour of the first character of the first occurrence only, so each
            // checked text must first appear where it carries the expected style.
            colour[0] = StyleConstants.getForeground(document.getCharacterElement(console.getText().indexOf(part)).getAttributes());
        });
        return colour[0];
    }

    @Test
    void printsNotesOutputErrorsAndExitCodeInTheirColours() throws Exception {
        handler.setProcessTitle("colours");
        // The script writes one line to standard output, one to standard error and ends with code
        // 3, so each of the three can be told apart by its colour.
        handler.startProcess(new String[]{"sh", "-c", "echo out; echo err >&2; exit 3"});
        waitUntil(() -> shows("exit code 3"));
        assertEquals(Color.blue, colourOf("Title: colours"));
        assertEquals(Color.black, colourOf("out\n"));
        assertEquals(Color.red, colourOf("err\n"));
        assertEquals(Color.blue, colourOf("exit code 3"));
        SwingUtilities.invokeAndWait(() -> assertEquals(console.getDocument().getLength(), console.getCaretPosition()));
    }

    @Test
    void restartRunsTheLastCommandAgainAndStopEndsIt(@TempDir File dir) throws Exception {
        handler.setProcessTitle("restart");
        handler.startProcess("echo again");
        waitUntil(() -> shows("exit code 0"));
        handler.restartProcess();
        // Restarting without a new command reruns the last one, so the output line now appears
        // twice.
        waitUntil(() -> count("\nagain\n") == 2);

        // The first run ignores the stop and ends a second later; its worker must tell its own exit
        // and leave the run that replaced it alone.
        handler.startProcess(new String[]{"sh", "-c",
            "if [ -e ran ]; then exec sleep 30; fi; trap '' TERM; touch ran; echo waiting; sleep 1"}, null, dir);
        waitUntil(() -> shows("waiting\n"));
        Thread.sleep(100);
        Process first = handler.getProcess();
        handler.restartProcess();
        // Three 'exit code 0' notes: the two echo runs and the first script run after its
        // one-second sleep; the second run finds the file 'ran' and sleeps for 30 seconds.
        waitUntil(() -> count("exit code 0") == 3 && handler.getProcess() != null);
        Process second = handler.getProcess();
        // The replacement must be a different process and still alive, so the first run's exit
        // neither ended nor cleared it.
        assertTrue(second != first && second.isAlive());
        handler.stopProcess();
        // Stopping must end the 30-second sleep within five seconds, after which the console
        // reports the stop.
        assertTrue(second.waitFor(5, TimeUnit.SECONDS));
        waitUntil(() -> shows("The process was stopped."));
    }
}
