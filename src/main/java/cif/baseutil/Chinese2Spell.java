package cif.baseutil;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Turns Chinese text into the initials of its pinyin spelling.
 */
public class Chinese2Spell {

    private Chinese2Spell() {
    }

    /**
     * Returns the first pinyin letter of each Chinese character, in lower case, e.g. "中国" gives
     * "zg"; every other character is kept as it is.
     */
    public static String getFirstSpell(String text) {
        StringBuilder spell = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            // Characters without a pinyin reading give null and are kept; a character with several
            // readings uses its first.
            spell.append(pinyins != null && pinyins.length > 0 ? pinyins[0].charAt(0) : c);
        }
        return spell.toString();
    }
}
