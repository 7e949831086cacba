package cif.baseutil.structruedbinFile;

import java.util.ArrayList;

/**
 * The in-memory table of variable-length records: each record's data byte size and item type.
 * A record's prefix is 4 bytes (its float count) when all records share one item type, and 8
 * bytes (count and item type) when each stores its own.
 */
class VLenRecordInfo {
    /**
     * One {dataByteSize, itemType} pair per record.
     */
    private final ArrayList<int[]> records = new ArrayList<int[]>();
    /**
     * Until set otherwise, records take the 4-byte prefix.
     */
    private boolean isSameItemType = true;

    void clear() {
        records.clear();
    }

    /**
     * Changes every record's prefix size and so every offset; the stored item types are kept.
     */
    void setSameItemType(boolean b) {
        this.isSameItemType = b;
    }

    void addRecordInfo(int dataByteSize, int itemType) {
        records.add(new int[]{dataByteSize, itemType});
    }

    void insertRecordInfo(int index, int dataByteSize, int itemType) {
        // Inserting shifts the offsets of all later records.
        records.add(index, new int[]{dataByteSize, itemType});
    }

    /**
     * Changes the data byte size of a record; its item type is kept.
     */
    void modifyRecordInfo(int index, int dataByteSize) {
        records.get(index)[0] = dataByteSize;
    }

    /**
     * Returns -1 when all records share one item type.
     */
    int getItemType(int index) {
        return isSameItemType ? -1 : records.get(index)[1];
    }

    /**
     * The record's data bytes plus its prefix.
     */
    int getRecordByteSize(int index) {
        // A record of 40 data bytes takes 44 bytes with a shared item type, 48 with its own.
        return records.get(index)[0] + (isSameItemType ? 4 : 8);
    }

    /**
     * The byte offset of a record from the first record: the sum of the sizes before it.
     */
    long getRelativeLoc(int index) {
        // Sums each earlier record: with data sizes 40 and 12 and a shared type, record 2 starts
        // at 44 + 16 = 60.
        long loc = 0;
        for (int i = 0; i < index; i++) {
            loc += getRecordByteSize(i);
        }
        return loc;
    }
}
