/*
 * Mutable key/value pair that holds one dictionary entry.
 */
package cif.baseutil.dictionarymanager;

class DictItem {

    public String key;
    public String value;

    public DictItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
