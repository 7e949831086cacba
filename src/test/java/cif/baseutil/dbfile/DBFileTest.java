/*
 * Checks the record-table file class and its index file: creating a table and reopening it, then
 * reading, changing, deleting, moving and compacting records, and finding records by condition.
 * Data goes to a .dbd file, and record and field offsets and sizes go to a .dbi file. Some tests
 * write the index directly to check how it is read back. The last test runs the demo class in its
 * own JVM and checks its printed output.
 */
package cif.baseutil.dbfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DBFileTest {

    @TempDir
    Path dir;

    private DBFile create(String path) {
        // Makes table "people" at version 2 with a string field, an int field and a double field.
        // Cid is inserted at index 0, so the record order is Cid, Ann, Bob.
        DBFile db = new DBFile();
        assertTrue(db.createDBFile(path, "people", 2));
        assertTrue(db.writeFields(new String[]{"name", "age", "scores"},
                new int[]{DBFile.DATA_STRING, DBFile.DATA_INT, DBFile.DATA_DOUBLE}));
        db.addRecord("Ann", DBFile.Obj(31), new double[]{1.5, 2.5});
        db.addRecord("Bob", DBFile.Obj(40), new double[]{3});
        db.insertRecord(0, "Cid", DBFile.Obj(22), new double[]{});
        return db;
    }

    @Test
    void recordTableLifecycle() {
        String path = dir.resolve("people").toString();
        create(path).close();

        DBFile db = new DBFile();
        // Opening with a table name that does not match is refused.
        assertFalse(db.openDBFile(path, "other"));
        assertTrue(db.openDBFile(path, "people"));
        assertEquals(2, db.getVersion());
        assertArrayEquals(new String[]{"name", "age", "scores"}, db.getFieldNames());
        assertEquals(3, db.getRecordCount());
        assertEquals(0, db.getDeletedRecordCount());
        Object[] first = db.getRecord(0);
        assertEquals("Cid", first[0]);
        // An int field reads back as an int array.
        assertArrayEquals(new int[]{22}, (int[]) first[1]);
        assertArrayEquals(new double[]{1.5, 2.5}, (double[]) db.getRecordData(1, 2));

        // A longer record is moved to the end of the data file and its old space counts as deleted.
        assertTrue(db.modifyRecordData(1, 0, "Annabelle"));
        assertEquals("Annabelle", db.getRecordData(1, 0));
        assertEquals(1, db.getDeletedRecordCount());
        // Deletes Cid, leaving Annabelle and Bob.
        assertTrue(db.deleteRecord(0));
        assertEquals(2, db.getRecordCount());
        assertTrue(db.moveRecord(1, 0));
        assertEquals("Bob", db.getRecordData(0, 0));
        db.close();

        assertTrue(db.openDBFile(path, "people"));
        // After reopening, two deleted records are counted: Annabelle's old space and Cid.
        assertEquals(2, db.getDeletedRecordCount());
        long before = new File(path + ".dbd").length();
        assertTrue(db.compact());
        assertEquals(0, db.getDeletedRecordCount());
        assertTrue(new File(path + ".dbd").length() < before);
        // Compacting keeps the record order, so Annabelle is still second.
        assertEquals("Annabelle", db.getRecord(1)[0]);

        db.addFindCondition("age", DBFile.EQ, DBFile.Obj(31));
        // The age condition matches only Annabelle, at index 1.
        assertArrayEquals(new int[]{1}, db.find());
        db.clearFindCondition();
        // A field can be named by its index as well as by its name.
        db.addFindCondition(0, DBFile.NEQ, "Bob");
        assertArrayEquals(new int[]{1}, db.find());
        db.close();
    }

    @Test
    void recordIndexPastTheEndIsRefused() {
        DBFile db = create(dir.resolve("bounds").toString());
        // There are three records, so index 3 is past the end; insertion at 4 is refused too.
        assertThrows(IllegalArgumentException.class, () -> db.getRecord(3));
        assertThrows(IllegalArgumentException.class, () -> db.insertRecord(4, "X", DBFile.Obj(1), new double[]{}));
        db.close();
    }

    @Test
    void fieldByteSizeIsWrittenAfterItsOffset() {
        String path = dir.resolve("sizes").toString();
        create(path).close();
        DBIndexFile index = new DBIndexFile();
        assertTrue(index.open(path + ".dbi", "people"));
        // "Bob" takes 8 bytes with the byte-order mark; 4 keep the mark and "B".
        assertTrue(index.writeRecordDataByteSize(2, 0, 4));
        index.close();
        DBFile db = new DBFile();
        assertTrue(db.openDBFile(path, "people"));
        // Record 2 is Bob, and only the 4 bytes written as its size are read.
        assertEquals("B", db.getRecordData(2, 0));
        db.close();
    }

    @Test
    void recordInfoDeletedRightAfterOpenShiftsTheRest() {
        String path = dir.resolve("delete").toString();
        create(path).close();
        DBIndexFile index = new DBIndexFile();
        assertTrue(index.open(path + ".dbi", "people"));
        // Deletes Cid's index entry, so the records after it move up one place.
        assertTrue(index.deleteRecordInfo(0));
        index.close();
        DBFile db = new DBFile();
        assertTrue(db.openDBFile(path, "people"));
        assertEquals("Ann", db.getRecordData(0, 0));
        assertEquals("Bob", db.getRecordData(1, 0));
        db.close();
    }

    @Test
    void createdTableKeepsNoFieldsOfTheOneOpenedBefore() {
        String path = dir.resolve("old").toString();
        create(path).close();
        DBFile db = new DBFile();
        assertTrue(db.openDBFile(path, "people"));
        String[] oldNames = db.getFieldNames();
        // The new table has had no fields written yet.
        assertTrue(db.createDBFile(dir.resolve("new").toString(), "people", 1));
        assertFalse(Arrays.equals(oldNames, db.getFieldNames()));
        db.close();
    }

    @Test
    void demoProgramPrintsItsWholeRun() throws Exception {
        Path output = dir.resolve("output.txt");
        // Runs the demo's main in a separate JVM with the same class path, using the temporary
        // folder as the working directory so its files land there. Output and errors both go to
        // one file.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DBTest.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        // Called whether or not the run ended, so no process outlives the test.
        process.destroyForcibly();
        assertTrue(ended);
        // Read as UTF-8, the encoding the demo's text is checked in.
        String text = Files.readString(output, StandardCharsets.UTF_8);
        assertTrue(text.contains("write field is ok!"), text);
        assertTrue(text.contains("data: 4"));
        assertTrue(text.contains("compacting data file is ok!"));
        assertTrue(text.contains("record count: 4"));
        assertTrue(text.contains("Feng Yuqing"));
    }
}
