/*
 * Splits a string into consecutive pieces, one per requested dictionary, matching from the end of
 * the string backwards. loadDict stores a key-to-value map along with its shortest and longest key
 * length. parseWords walks the requested dictionaries from last to first and calls RDMM on the
 * part of the string not yet consumed. After each hit it moves the end bound to just before the
 * match. The result holds dictionary values, not the matched text, in request order. Dictionaries
 * must be loaded before parsing, and they stay loaded.
 */
package cif.baseutil.wordsegmentation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目前仅有最大逆向匹配法(RDMM)
 */
public class WordSegmentation {

    /**
     * Kept in load order. Lookups by id or name take the first match, so a later dictionary that
     * repeats an id or a name is never reached by that lookup.
     */
    private ArrayList<Dict> dicts = new ArrayList<Dict>();

    /**
     * 加载词典,可多次加载
     *
     * @param dictIdentifier 方便识别,序号可不连续
     * @param dictName 词典的名字
     * @param keys 需要分词的
     * @param values
     */
    public void loadDict(int dictIdentifier, String dictName, String[] keys, String[] values) {
        //检查数据合法性
        if (keys == null || values == null || keys.length != values.length) {
            // Keys and values pair by index. Null arrays or unequal lengths are rejected before
            // anything is stored.
            throw new IllegalArgumentException();
        }
        Dict dict = new Dict(dictIdentifier, dictName);
        //初始化词典
        if (dict.map == null) {
            // Dict starts with a null map, so the map is created here on every load.
            dict.map = new HashMap<String, String>();
        }
        //导入词典
        for (int i = 0; i < keys.length; i++) {
            // These bounds limit the substring lengths RDMM tries; keys "ab" and "xyz" give a
            // minimum of 2 and a maximum of 3. With no keys the minimum stays 99999 and the
            // maximum 0, and RDMM never matches.
            if (dict.minWordLength > keys[i].length()) {
                dict.minWordLength = keys[i].length();
            }
            if (dict.maxWordLength < keys[i].length()) {
                dict.maxWordLength = keys[i].length();
            }
            // A repeated key keeps the value of its last occurrence.
            dict.map.put(keys[i], values[i]);
        }
        // The dictionary is added only after every key is stored, so a load that throws part way
        // adds nothing.
        dicts.add(dict);
    }

    /**
     * 分词
     *
     * @param str 要分词的数据
     * @param dictIdentifiers 按照已经加载的词典id，输出结果
     * @return 分词结果
     */
    public String[] parseWords(String str, int[] dictIdentifiers) {
        // Slots for dictionaries that are unknown or find no match stay null.
        String[] result = new String[dictIdentifiers.length];
        int startLoc = 0;
        // Only endLoc moves; startLoc stays 0, so every search may reach back to the start of the
        // string.
        int endLoc = str.length() - 1;
        //逆向顺序分词
        for (int i = dictIdentifiers.length - 1; i >= 0; i--) {
            ParseResult oneResult = null;
            //找到当前的词典
            for (int dictIndex = 0; dictIndex < dicts.size(); dictIndex++) {
                if (dicts.get(dictIndex).identifier == dictIdentifiers[i]) {
                    //采用逆向最大匹配法
                    oneResult = RDMM(dictIndex, str, startLoc, endLoc);
                    break;
                }
            }
            // With no match endLoc is kept, so the next dictionary searches the same span.
            // Example: A maps "x" to "X" and B maps "yz" to "YZ"; parseWords("xyz", {A,B}) takes
            // "YZ" at 1..2, sets endLoc to 0, then takes "X", giving {"X","YZ"}.
            if (oneResult != null) {
                //保存当前分词结果
                result[i] = oneResult.content;
                //设置下一步的起始位置，逆向，所以在当前找到的子串之前
                endLoc = oneResult.startPos - 1;
            }
        }
        // Characters after a match and before the current bound are skipped, because a match need
        // not end at endLoc.
        return result;
    }

    /**
     * 分词
     *
     * @param str 要分词的数据
     * @param dictNames 按照名字找词典输出
     * @return
     */
    public String[] parseWords(String str, String[] dictNames) {
        // Same procedure as the id overload, but the dictionary is chosen by name equality; a null
        // name finds none.
        String[] result = new String[dictNames.length];
        int startLoc = 0;
        int endLoc = str.length() - 1;
        //逆向顺序分词
        for (int i = dictNames.length - 1; i >= 0; i--) {
            ParseResult oneResult = null;
            //找到当前的词典
            for (int dictIndex = 0; dictIndex < dicts.size(); dictIndex++) {
                if (dicts.get(dictIndex).dictName.equals(dictNames[i])) {
                    //采用逆向最大匹配法
                    oneResult = RDMM(dictIndex, str, startLoc, endLoc);
                    break;
                }
            }
            if (oneResult != null) {
                //保存当前分词结果
                result[i] = oneResult.content;
                //设置下一步的起始位置，逆向，所以在当前找到的子串之前
                endLoc = oneResult.startPos - 1;
            }
        }
        return result;

    }

    /**
     * 逆向最大匹配法，从结尾找最大长度的子串，找到结束，一个字一个字的移动
     *
     * @param dictIndex
     * @param str 要分词的字符串
     * @param startLoc 开始搜索的位置
     * @param endLoc 当前分词的极限，不能超越边界
     * @return 分词结果
     */
    private ParseResult RDMM(int dictIndex, String str, int startLoc, int endLoc) {
        int maxLength = dicts.get(dictIndex).maxWordLength;
        int minLength = dicts.get(dictIndex).minWordLength;
        //每一次结果结果的终点逆向移动，初始为当前范围终点
        int matchingEndPos = endLoc;
        //本轮逆向匹配最大长度，匹配开始从本轮逆向匹配位置数第一个最长子串找到第一个最短子串，每从结尾数第一次找到最长子串，暗含范围约束
        int targetLength = Math.min(maxLength, endLoc - startLoc + 1);
        // The outer loop slides the match end left one char at a time, and the inner loop tries
        // the longest length first. For keys "ab" and "b" on "xab", "ab" at 1..2 wins before "b"
        // is tried. For key "zz" on "abc", the method tries "bc", then "ab", then stops because
        // only length 1 remains.
        while (targetLength > 0 && targetLength >= minLength) {
            for (; targetLength >= minLength; targetLength--) {
                //匹配的字符串起始位置
                int matchingStartPos = matchingEndPos - targetLength + 1;
                //正在匹配的子串
                String tempStr = str.substring(matchingStartPos, matchingEndPos + 1);
                //进行匹配
                if (dicts.get(dictIndex).map.containsKey(tempStr)) {
                    // The mapped value is returned with the matched span, so the caller can move
                    // its bound.
                    return new ParseResult(matchingStartPos, matchingEndPos, dicts.get(dictIndex).map.get(tempStr));
                }
            }
            //进行下一轮匹配预处理
            matchingEndPos--;
            //下一轮匹配从前一轮匹配结尾向后第一个最长子串找到第一个最短子串，每从结尾数第一次则找到最长子串，暗含范围约束
            targetLength = Math.min(maxLength, matchingEndPos - startLoc + 1);
        }
        // Also reached at once when endLoc is below startLoc, for example -1, because targetLength
        // is then 0.
        return null;
    }

    /**
     * 存储一次分词的结果
     */
    private class ParseResult {

        public int startPos;
        public int endPos;
        public String content = "";

        public ParseResult(int startPos, int endPos, String content) {
            this.startPos = startPos;
            this.endPos = endPos;
            this.content = content;
        }
    }

    /**
     * 词典定义
     */
    private class Dict {

        public int identifier;
        public String dictName;
        public int maxWordLength = 0;
        /**
         * 99999 marks that no key has been seen yet; any real key length lowers it.
         */
        public int minWordLength = 99999;
        public HashMap<String, String> map = null;

        public Dict(int identifier, String dictName) {
            this.identifier = identifier;
            this.dictName = dictName;
        }
    }
}
