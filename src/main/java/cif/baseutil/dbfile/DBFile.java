/*
 * Stores records of typed array fields in two files: an index file (".dbi") with field names, type
 * codes, record and deleted counts and, for each record, per-field offsets and element counts, and
 * a data file (".dbd") with the raw field bytes. A caller creates or opens the pair, defines the
 * fields on a new file with writeFields, then adds, reads, modifies, moves or deletes records.
 * Reads take offsets from the index and decode data-file bytes by each field's declared type.
 * Deletes change only the index, and a record that grows is appended, so stale bytes pile up until
 * compact rewrites the data file. find keeps the records that match every accumulated condition.
 */
package cif.baseutil.dbfile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each field value is handled as a primitive array (or a String), so a scalar must be wrapped, for
 * example with Obj. One record's field bytes are kept contiguous and in field order in the data
 * file, which lets getRecord read a whole record with one read starting at the first field's
 * offset.
 */
public class DBFile {
    /**
     * Field type codes as stored in the index; they choose how many bytes one element takes and
     * how values are decoded.
     */
    public static final int DATA_BOOLEAN = 0;
    public static final int DATA_BYTE = 1;
    public static final int DATA_INT = 2;
    public static final int DATA_FLOAT = 3;
    public static final int DATA_DOUBLE = 4;
    public static final int DATA_STRING = 5;

    private static final String INDEX_FILE_SUFFIX = ".dbi";
    private static final String DATA_FILE_SUFFIX = ".dbd";
    private static final String TMP_FILE_SUFFIX = ".tmp";

    /**
     * Operator codes for find conditions; judge handles only these two.
     */
    public static final int EQ = 1;
    public static final int NEQ = 2;

    /**
     * Java charset name used for every string encode and decode here; string sizes are byte counts
     * in this encoding, not character counts.
     */
    final static String CHARSET_NAME = "Unicode";

    private final DBIndexFile dbIndexFile;
    /**
     * Not final because compact replaces it with the rewritten data file.
     */
    private DBDataFile dbDataFile;
    /**
     * Conditions accumulate across calls to find until clearFindCondition empties them.
     */
    private final ArrayList<FindCondition> findConditions;
    /**
     * Tolerance for float and double comparisons in judge.
     */
    private double eps = 1e-7;

    /**
     * Base path without suffix, set by createDBFile or openDBFile; compact needs it to build the
     * temporary and final data file names.
     */
    private String dbFilePath;

    public DBFile() {
        this.dbIndexFile = new DBIndexFile();
        this.dbDataFile = new DBDataFile();
        this.findConditions = new ArrayList<FindCondition>();
    }

    /**
     * The index file is created first; if that fails, the data file is not created and false is
     * returned.
     */
    public boolean createDBFile(String filePath, String dBType, int version) {
        dbFilePath = filePath;

        boolean retCode;
        retCode = this.dbIndexFile.create(filePath + INDEX_FILE_SUFFIX, dBType, version);
        if (!retCode) {
            return false;
        }
        return this.dbDataFile.create(filePath + DATA_FILE_SUFFIX);
    }

    public boolean openDBFile(String filePath, String dBType) {
        dbFilePath = filePath;
        boolean retCode;
        retCode = this.dbIndexFile.open(filePath + INDEX_FILE_SUFFIX, dBType);
        if (!retCode) {
            return false;
        }
        return this.dbDataFile.open(filePath + DATA_FILE_SUFFIX);
    }

    public int getVersion() {
        return dbIndexFile.getVersion();
    }

    public void close() {
        this.dbIndexFile.close();
        this.dbDataFile.close();
    }

    public void setEps(double eps) {
        this.eps = eps;
    }

    /**
     * Meant for a newly created file before any record is added, since it also resets the record
     * and deleted counts to zero.
     */
    public boolean writeFields(String[] fieldNames, int[] fieldDataTypes) {
        boolean retCode;
        retCode = dbIndexFile.writeFields(fieldNames, fieldDataTypes);
        if (!retCode) {
            return false;
        }
        retCode = this.dbIndexFile.writeRecordCount(0);
        if (!retCode) {
            return false;
        }
        return this.dbIndexFile.writeDeletedRecordCount(0);
    }

    public boolean addRecord(Object... data) {
        return insertRecord(-1, data);
    }

    /**
     * An index of -1 appends; any index up to the current record count inserts before that
     * position, and a larger one throws. The record's bytes always go to the end of the data file
     * whatever its position in the index. Example: with 3 records, insertRecord(-1, ...) inserts
     * at index 3. The data array must hold one value per field, in field order, of the matching
     * Java type.
     */
    public boolean insertRecord(int recordIndex, Object... data) {
        final int fieldCount = dbIndexFile.getFieldCount();
        final int recordCount = dbIndexFile.getRecordCount();
        recordIndex = recordIndex == -1 ? recordCount : recordIndex;
        if (recordIndex > recordCount) {
            throw new IllegalArgumentException("RecordIndex is great than record count.");
        }
        // The count is raised before the entry is inserted, and the return value of the index
        // writes is not checked, so this method returns true once it gets past the range check.
        dbIndexFile.writeRecordCount(recordCount + 1);
        final int offsets[] = new int[fieldCount];
        final int dataSizes[] = new int[fieldCount];
        getRelativeRecordInfo(data, offsets, dataSizes);
        // The current end of the data file becomes the start of this record.
        final int dataBaseOffset = (int) dbDataFile.getFileSize();
        adjustOffset(offsets, dataBaseOffset);
        dbIndexFile.insertRecordInfo(recordIndex, offsets, dataSizes);
        final int totalByteSize = getTotalByteSize(getFieldDataTypes(), dataSizes);
        final ByteBuffer buffer = recordData2Buffer(totalByteSize, data);
        dbDataFile.write(dataBaseOffset, buffer);
        return true;
    }

    // Shifts the offsets so that the first field starts at baseOffset.
    private void adjustOffset(int[] offsets, int baseOffset) {
        final int begin = offsets[0];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = offsets[i] - begin + baseOffset;
        }
    }

    /**
     * Strings, booleans and bytes have a base size of 1, so for strings the stored size is already
     * a byte count. Example: byte[3], int[2], double[1] give 3 + 2*4 + 1*8 = 19 bytes.
     */
    private int getTotalByteSize(int[] fieldDataTypes, int[] dataSizes) {
        int totalByteSize = 0;
        for (int i = 0; i < dataSizes.length; i++) {
            totalByteSize += this.getTypeBaseByteSize(fieldDataTypes[i]) * dataSizes[i];
        }
        return totalByteSize;
    }

    private int getTypeBaseByteSize(int fieldDataType) {
        int byteSize = 1;
        if (fieldDataType == DATA_INT || fieldDataType == DATA_FLOAT) {
            byteSize = 4;
        } else if (fieldDataType == DATA_DOUBLE) {
            byteSize = 8;
        }
        return byteSize;
    }

    /**
     * The type of each value is taken from its Java class, not from the declared field type, so
     * values must match the field definitions for the sizes to agree. Values of any other class
     * write nothing.
     */
    private ByteBuffer recordData2Buffer(final int totalByteSize, Object[] data) {
        ByteBuffer buffer = this.dbDataFile.getBuffer(totalByteSize);
        for (int i = 0; i < data.length; i++) {
            if (data[i] instanceof String) {
                String s = (String) data[i];
                // Uses the variable-length putString so the written byte count matches
                // getStringByteLength, which also trims first.
                putString(buffer, s);
            } else if (data[i] instanceof boolean[]) {
                final boolean[] vals = (boolean[]) data[i];
                for (int j = 0; j < vals.length; j++) {
                    buffer.put(vals[j] ? (byte) 1 : (byte) 0);
                }
            } else if (data[i] instanceof byte[]) {
                final byte[] vals = (byte[]) data[i];
                for (int j = 0; j < vals.length; j++) {
                    buffer.put(vals[j]);
                }
            } else if (data[i] instanceof int[]) {
                final int[] vals = (int[]) data[i];
                for (int j = 0; j < vals.length; j++) {
                    buffer.putInt(vals[j]);
                }
            } else if (data[i] instanceof float[]) {
                final float[] vals = (float[]) data[i];
                for (int j = 0; j < vals.length; j++) {
                    buffer.putFloat(vals[j]);
                }
            } else if (data[i] instanceof double[]) {
                final double[] vals = (double[]) data[i];
                for (int j = 0; j < vals.length; j++) {
                    buffer.putDouble(vals[j]);
                }
            }
        }
        // Flip sets the limit to the bytes written and the position to 0 so the data file write
        // sends just this record.
        buffer.flip();
        return buffer;

    }

    /**
     * Fills, per value, its byte offset from the record start and its size in elements (bytes for
     * strings). Example: byte[3], int[2], double[1] give offsets 0, 3, 11 and sizes 3, 2, 1. Both
     * output arrays must be at least as long as data; a value of an unknown class keeps the next
     * offset and a size of 0.
     */
    private void getRelativeRecordInfo(Object[] data, int[] relativeOffsets, int[] dataSizes) {
        int offset = 0;
        for (int i = 0; i < data.length; i++) {
            relativeOffsets[i] = offset;
            if (data[i] instanceof String) {
                String s = (String) data[i];
                dataSizes[i] = getStringByteLength(s);
                offset += dataSizes[i];
            } else if (data[i] instanceof boolean[]) {
                dataSizes[i] = ((boolean[]) data[i]).length;
                offset += dataSizes[i];
            } else if (data[i] instanceof byte[]) {
                dataSizes[i] = ((byte[]) data[i]).length;
                offset += dataSizes[i];
            } else if (data[i] instanceof int[]) {
                dataSizes[i] = ((int[]) data[i]).length;
                offset += (dataSizes[i] * 4);
            } else if (data[i] instanceof float[]) {
                dataSizes[i] = ((float[]) data[i]).length;
                offset += (dataSizes[i] * 4);
            } else if (data[i] instanceof double[]) {
                dataSizes[i] = ((double[]) data[i]).length;
                offset += (dataSizes[i] * 8);
            }
        }
    }

    /**
     * readRecordInfo returns two arrays: the fields' absolute offsets and their element counts.
     * Only the first offset is used, relying on the contiguous layout.
     */
    public Object[] getRecord(int recordIndex) {
        final int recordCount = dbIndexFile.getRecordCount();
        if (recordIndex >= recordCount) {
            throw new IllegalArgumentException("RecordIndex is great than record count.");
        }
        final int[][] recordInfos = this.dbIndexFile.readRecordInfo(recordIndex);
        final int totalByteSize = getTotalByteSize(getFieldDataTypes(), recordInfos[1]);
        final ByteBuffer buffer = this.dbDataFile.read(recordInfos[0][0], totalByteSize);
        return buffer2RecordData(buffer, recordInfos[1]);

    }

    /**
     * Consumes the buffer in field order, each field taking its element count times its base size,
     * so the buffer must start at the record's first field.
     */
    private Object[] buffer2RecordData(ByteBuffer buffer, int[] dataSizes) {
        final int[] fieldDataTypes = getFieldDataTypes();
        final Object[] values = new Object[fieldDataTypes.length];
        for (int i = 0; i < fieldDataTypes.length; i++) {
            if (fieldDataTypes[i] == DATA_STRING) {
                values[i] = getString(buffer, dataSizes[i]);
            } else if (fieldDataTypes[i] == DATA_BOOLEAN) {
                boolean[] vals = new boolean[dataSizes[i]];
                for (int j = 0; j < dataSizes[i]; j++) {
                    vals[j] = buffer.get() == 1;
                }
                values[i] = vals;
            } else if (fieldDataTypes[i] == DATA_BYTE) {
                byte[] vals = new byte[dataSizes[i]];
                for (int j = 0; j < dataSizes[i]; j++) {
                    vals[j] = buffer.get();
                }
                values[i] = vals;
            } else if (fieldDataTypes[i] == DATA_INT) {
                int[] vals = new int[dataSizes[i]];
                for (int j = 0; j < dataSizes[i]; j++) {
                    vals[j] = buffer.getInt();
                }
                values[i] = vals;
            } else if (fieldDataTypes[i] == DATA_FLOAT) {
                float[] vals = new float[dataSizes[i]];
                for (int j = 0; j < dataSizes[i]; j++) {
                    vals[j] = buffer.getFloat();
                }
                values[i] = vals;
            } else if (fieldDataTypes[i] == DATA_DOUBLE) {
                double[] vals = new double[dataSizes[i]];
                for (int j = 0; j < dataSizes[i]; j++) {
                    vals[j] = buffer.getDouble();
                }
                values[i] = vals;
            }

        }
        return values;
    }

    /**
     * Reads a single field without loading the rest of the record. readRecordDataInfo gives its
     * offset and element count, and the count times the base size gives the bytes to read. An
     * unknown type code returns null.
     */
    public Object getRecordData(int recordIndex, int fieldIndex) {
        final int recordCount = dbIndexFile.getRecordCount();
        final int fieldCount = dbIndexFile.getFieldCount();
        if (recordIndex >= recordCount || fieldIndex >= fieldCount) {
            throw new IllegalArgumentException("RecordIndex is great than record count.");
        }
        final int[] recordDataInfo = dbIndexFile.readRecordDataInfo(recordIndex, fieldIndex);
        final int fieldType = getFieldDataType(fieldIndex);
        final ByteBuffer buffer = this.dbDataFile.read(recordDataInfo[0], recordDataInfo[1] * this.getTypeBaseByteSize(fieldType));
        if (fieldType == DATA_STRING) {
            return getString(buffer, recordDataInfo[1]);
        } else if (fieldType == DATA_BOOLEAN) {
            boolean[] vals = new boolean[recordDataInfo[1]];
            for (int j = 0; j < recordDataInfo[1]; j++) {
                vals[j] = buffer.get() == 1;
            }
            return vals;
        } else if (fieldType == DATA_BYTE) {
            byte[] vals = new byte[recordDataInfo[1]];
            for (int j = 0; j < recordDataInfo[1]; j++) {
                vals[j] = buffer.get();
            }
            return vals;
        } else if (fieldType == DATA_INT) {
            int[] vals = new int[recordDataInfo[1]];
            for (int j = 0; j < recordDataInfo[1]; j++) {
                vals[j] = buffer.getInt();
            }
            return vals;
        } else if (fieldType == DATA_FLOAT) {
            float[] vals = new float[recordDataInfo[1]];
            for (int j = 0; j < recordDataInfo[1]; j++) {
                vals[j] = buffer.getFloat();
            }
            return vals;
        } else if (fieldType == DATA_DOUBLE) {
            double[] vals = new double[recordDataInfo[1]];
            for (int j = 0; j < recordDataInfo[1]; j++) {
                vals[j] = buffer.getDouble();
            }
            return vals;

        }
        return null;
    }

    /**
     * The entry is removed from the index by shifting all later entries up one place; the record's
     * bytes stay in the data file and are counted as deleted until compact. For the last record
     * the range passed is empty (start greater than end). The counts change only when the move
     * reports success.
     */
    public boolean deleteRecord(int recordIndex) {
        if (this.dbIndexFile.moveRecordUpward(recordIndex + 1, this.dbIndexFile.getRecordCount() - 1, 1)) {
            dbIndexFile.writeDeletedRecordCount(dbIndexFile.getDeletedRecordCount() + 1);
            dbIndexFile.writeRecordCount(dbIndexFile.getRecordCount() - 1);
            return true;
        }
        return false;

    }

    /**
     * Removes the inclusive range start..end from the index. Example: with 10 records, deleting
     * 2..4 shifts entries 5..9 up by 3 to 2..6, and the record count becomes 7.
     */
    public boolean deleteRecords(int startRecordIndex, int endRecordIndex) {
        if (this.dbIndexFile.moveRecordUpward(endRecordIndex + 1, this.dbIndexFile.getRecordCount() - 1, endRecordIndex - startRecordIndex + 1)) {
            int deletedCount = endRecordIndex - startRecordIndex + 1;
            dbIndexFile.writeDeletedRecordCount(dbIndexFile.getDeletedRecordCount() + deletedCount);
            dbIndexFile.writeRecordCount(dbIndexFile.getRecordCount() - deletedCount);
            return true;
        }
        return false;
    }

    /**
     * The indices must be in ascending order and distinct, because each gap between deleted
     * entries is shifted up by the number of deletions seen so far. Example: deleting {1, 4} from
     * 6 records moves 2..3 up by 1 to 1..2, then 5 up by 2 to 3, leaving 4 records. A failed move
     * returns false before the counts are written.
     */
    public boolean deleteRecords(int[] recordIndices) {

        for (int i = 0; i < recordIndices.length; i++) {
            int movingStart = recordIndices[i] + 1;
            // The last gap runs to the end of the index; the others stop just before the next
            // deleted index.
            int movingEnd = i == recordIndices.length - 1 ? this.dbIndexFile.getRecordCount() - 1 : recordIndices[i + 1] - 1;
            // Adjacent deleted indices leave an empty gap with nothing to move.
            if (movingStart <= movingEnd) {
                if (!this.dbIndexFile.moveRecordUpward(movingStart, movingEnd, i + 1)) {
                    return false;
                }
            }
        }
        this.dbIndexFile.writeDeletedRecordCount(this.dbIndexFile.getDeletedRecordCount() + recordIndices.length);
        dbIndexFile.writeRecordCount(this.dbIndexFile.getRecordCount() - recordIndices.length);
        return true;
    }

    public boolean moveRecord(int srcRecordIndex, int desRecordIndex) {
        return moveRecords(srcRecordIndex, srcRecordIndex, desRecordIndex);
    }

    /**
     * Reorders index entries only; record bytes in the data file do not move.
     */
    public boolean moveRecords(int srcStartRecordIndex, int srcEndRecordIndex, int desRecordIndex) {
        return this.dbIndexFile.moveRecords(srcStartRecordIndex, srcEndRecordIndex, desRecordIndex);
    }

    /**
     * A new record no larger than the old one is overwritten at its old offset, and any leftover
     * tail bytes are left in place without being counted. Example: old 19 bytes and new 27 bytes
     * moves the record to the end of the file. The index entry is written before the data, so a
     * failed data write leaves the index pointing at the new location.
     */
    public boolean modifyRecord(int recordIndex, Object... data) {
        final int fieldCount = dbIndexFile.getFieldCount();
        int[][] oldRecordInfos = this.dbIndexFile.readRecordInfo(recordIndex);

        final int[] fieldDataTypes = getFieldDataTypes();
        final int oldByteSize = getTotalByteSize(fieldDataTypes, oldRecordInfos[1]);

        final int newOffsets[] = new int[fieldCount];
        final int newDataSizes[] = new int[fieldCount];

        getRelativeRecordInfo(data, newOffsets, newDataSizes);
        final int newByteSize = getTotalByteSize(fieldDataTypes, newDataSizes);

        int dataBaseOffset = oldRecordInfos[0][0];
        // A record that no longer fits in place is appended; the old space counts as deleted.
        if (newByteSize > oldByteSize) {
            dataBaseOffset = (int) dbDataFile.getFileSize();
            dbIndexFile.writeDeletedRecordCount(dbIndexFile.getDeletedRecordCount() + 1);
        }

        adjustOffset(newOffsets, dataBaseOffset);
        if (!dbIndexFile.writeRecordInfo(recordIndex, newOffsets, newDataSizes)) {
            return false;
        }

        final ByteBuffer buffer = recordData2Buffer(newByteSize, data);
        return dbDataFile.write(dataBaseOffset, buffer);
    }

    /**
     * Reads the whole record, replaces one value and rewrites it, so the new value must be in the
     * form the field's type expects (an array, or a String for strings).
     */
    public boolean modifyRecordData(int recordIndex, int fieldIndex, Object data) {
        Object[] values = getRecord(recordIndex);
        values[fieldIndex] = data;
        return modifyRecord(recordIndex, values);
    }

    /**
     * Returns the first matching position, or -1 when the name is absent.
     */
    public int getFieldIndex(String fieldName) {
        String[] fieldNames = dbIndexFile.getFieldNames();
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldName.equals(fieldNames[i])) {
                return i;
            }
        }
        return -1;
    }

    public String getFieldName(int fieldIndex) {
        return dbIndexFile.getFieldNames()[fieldIndex];
    }

    public String[] getFieldNames() {
        return dbIndexFile.getFieldNames();
    }

    public int getFieldDataType(int fieldIndex) {
        return dbIndexFile.getFieldDataTypes()[fieldIndex];
    }

    public int[] getFieldDataTypes() {
        return dbIndexFile.getFieldDataTypes();
    }

    public int getRecordCount() {
        return dbIndexFile.getRecordCount();
    }

    public int getDeletedRecordCount() {
        return dbIndexFile.getDeletedRecordCount();
    }

    public int getFieldCount() {
        return dbIndexFile.getFieldCount();
    }

    /**
     * Copies each live record, in index order, back to back into a temporary file, then points the
     * index at the new offsets, resets the deleted count and replaces the old data file. Example:
     * records of 19 and 8 bytes land at offsets 0 and 19. The temporary file is deleted first if
     * it exists.
     */
    public boolean compact() {
        final DBDataFile dbNewDataFile = new DBDataFile();
        final String newDbFilePath = dbFilePath + TMP_FILE_SUFFIX;
        final File newFile = new File(newDbFilePath);
        if (newFile.exists()) {
            newFile.delete();
        }
        dbNewDataFile.create(newDbFilePath);

        int newBaseOffset = 0;
        final int recordCount = this.dbIndexFile.getRecordCount();
        final int[] fieldDataTypes = getFieldDataTypes();
        // The new index entries are kept until every record is copied, so a failed copy leaves
        // the index pointing at the old data file.
        final int[][][] newRecordInfos = new int[recordCount][][];

        for (int i = 0; i < recordCount; i++) {
            final int[][] recordInfos = dbIndexFile.readRecordInfo(i);
            final int recordByteSize = getTotalByteSize(fieldDataTypes, recordInfos[1]);

            ByteBuffer buffer = dbDataFile.read(recordInfos[0][0], recordByteSize);

            if (!dbNewDataFile.write(newBaseOffset, buffer)) {
                return false;
            }
            // Shifts the offsets array that readRecordInfo returned in place, so it now holds
            // offsets in the new file.
            adjustOffset(recordInfos[0], newBaseOffset);
            newRecordInfos[i] = recordInfos;

            newBaseOffset += recordByteSize;
        }
        for (int i = 0; i < recordCount; i++) {
            if (!dbIndexFile.writeRecordInfo(i, newRecordInfos[i][0], newRecordInfos[i][1])) {
                return false;
            }
        }
        dbIndexFile.writeDeletedRecordCount(0);

        // The old file is closed before it is deleted and the new one closed before the rename.
        dbDataFile.close();
        if (!this.dbDataFile.deleteFile()) {
            return false;
        }
        dbNewDataFile.close();

        final String dataFilePath = dbFilePath + DATA_FILE_SUFFIX;
        if (!newFile.renameTo(new File(dataFilePath))) {
            return false;
        }
        dbNewDataFile.open(dataFilePath);

        // From here on every read and write goes to the renamed file.
        this.dbDataFile = dbNewDataFile;

        return true;
    }

    public void clearFindCondition() {
        this.findConditions.clear();
    }

    /**
     * An unknown name gives index -1, which getFieldDataType then uses as an array index and
     * throws; the type is captured when the condition is added.
     */
    public void addFindCondition(String fieldName, int operator, Object value) {
        int fieldIndex = this.getFieldIndex(fieldName);
        findConditions.add(new FindCondition(fieldName, fieldIndex, getFieldDataType(fieldIndex), operator, value));
    }

    public void addFindCondition(int fieldIndex, int operator, Object value) {
        findConditions.add(new FindCondition(null, fieldIndex, getFieldDataType(fieldIndex), operator, value));
    }

    /**
     * Conditions are joined with AND and the first one that fails skips the rest for that record;
     * with no conditions every record index is returned. Each check reads that field from the data
     * file.
     */
    public int[] find() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        int recordCount = dbIndexFile.getRecordCount();

        for (int i = 0; i < recordCount; i++) {
            boolean isOk = true;
            for (int j = 0; j < findConditions.size(); j++) {
                FindCondition findCondition = findConditions.get(j);
                Object objData = getRecordData(i, findCondition.fieldIndex);
                if (!judge(findCondition.fieldDataType, objData, findCondition.operator, findCondition.value)) {
                    isOk = false;
                    break;
                }
            }
            if (isOk) {
                result.add(i);
            }
        }
        int[] values = new int[result.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = result.get(i);
        }
        return values;
    }

    /**
     * For arrays a length mismatch fails both operators. NEQ needs every element to differ, not
     * just one. Example: stored {1, 2} against {1, 3} with NEQ is false because the first elements
     * are equal. An operator other than EQ or NEQ makes strings fail and arrays of matching length
     * pass.
     */
    private boolean judge(int dataType, Object dbData, int operator, Object value) {
        if (dataType == DATA_STRING) {
            String aData = (String) dbData;
            String aValue = (String) value;
            int cc = aData.compareTo(aValue);

            switch (operator) {
                case EQ:
                    return cc == 0;
                case NEQ:
                    return cc != 0;
            }
        } else if (dataType == DATA_BOOLEAN) {
            boolean[] aData = (boolean[]) dbData;
            boolean[] aValue = (boolean[]) value;
            if (aData.length != aValue.length) {
                return false;
            }
            for (int i = 0; i < aData.length; i++) {
                switch (operator) {
                    case EQ:
                        if (aData[i] != aValue[i]) {
                            return false;
                        }
                        break;
                    case NEQ:
                        if (aData[i] == aValue[i]) {
                            return false;
                        }
                        break;
                }
            }
            return true;
        } else if (dataType == DATA_BYTE) {
            byte[] aData = (byte[]) dbData;
            byte[] aValue = (byte[]) value;
            if (aData.length != aValue.length) {
                return false;
            }
            for (int i = 0; i < aData.length; i++) {
                switch (operator) {
                    case EQ:
                        if (aData[i] != aValue[i]) {
                            return false;
                        }
                        break;
                    case NEQ:
                        if (aData[i] == aValue[i]) {
                            return false;
                        }
                        break;
                }
            }
            return true;
        } else if (dataType == DATA_INT) {
            int[] aData = (int[]) dbData;
            int[] aValue = (int[]) value;
            if (aData.length != aValue.length) {
                return false;
            }
            for (int i = 0; i < aData.length; i++) {
                switch (operator) {
                    case EQ:
                        if (aData[i] != aValue[i]) {
                            return false;
                        }
                        break;
                    case NEQ:
                        if (aData[i] == aValue[i]) {
                            return false;
                        }
                        break;
                }
            }
            return true;
        } else if (dataType == DATA_FLOAT) {
            float[] aData = (float[]) dbData;
            float[] aValue = (float[]) value;
            if (aData.length != aValue.length) {
                return false;
            }
            for (int i = 0; i < aData.length; i++) {
                switch (operator) {
                    case EQ:
                        // Equal when the difference is at most eps; a difference of exactly eps
                        // passes both EQ and NEQ.
                        if (Math.abs(aData[i] - aValue[i]) > eps) {
                            return false;
                        }
                        break;
                    case NEQ:
                        if (Math.abs(aData[i] - aValue[i]) < eps) {
                            return false;
                        }
                        break;
                }
            }
            return true;
        } else if (dataType == DATA_DOUBLE) {
            double[] aData = (double[]) dbData;
            double[] aValue = (double[]) value;
            if (aData.length != aValue.length) {
                return false;
            }
            for (int i = 0; i < aData.length; i++) {
                switch (operator) {
                    case EQ:
                        if (Math.abs(aData[i] - aValue[i]) > eps) {
                            return false;
                        }
                        break;
                    case NEQ:
                        if (Math.abs(aData[i] - aValue[i]) < eps) {
                            return false;
                        }
                        break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Trimming also removes the zero padding written by the fixed-length putString, since NUL is
     * below the space character. Returns null, after logging, when the charset is unsupported.
     */
    static String getString(ByteBuffer buffer, int len) {
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        String s = null;
        try {
            s = new String(bytes, DBFile.CHARSET_NAME);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(DBFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (s != null) {
            s = s.trim();
        }
        return s;
    }

    /**
     * Writes exactly len bytes: longer encodings are cut off and shorter ones padded with zeros.
     * Null is written as an empty string.
     */
    static void putString(ByteBuffer buffer, String s, int len) {
        try {
            if (s == null) {
                s = "";
            }
            s = s.trim();
            byte[] bytes = s.getBytes(DBFile.CHARSET_NAME);
            byte[] realBytes = new byte[len];
            Arrays.fill(realBytes, (byte) 0);
            System.arraycopy(bytes, 0, realBytes, 0, Math.min(bytes.length, len));
            buffer.put(realBytes);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(DBFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes the trimmed string's encoded bytes with no length prefix or padding, so the reader
     * needs the byte count from the index.
     */
    static void putString(ByteBuffer buffer, String s) {
        try {
            if (s == null) {
                s = "";
            }
            s = s.trim();
            byte[] bytes = s.getBytes(DBFile.CHARSET_NAME);
            buffer.put(bytes);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(DBFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Wraps a scalar in a one-element array, the form that record writes and judge expect.
     */
    public static Object Obj(boolean v) {
        return new boolean[]{v};
    }

    public static Object Obj(int v) {
        return new int[]{v};
    }

    public static Object Obj(float v) {
        return new float[]{v};
    }

    public static Object Obj(double v) {
        return new double[]{v};
    }

    /**
     * Trims like putString so the size recorded in the index equals the bytes written; returns -1
     * if the charset is unsupported.
     */
    private int getStringByteLength(String s) {
        s = s.trim();
        try {
            return s.getBytes(CHARSET_NAME).length;
        } catch (UnsupportedEncodingException ex) {
            return -1;
        }
    }

}
