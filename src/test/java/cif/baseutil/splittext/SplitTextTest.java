/*
 * Checks SplitTextWrapper on a small text file and SplitTextFullPanel's preview built over it. The
 * wrapper is fed GBK bytes and UTF-8, UTF-16LE and UTF-16BE bytes that each start with a byte
 * order mark. It then reports line counts, longest line and random line reads, turns the chosen
 * separators into a regex and splits with it. The panel test clicks separator buttons on the event
 * thread and reads back the padded preview and the ruler's width. Each wrapper is written into a
 * fresh temporary directory and closed with closeAll when done.
 */
package cif.baseutil.splittext;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SplitTextTest {

    /**
     * Five lines, one of them blank after the CRLF title line, so four count; both tab lines are
     * 11 characters long.
     */
    private static final String TEXT = "Well A\r\n\r\nDEPTH\tGR,SP\n100.0\t20,30\n100.5\t21,31";

    @TempDir
    Path dir;

    /**
     * Line counts and reads work right after setTextFile, with no separate scan call.
     */
    private SplitTextWrapper wrapper(String name, byte[] bytes) throws Exception {
        Path file = dir.resolve(name);
        Files.write(file, bytes);
        SplitTextWrapper wrapper = new SplitTextWrapper();
        wrapper.setTextFile(file.toFile());
        return wrapper;
    }

    /**
     * Prepends a byte order mark to already encoded text.
     */
    private static byte[] concat(byte[] bom, byte[] text) {
        byte[] all = new byte[bom.length + text.length];
        System.arraycopy(bom, 0, all, 0, bom.length);
        System.arraycopy(text, 0, all, bom.length, text.length);
        return all;
    }

    @Test
    void wrapperReadsLinesInEachEncoding() throws Exception {
        // One file without a mark in GBK, then UTF-8, UTF-16LE and UTF-16BE, each behind its own
        // byte order mark.
        byte[][] files = {
            TEXT.replace("Well A", "井 A").getBytes(Charset.forName("GBK")),
            concat(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, TEXT.replace("Well A", "井 A").getBytes(StandardCharsets.UTF_8)),
            concat(new byte[]{(byte) 0xFF, (byte) 0xFE}, TEXT.replace("Well A", "井 A").getBytes(StandardCharsets.UTF_16LE)),
            concat(new byte[]{(byte) 0xFE, (byte) 0xFF}, TEXT.replace("Well A", "井 A").getBytes(StandardCharsets.UTF_16BE)),
        };
        for (byte[] bytes : files) {
            SplitTextWrapper wrapper = wrapper("t.txt", bytes);
            // Blank lines are not counted.
            assertEquals(4, wrapper.getTextLineCount());
            // "DEPTH\tGR,SP" and "100.5\t21,31" both have 11 characters, with the tab counted as
            // one.
            assertEquals(11, wrapper.getMaxLineCharCount());
            assertEquals("井 A", wrapper.readLineRandomly(0));
            // Indexes skip the blank line, so index 3 is the last data row and index 1 the header.
            assertEquals("100.5\t21,31", wrapper.readLineRandomly(3));
            assertEquals("DEPTH\tGR,SP", wrapper.readLineRandomly(1));
            // An index past the four counted lines gives null rather than an exception.
            assertNull(wrapper.readLineRandomly(4));
            // The first numeric row is index 2 for readLineRandomly; this call gives 3 for it.
            assertEquals(3, wrapper.findPossibleDataLine());
            wrapper.closeAll();
        }
    }

    @Test
    void aSecondScanStartsAtTheTop() throws Exception {
        SplitTextWrapper wrapper = wrapper("t.txt", TEXT.getBytes(Charset.forName("GBK")));
        assertEquals("100.0\t20,30", wrapper.readLineRandomly(2));
        wrapper.scanFile();
        assertEquals(4, wrapper.getTextLineCount());
        assertEquals("Well A", wrapper.readLineRandomly(0));
        wrapper.closeAll();
    }

    @Test
    void theLongestLineMayBeTheLastBeforeANewline() throws Exception {
        // The longest line is followed only by the final newline, and it still counts as 4.
        SplitTextWrapper wrapper = wrapper("t.txt", "ab\nabcd\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(4, wrapper.getMaxLineCharCount());
        wrapper.closeAll();
    }

    @Test
    void separatorsMakeTheRegex() throws Exception {
        SplitTextWrapper wrapper = wrapper("t.txt", TEXT.getBytes(StandardCharsets.US_ASCII));
        // With no separator chosen there is no regex, and split returns the whole line as one
        // field.
        assertNull(wrapper.getRegex());
        assertArrayEquals(new String[]{"a\tb;c"}, wrapper.split("a\tb;c"));
        wrapper.setDevidedByTab(true);
        wrapper.setDevidedBySemicolon(true);
        // Merging separators is on at first, so the class is followed by + and runs of tabs and
        // semicolons count as one.
        assertEquals("[\t;]+", wrapper.getRegex());
        assertArrayEquals(new String[]{"a", "b", "c"}, wrapper.split("a\t\tb;c"));
        // With merging off the + is dropped, so two tabs in a row leave an empty field between a
        // and b.
        wrapper.setMoreSeparatorsAsOne(false);
        wrapper.setDevidedByOther("|");
        assertEquals("[\t;|]", wrapper.getRegex());
        assertArrayEquals(new String[]{"a", "", "b", "c"}, wrapper.split("a\t\tb|c"));
        // Signs, decimal points, commas, tabs and spaces are allowed, but an exponent letter makes
        // a line non-numeric.
        assertTrue(SplitTextWrapper.isNumberLine("1.5, -2\t+3"));
        assertFalse(SplitTextWrapper.isNumberLine("1e5"));
        wrapper.closeAll();
    }

    @Test
    void previewShowsAlignedColumnsUnderTheRuler() throws Exception {
        SplitTextWrapper wrapper = wrapper("t.txt", TEXT.getBytes(Charset.forName("GBK")));
        // One-element arrays let the event-thread lambdas hand the frame and panel back to later
        // steps.
        JFrame[] frame = new JFrame[1];
        SplitTextFullPanel[] panel = new SplitTextFullPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new SplitTextFullPanel(wrapper);
            // Shown before the panel is laid out, when no line fits its text area yet.
            assertTrue(panel[0].viewText());
            frame[0] = new JFrame();
            frame[0].add(panel[0]);
            frame[0].setSize(700, 400);
            frame[0].setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> {
            // The two clicks give a class of tab and comma with no +, so each separator splits on
            // its own.
            button(panel[0], "Tab").doClick();
            button(panel[0], "Comma").doClick();
            // Row 3 is lines[2] below, the first data row, so the title and header lines above it
            // stay unsplit.
            panel[0].setDataStartRow(3);
            assertEquals("[\t,]", panel[0].getRegRex());
        });
        SwingUtilities.invokeAndWait(() -> {
            JTextArea text = null;
            TopCharRuler ruler = null;
            for (Component c : all(panel[0])) {
                // The preview is the read-only SplitLineTextArea whose text holds the header line.
                if (c instanceof SplitLineTextArea && ((JTextArea) c).isEditable() == false && ((JTextArea) c).getText().contains("DEPTH")) {
                    text = (JTextArea) c;
                }
                if (c instanceof TopCharRuler) {
                    ruler = (TopCharRuler) c;
                }
            }
            // Lines before the start row stay whole; data lines are padded into columns.
            String[] lines = text.getText().split("\n");
            assertEquals("Well A", lines[0]);
            assertEquals("DEPTH\tGR,SP", lines[1]);
            // Padding lines up each column, so matching values in the two data rows start at the
            // same offset.
            assertEquals(lines[2].indexOf("20"), lines[3].indexOf("21"));
            assertEquals(lines[2].indexOf("30"), lines[3].indexOf("31"));
            // "100.0" ends at offset + 4, so the next value must start after it.
            assertTrue(lines[2].indexOf("20") > lines[2].indexOf("100.0") + 4);
            int charWidth = text.getFontMetrics(text.getFont()).charWidth('a');
            // The ruler is a whole number of character widths and at least as wide as the trimmed
            // data row.
            assertEquals(0, ruler.getPreferredSize().width % charWidth);
            assertTrue(ruler.getPreferredSize().width >= lines[2].trim().length() * charWidth);
            frame[0].dispose();
        });
        wrapper.closeAll();
    }

    /**
     * Finds a button anywhere under root by its label and fails the test with that label if none
     * matches.
     */
    static AbstractButton button(Container root, String text) {
        for (Component c : all(root)) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Gathers every component under root, each container before its children.
     */
    static java.util.List<Component> all(Container root) {
        java.util.List<Component> list = new java.util.ArrayList<>();
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }
}
