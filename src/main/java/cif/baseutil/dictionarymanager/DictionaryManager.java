/*
 * Keeps an ordered in-memory list of key/value entries that is read from and written to a UTF-8
 * text file under the installation's "dict" resource folder, with one "key value" pair per line.
 * Lookups, deletes and key-based updates scan the list and act only on the first entry whose
 * string matches exactly. Index-based getters and setters address list positions.
 * getKeyUniquePYCode builds a code from the Chinese2Spell.getFirstSpell result for a key plus a
 * random number, and redraws until no stored value equals it. saveDictionary writes entries in
 * list order, in the format that loadDictionary parses.
 */
package cif.baseutil.dictionarymanager;

import cif.base.Global;
import cif.baseutil.Chinese2Spell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Random;

import org.openide.util.Exceptions;

public class DictionaryManager {

    /**
     * Entries stay in insertion order, and keys are not forced to be unique, so duplicate keys can
     * exist and searches stop at the first match.
     */
    private ArrayList<DictItem> dictItems = new ArrayList<DictItem>();

    /**
     * Appends entries from the named .dict file; existing entries are kept, so loading twice
     * duplicates them. Each non-blank line is split at its first space into key and value; a line
     * without a space is a key with an empty value.
     */
    public void loadDictionary(String dictName) {
        // The path is <dict resource path>/<dictName>.dict, the same path saveDictionary builds.
        String dictPath = Global.getInstallationResourcePath("dict") + File.separator + dictName + ".dict";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(dictPath));
            if (inputStream == null) {
                throw new RuntimeException(dictName + " Dictionary is not found!!!");
            }
            // The file is decoded as UTF-8, the encoding saveDictionary writes.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 512);
            String aline;
            do {
                aline = br.readLine();
                if (aline != null) {
                    // Surrounding whitespace is trimmed, and lines that end up empty are skipped.
                    aline = aline.trim();
                    if (aline.isEmpty() == false) {
                        // reading a dictionary item
                        int spaceLoc = aline.indexOf(' ');
                        // A line with no space is a key with an empty value, as saveDictionary
                        // writes one.
                        if (spaceLoc == -1) {
                            spaceLoc = aline.length();
                        }
                        // For example, "apple red fruit" gives key "apple" and value "red fruit",
                        // and "apple" alone gives key "apple" and value "".
                        String key = aline.substring(0, spaceLoc).trim();
                        String value = aline.substring(spaceLoc).trim();
                        dictItems.add(new DictItem(key, value));
                    }
                }
            } while (aline != null);
        } catch (IOException ioe) {
            // A missing file arrives here as FileNotFoundException; the trace is printed and any
            // entries read before the failure are kept.
            ioe.printStackTrace();
        } finally {
            // Only the underlying stream is closed here; the reader that wraps it is not closed
            // separately.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, a prefix of "ab" and a draw of 42 give "ab42"; if any stored value already
     * equals "ab42", another number is drawn. Codes are checked against values only, not keys.
     */
    public String getKeyUniquePYCode(String key) {

        String spellCode = Chinese2Spell.getFirstSpell(key);
        String code = spellCode + getRandomInt();
        while (containsValue(code) == true) {
            code = spellCode + getRandomInt();
        }
        return code;
    }

    private String getRandomInt() {
        Random rand = new Random();

        // nextInt(999) returns 0 to 998 with no zero-padding, so the suffix is one to three digits
        // long.
        return String.format("%d", rand.nextInt(999));
    }

    public boolean containsKey(String key) {
        boolean retCode = false;
        for (int i = 0; i < dictItems.size(); i++) {
            DictItem item = dictItems.get(i);
            if (item.key.equals(key)) {
                retCode = true;
                break;
            }
        }
        return retCode;
    }

    public boolean containsValue(String value) {
        boolean retCode = false;
        for (int i = 0; i < dictItems.size(); i++) {
            DictItem item = dictItems.get(i);
            if (item.value.equals(value)) {
                retCode = true;
                break;
            }
        }
        return retCode;
    }

    public int size() {
        return dictItems.size();
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException, unlike setKey and setValue by index,
     * which ignore it.
     */
    public String getKey(int index) {
        return dictItems.get(index).key;
    }

    public String getValue(int index) {
        return dictItems.get(index).value;
    }

    public void addItem(String key, String value) {
        dictItems.add(new DictItem(key, value));
    }

    /**
     * Later entries shift up by one; an index equal to size() appends.
     */
    public void addItem(int index, String key, String value) {
        dictItems.add(index, new DictItem(key, value));
    }

    /**
     * Only the first entry with this key is removed, and its former index is returned, or -1 if
     * there is none; later duplicates remain.
     */
    public int deleteItem(String key) {
        int location = -1;
        for (int i = 0; i < dictItems.size(); i++) {
            DictItem item = dictItems.get(i);
            if (item.key.equals(key)) {
                dictItems.remove(i);
                location = i;
                break;
            }
        }
        return location;
    }

    public void setKey(int index, String key) {
        // Indexes outside 0..size()-1 are silently ignored.
        if (index < dictItems.size() && index >= 0) {
            DictItem item = dictItems.get(index);
            item.key = key;
        }
    }

    public void setValue(int index, String value) {
        if (index < dictItems.size() && index >= 0) {
            DictItem item = dictItems.get(index);
            item.value = value;
        }
    }

    /**
     * Only the first entry with this key is updated; if none exists, nothing is added and false is
     * returned.
     */
    public boolean setValue(String key, String value) {
        boolean status = false;
        for (int i = 0; i < dictItems.size(); i++) {
            DictItem item = dictItems.get(i);
            if (item.key.equals(key)) {
                item.value = value;
                status = true;
                break;
            }
        }
        return status;
    }

    public void saveDictionary(String dictName) {
        try {
            String dictPath = Global.getInstallationResourcePath("dict") + File.separator + dictName + ".dict";
            // Missing parent folders are created, and an existing file is overwritten.
            new File(dictPath).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(dictPath);
            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));

            for (int i = 0; i < dictItems.size(); i++) {
                DictItem item = dictItems.get(i);
                // Key and value are joined by one space and each line ends in "\n". A key that
                // contains a space does not survive a reload: key "a b" with value "c" is written
                // as "a b c" and read back as key "a" with value "b c".
                w.write(String.format("%s %s\n", item.key, item.value));
            }
            w.flush();
            w.close();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
