/*
 * Tests WordSegmentation after two dictionaries are loaded, each with an id, a name and
 * word-to-code pairs. The tests look words up by dictionary id or name, check that a dictionary
 * with no match or an unknown dictionary gives a null slot, and check that unequal key and value
 * arrays are refused.
 */
package cif.baseutil.wordsegmentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WordSegmentationTest {

    /**
     * JUnit 5 creates a new test instance for each test by default, so every test starts from
     * these two freshly loaded dictionaries.
     */
    private final WordSegmentation segmentation = new WordSegmentation();

    @BeforeEach
    void setUp() {
        segmentation.loadDict(1, "oilfield", new String[]{"大庆", "大庆油田"}, new String[]{"DQ", "DQYT"});
        segmentation.loadDict(5, "well", new String[]{"井", "水井", "采油井"}, new String[]{"W", "SJ", "CYJ"});
    }

    @Test
    void parsesByIdsAndByNames() {
        // The longest word wins and the search runs from the end of the text backwards.
        assertArrayEquals(new String[]{"DQYT", "CYJ"}, segmentation.parseWords("大庆油田采油井", new int[]{1, 5}));
        // The character 某 is in neither dictionary, yet both words around it are still found, and
        // 水井 wins over 井.
        assertArrayEquals(new String[]{"DQ", "SJ"}, segmentation.parseWords("大庆某水井", new String[]{"oilfield", "well"}));
    }

    @Test
    void unmatchedOrUnknownDictionariesLeaveNullSlots() {
        // Results follow the order of the requested ids, not the order of the text. Id 7 was never
        // loaded, so its slot is null.
        assertArrayEquals(new String[]{null, "W", "DQ"}, segmentation.parseWords("井大庆", new int[]{7, 5, 1}));
        assertArrayEquals(new String[]{"W", null}, segmentation.parseWords("井", new String[]{"well", "oilfield"}));
    }

    @Test
    void mismatchedKeysAndValuesAreRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> segmentation.loadDict(2, "bad", new String[]{"a", "b"}, new String[]{"A"}));
    }
}
