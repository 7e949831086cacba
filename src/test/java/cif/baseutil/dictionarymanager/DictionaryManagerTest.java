/*
 * Tests DictionaryManager against dictionary files kept under resource/dict/<name>.dict in a
 * temporary installation folder, which the cif.installation.path system property points to. setUp
 * seeds wells.dict with a blank line and padded spaces. The tests expect loading to skip empty
 * lines and split each line at its first run of spaces, and saving to write one "key value" line
 * per item. tearDown clears the property so no later test resolves files in a deleted folder.
 */
package cif.baseutil.dictionarymanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionaryManagerTest {

    /**
     * JUnit creates a new empty folder for each test, so every test starts from the seeded file
     * alone.
     */
    @TempDir
    Path dir;
    Path dict;

    @BeforeEach
    void setUp() throws Exception {
        // The manager locates dictionaries through this property, so it must be set before any
        // load or save.
        System.setProperty("cif.installation.path", dir.toString());
        dict = dir.resolve("resource/dict/wells.dict");
        Files.createDirectories(dict.getParent());
        // The blank line and the leading, padding and inner spaces check parsing: the second line
        // must load as key 美国 with value "mg2 east".
        Files.writeString(dict, "中国 zg1\n\n  美国   mg2 east\n");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("cif.installation.path");
    }

    @Test
    void loadEditSaveAndReload() throws Exception {
        DictionaryManager manager = new DictionaryManager();
        manager.loadDictionary("wells");
        // Two items, because the empty middle line is not loaded.
        assertEquals(2, manager.size());
        assertEquals("mg2 east", manager.getValue(1));
        assertTrue(manager.containsKey("中国") && manager.containsValue("zg1"));

        // addItem appends and addItem(0, …) inserts at the front, giving 德国, 中国, 美国, 法国, so index
        // 3 below is 法国.
        manager.addItem("法国", "fg3");
        manager.addItem(0, "德国", "dg4");
        assertTrue(manager.setValue("中国", "zg5"));
        // Setting the value of an absent key changes nothing and reports false.
        assertFalse(manager.setValue("英国", "yg"));
        manager.setKey(3, "France");
        // An index past the end is ignored without an exception, and nothing of it reaches the
        // saved file.
        manager.setValue(9, "ignored");
        // deleteItem returns the index the item had (美国 was at 2), and -1 once the key is gone.
        assertEquals(2, manager.deleteItem("美国"));
        assertEquals(-1, manager.deleteItem("美国"));
        manager.saveDictionary("wells");
        assertEquals("德国 dg4\n中国 zg5\nFrance fg3\n", Files.readString(dict));

        DictionaryManager reloaded = new DictionaryManager();
        reloaded.loadDictionary("wells");
        assertEquals("France", reloaded.getKey(2));
        assertEquals("fg3", reloaded.getValue(2));
    }

    @Test
    void newDictionaryIsSavedWhereNoDictFolderIsYet() throws Exception {
        // Points the installation at a folder that does not exist yet, so saving must create the
        // resource/dict folders itself.
        System.setProperty("cif.installation.path", dir.resolve("fresh").toString());
        DictionaryManager manager = new DictionaryManager();
        manager.addItem("中国", "zg1");
        manager.saveDictionary("new");
        assertEquals("中国 zg1\n", Files.readString(dir.resolve("fresh/resource/dict/new.dict")));
    }

    @Test
    void keyWithEmptyValueIsSavedAndReloaded() {
        DictionaryManager manager = new DictionaryManager();
        manager.addItem("中国", "");
        manager.addItem("美国", "mg2");
        manager.saveDictionary("wells");
        DictionaryManager reloaded = new DictionaryManager();
        reloaded.loadDictionary("wells");
        assertEquals(2, reloaded.size());
        assertEquals("中国", reloaded.getKey(0));
        assertEquals("", reloaded.getValue(0));
        assertEquals("mg2", reloaded.getValue(1));
    }

    @Test
    void uniqueCodeIsInitialsPlusAnUnusedNumber() {
        DictionaryManager manager = new DictionaryManager();
        for (int i = 0; i < 999; i++) {
            if (i != 500) {
                manager.addItem("k" + i, "zg" + i);
            }
        }
        assertEquals("zg500", manager.getKeyUniquePYCode("中国"));
    }
}
