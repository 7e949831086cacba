/*
 * Exercises StructuredBinFile, a binary file checked on open against a tag string, holding a
 * version, named attributes of several types and float records that may carry an item type. Each
 * test creates or opens a file in the temporary directory, writes, modifies or deletes records and
 * attributes, then calls writeFinally and close before reopening to see what was stored. Some
 * tests also read back before any writeFinally, to show that reads see changes still in progress.
 * One object is reused across files and across close and open, so state must not leak from one
 * file into the next.
 */
package cif.baseutil.structruedbinFile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructuredBinFileTest {

    @TempDir
    File dir;

    private String path() {
        return new File(dir, "data.sbf").getPath();
    }

    /**
     * readRecordData fills the buffer and returns how many values it wrote; copying that many
     * trims the eight slots to the record's length.
     */
    private static float[] read(StructuredBinFile file, int index) {
        float[] data = new float[8];
        return Arrays.copyOf(data, file.readRecordData(index, data));
    }

    @Test
    void typedRecordsSurviveEditsAndReopen() {
        StructuredBinFile file = new StructuredBinFile();
        // The third argument comes back as the version once the file is reopened.
        assertTrue(file.create(path(), "SBF", 2));
        file.addAttribute("well", "W-1");
        file.addAttribute("top", new double[]{100, 200.5});
        file.addAttribute("names", new String[]{"GR", "AC"});
        file.setSameItemType(false);
        file.writeTypeRecordData(1, new float[]{1, 2});
        file.writeTypeRecordData(2, new float[]{3});
        file.writeTypeRecordData(1, new float[]{4, 5, 6});
        // Appended as record 3 and stored with item type 2.
        file.writeTypeRecordData(2, 2, new float[]{7, 7});
        file.modifyRecordData(1, new float[]{3, 3, 3});
        // Before this delete the records are {1,2}, {3,3,3}, {4,5,6} and {7,7}; the last three
        // shift down to 0, 1 and 2.
        file.deleteRecordData(0);
        // Index 1 is the {7,7} record after the shift, read before writeFinally.
        assertArrayEquals(new float[]{7, 7}, read(file, 1));
        file.writeFinally();
        file.close();

        StructuredBinFile reopened = new StructuredBinFile();
        assertTrue(reopened.open(path(), "SBF"));
        assertArrayEquals(new float[]{3, 3, 3}, read(reopened, 0));
        assertArrayEquals(new float[]{7, 7}, read(reopened, 1));
        assertArrayEquals(new float[]{4, 5, 6}, read(reopened, 2));
        // Only three records remain, so index 3 is out of range and throws.
        assertThrows(IllegalArgumentException.class, () -> read(reopened, 3));
        // Records 0 and 1 came from the two type-2 writes; record 2 is the only type-1 record
        // left.
        assertArrayEquals(new Integer[]{0, 1}, reopened.getRecordIndexFromItemType(2));
        assertArrayEquals(new Integer[]{2}, reopened.getRecordIndexFromItemType(1));
        assertEquals(2, reopened.getVersion());
        assertEquals("W-1", reopened.getAttrStringValue("well"));
        assertArrayEquals(new double[]{100, 200.5}, reopened.getAttrDoubleArrayValue("top"));
        assertArrayEquals(new String[]{"GR", "AC"}, reopened.getAttrStringArrayValue("names"));
        reopened.close();
        // A file written with tag SBF fails to open under another tag.
        assertTrue(!new StructuredBinFile().open(path(), "OTHER"));

        // A fresh instance whose first call is a type look-up or a modify reads the header first.
        StructuredBinFile lookedUp = new StructuredBinFile();
        lookedUp.open(path(), "SBF");
        assertArrayEquals(new Integer[]{2}, lookedUp.getRecordIndexFromItemType(1));
        lookedUp.close();
        StructuredBinFile modified = new StructuredBinFile();
        modified.open(path(), "SBF");
        // Shrinks record 1 from two values to one; record 2 and the type indexes must stay as they
        // were.
        modified.modifyRecordData(1, new float[]{8});
        assertArrayEquals(new float[]{8}, read(modified, 1));
        assertArrayEquals(new Integer[]{0, 1}, modified.getRecordIndexFromItemType(2));
        assertArrayEquals(new float[]{4, 5, 6}, read(modified, 2));
        modified.close();
    }

    @Test
    void headerWithoutRecordsReopensAfterLongerAttribute() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        file.addAttribute("ids", new int[]{1});
        file.addAttribute("note", "a");
        // Both attributes grow after they were first added, in a file with no records at all.
        file.modifyAttrValue("ids", new int[]{1, 2, 3});
        file.modifyAttrValue("note", "a longer note");
        file.writeFinally();
        file.close();

        assertTrue(file.open(path(), "SBF"));
        assertArrayEquals(new int[]{1, 2, 3}, file.getAttrIntArrayValue("ids"));
        assertEquals("a longer note", file.getAttrStringValue("note"));
        // The header holds no records, so reading record 0 throws.
        assertThrows(IllegalArgumentException.class, () -> read(file, 0));
        file.close();
    }

    @Test
    void fixedLengthRecordModifiedAfterReopenKeepsTheOthers() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        // Every record here holds two floats: {0,10}, {1,11} and {2,12}.
        file.setRecordDataSize(2);
        for (int i = 0; i < 3; i++) {
            file.writeRecordData(new float[]{i, i + 10});
        }
        file.writeFinally();
        file.close();

        file.open(path(), "SBF");
        file.modifyRecordData(1, new float[]{9, 9});
        file.writeFinally();
        file.close();
        file.open(path(), "SBF");
        float[] data = new float[2];
        file.readRecordData(1, data);
        assertArrayEquals(new float[]{9, 9}, data);
        file.readRecordData(2, data);
        // The record after the changed one keeps its stored values.
        assertArrayEquals(new float[]{2, 12}, data);
        file.close();
    }

    @Test
    void readsSeeEachChange() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        // Records start as {0}, {1} and {2}.
        for (int i = 0; i < 3; i++) {
            file.writeRecordData(new float[]{i});
        }
        assertArrayEquals(new float[]{0}, read(file, 0));
        file.modifyRecordData(1, new float[]{5});
        assertArrayEquals(new float[]{5}, read(file, 1));
        // The new data is longer than the old, and the read still returns both values.
        file.modifyRecordData(1, new float[]{5, 5});
        assertArrayEquals(new float[]{5, 5}, read(file, 1));
        // With an index, writeRecordData replaces record 0 rather than appending.
        file.writeRecordData(0, new float[]{8});
        assertArrayEquals(new float[]{8}, read(file, 0));
        // A deleted record whose new data is still buffered must not land over the records moved
        // into its place.
        file.modifyRecordData(0, new float[]{7});
        // Only one record goes here, since {5,5} moves up to index 0 and {2} to index 1.
        file.deleteRecordData(0, 1);
        assertArrayEquals(new float[]{5, 5}, read(file, 0));
        file.modifyRecordData(0, new float[]{7});
        // After this delete {2} is the sole record, so the appended {6} becomes index 1.
        file.deleteRecordData(0);
        file.writeRecordData(new float[]{6});
        assertArrayEquals(new float[]{6}, read(file, 1));
        assertArrayEquals(new float[]{2}, read(file, 0));
        // After clearing, the next append starts again at index 0.
        file.clearData();
        file.writeRecordData(new float[]{4});
        assertArrayEquals(new float[]{4}, read(file, 0));
        file.close();
    }

    @Test
    void recordAppendedFirstAfterOpenGoesLast() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        file.writeRecordData(new float[]{1});
        file.writeRecordData(new float[]{2, 2});
        file.writeFinally();
        file.close();

        StructuredBinFile appended = new StructuredBinFile();
        appended.open(path(), "SBF");
        // The first write after opening goes after the two stored records, as index 2.
        appended.writeRecordData(new float[]{3});
        appended.writeFinally();
        appended.close();
        appended.open(path(), "SBF");
        assertArrayEquals(new float[]{1}, read(appended, 0));
        assertArrayEquals(new float[]{2, 2}, read(appended, 1));
        assertArrayEquals(new float[]{3}, read(appended, 2));
        appended.close();
    }

    @Test
    void anotherFileOnTheSameObjectShowsOnlyItsOwnRecords() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        file.writeRecordData(new float[]{1});
        file.writeRecordData(new float[]{2});
        file.writeFinally();
        String other = new File(dir, "other.sbf").getPath();
        // Creating a second file on the same object without closing the first; reads must then see
        // only its one record.
        file.create(other, "SBF", 1);
        file.writeRecordData(new float[]{3});
        file.writeFinally();
        assertArrayEquals(new float[]{3}, read(file, 0));

        // Opening the first file again shows its own records, and reopening the second still shows
        // only {3}.
        file.open(path(), "SBF");
        assertArrayEquals(new float[]{1}, read(file, 0));
        file.open(other, "SBF");
        assertArrayEquals(new float[]{3}, read(file, 0));
        assertThrows(IllegalArgumentException.class, () -> read(file, 1));
        file.close();
    }

    @Test
    void longerAttributeOfAFileWithRecordsKeepsTheRecords() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        file.addAttribute("note", "a");
        file.writeRecordData(new float[]{1});
        file.writeRecordData(new float[]{2, 2});
        file.writeFinally();
        file.close();

        file.open(path(), "SBF");
        // The attribute grows in a file that already holds records, and both records must read
        // back unchanged.
        file.modifyAttrValue("note", "a longer note");
        file.writeFinally();
        file.close();
        file.open(path(), "SBF");
        assertEquals("a longer note", file.getAttrStringValue("note"));
        assertArrayEquals(new float[]{1}, read(file, 0));
        assertArrayEquals(new float[]{2, 2}, read(file, 1));
        file.close();
    }

    @Test
    void finishingAnOpenedFileKeepsItsHeader() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        file.addAttribute("note", "a");
        file.writeRecordData(new float[]{1});
        file.writeFinally();
        file.close();

        file.open(path(), "SBF");
        // writeFinally right after open, with nothing changed, must leave both the attribute and
        // the record intact.
        file.writeFinally();
        file.close();
        file.open(path(), "SBF");
        assertEquals("a", file.getAttrStringValue("note"));
        assertArrayEquals(new float[]{1}, read(file, 0));
        file.close();

        // An attribute added first after opening joins the stored ones.
        file.open(path(), "SBF");
        // The new attribute must be stored alongside "note", not in place of it.
        file.addAttribute("depth", 2.5);
        file.writeFinally();
        file.close();
        file.open(path(), "SBF");
        assertEquals("a", file.getAttrStringValue("note"));
        assertEquals(2.5, file.getAttrDoubleValue("depth"));
        assertArrayEquals(new float[]{1}, read(file, 0));
        file.close();
    }

    @Test
    void clearedOpenedFileTakesNewRecords() {
        StructuredBinFile file = new StructuredBinFile();
        file.create(path(), "SBF", 1);
        file.writeRecordData(new float[]{1});
        file.writeRecordData(new float[]{2});
        file.writeFinally();
        file.close();

        file.open(path(), "SBF");
        // Clearing an opened file drops both stored records, so the one written next is index 0
        // and index 1 throws.
        file.clearData();
        file.writeRecordData(new float[]{3, 3});
        file.writeFinally();
        file.close();
        file.open(path(), "SBF");
        assertArrayEquals(new float[]{3, 3}, read(file, 0));
        assertThrows(IllegalArgumentException.class, () -> read(file, 1));
        file.close();
    }
}
