/*
 * Reads and writes a binary index file through one FileChannel. The file holds a 64-byte head with
 * a type string and a version, then a field block: a count, then per field a 32-byte name slot and
 * an int type. After it come the record count, the deleted-record count, and a table with one
 * entry per record, each an (offset, size) int pair per field. create or open must run first to
 * set the channel, and readFields or writeFields must set fieldBlockSize before any count or
 * record offset is right. Counts are cached with -999 meaning not loaded, and record moves copy
 * entries in place in chunks through tempBuffer.
 */
package cif.baseutil.dbfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

class DBIndexFile {

    private static final int HEAD_BLOCK_SIZE = 64;   //头部信息区字节数

    /**
     * Bytes reserved per name slot in the head and the field block; each field entry is sized as
     * this plus a 4-byte type.
     */
    private static final int FIELD_NAME_LENGTH = 32;

    /**
     * Records copied per pass by moveRecordDownward and moveRecordUpward; each chunk is read whole
     * before it is written, which lets overlapping moves work.
     */
    private static final int BUFFER_RECORD_SIZE = 4;

    private FileChannel fileChannel = null;
    /**
     * -999 marks a value not yet read; init restores it, and readInt returns the same value on
     * failure, so a failed read stays uncached and is retried by the getters.
     */
    private int version = -999;
    private int fieldCount = -999;
    private int recordCount = -999;
    private int deletedRecordCount = -999;

    /**
     * Two buffers let moveRecords hold its block in dbBuffer while the shift runs through
     * tempBuffer; each getInitBuffer call reuses one ByteBuffer, so a buffer from it is only valid
     * until the next call on the same DbBuffer.
     */
    private final DbBuffer dbBuffer = new DbBuffer(4096);
    private final DbBuffer tempBuffer = new DbBuffer(4096);

    /**
     * 36 bytes per field plus the 4-byte count; 5 fields give 184, which puts the record count at
     * 64+184=248 and the deleted count at 252.
     */
    private int fieldBlockSize = -999;  //字段定义区大小（字节数）

    private String[] fieldNames;
    private int[] fieldDataTypes;


    public boolean create(String filePath, String dBType, int version) {
        // Any open channel is closed first so a second create does not leak it, and the values
        // cached from that file are dropped.
        init();
        this.close();

        // An existing file is removed and replaced; if it cannot be deleted, create fails before
        // anything is opened.
        File file = new File(filePath);
        if (file.exists()) {   //文件已存在
            if (!file.delete()) {
                return false;
            }
        }

        this.version = version;

        try {
            fileChannel = new RandomAccessFile(filePath, "rw").getChannel();
            // The limit is 64, but only the 32-byte type slot and the 4-byte version are put, so
            // flip leaves 36 bytes to write.
            ByteBuffer buffer = dbBuffer.getInitBuffer(HEAD_BLOCK_SIZE);
            DBFile.putString(buffer, dBType, FIELD_NAME_LENGTH);
            buffer.putInt(version);
            buffer.flip();
            fileChannel.write(buffer);
        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * 打开文件
     *
     * @param dBType 要打开文件的类型或种类
     */
    public boolean open(String filePath, String dBType) {
        init();
        this.close();
        try {
            // Mode "rw" opens read-write and creates the file if it does not exist.
            fileChannel = new RandomAccessFile(filePath, "rw").getChannel();
            fileChannel.position(0);
            ByteBuffer buffer = dbBuffer.getInitBuffer(HEAD_BLOCK_SIZE);
            fileChannel.read(buffer);
            buffer.rewind();
            String dBTypeRead = DBFile.getString(buffer, FIELD_NAME_LENGTH);
            // version is kept even when the type check then fails; on a mismatch the channel is
            // closed and false returned.
            version = buffer.getInt();
            if (!dBTypeRead.equals(dBType)) {
                fileChannel.close();
                return false;
            }
        } catch (FileNotFoundException ex) {
            // Open failures return false without logging, unlike the write paths.
            return false;
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The channel is set to null only when close succeeds; with no open channel nothing happens.
     */
    public void close() {
        if (fileChannel != null) {
            try {
                fileChannel.close();
                fileChannel = null;
            } catch (IOException ex) {
                Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Drops cached header values so the getters re-read them from the newly opened file;
     * fieldBlockSize is not reset here and is recomputed by readFields or writeFields.
     */
    private void init() {
        version = -999;
        fieldCount = -999;
        recordCount = -999;
        deletedRecordCount = -999;
        fieldNames = null;
        fieldDataTypes = null;
    }

    /**
     * Start of a record's entry: head, field block, 8 bytes for the two count ints, then 8 bytes
     * per field for each earlier record. With 5 fields, record 2 starts at 64+184+8+2*5*8=336.
     */
    private int getRecordInfoOffset(int recordIndex) {
        return HEAD_BLOCK_SIZE + fieldBlockSize + 8 + recordIndex * fieldCount * 8;
    }

    /**
     * Same base plus 8 bytes per preceding field; record 2, field 3 of 5 fields is at 336+3*8=360.
     */
    private int getRecordDataInfoOffset(int recordIndex, int fieldIndex) {
        return HEAD_BLOCK_SIZE + fieldBlockSize + 8 + (recordIndex * fieldCount + fieldIndex) * 8;
    }

    /**
     * Loads the field block on first use and returns null if it cannot be read; the cached array
     * itself is returned, not a copy.
     */
    public String[] getFieldNames() {
        if (fieldNames == null) {
            if (!readFields()) {
                return null;
            }
        }
        return fieldNames;
    }

    public int[] getFieldDataTypes() {
        if (fieldDataTypes == null) {
            if (!readFields()) {
                return null;
            }
        }
        return fieldDataTypes;
    }

    public boolean readFields() {
        try {
            // readInt leaves the channel just past the count, so the read below continues from
            // there into the field entries.
            fieldCount = readInt(HEAD_BLOCK_SIZE);
            // Catches readInt's -999 error value; zero fields is accepted and yields empty arrays.
            if (fieldCount < 0) {
                return false;
            }
            fieldBlockSize = (4 + FIELD_NAME_LENGTH) * fieldCount + 4;

            fieldNames = new String[fieldCount];
            fieldDataTypes = new int[fieldCount];

            ByteBuffer buffer = dbBuffer.getInitBuffer((4 + FIELD_NAME_LENGTH) * fieldCount);

            fileChannel.read(buffer);
            buffer.rewind();
            for (int i = 0; i < fieldCount; i++) {
                fieldNames[i] = DBFile.getString(buffer, FIELD_NAME_LENGTH);
                fieldDataTypes[i] = buffer.getInt();
            }
        } catch (IOException ex) {
            return false;
        }
        return true;
    }

    public boolean writeFields(String[] fieldNames, int[] fieldDataTypes) {
        if (fieldNames.length != fieldDataTypes.length) {
            throw new IllegalArgumentException("The array size of fieldNames  isn't equal to the size of fieldDataTypes ");
        }

        fieldCount = fieldNames.length;
        fieldBlockSize = (4 + FIELD_NAME_LENGTH) * fieldCount + 4;

        // The caller's arrays are stored, not copied, so later changes to them show through
        // getFieldNames and getFieldDataTypes.
        this.fieldNames = fieldNames;
        this.fieldDataTypes = fieldDataTypes;
        try {
            // Explicit seek, since create leaves the channel 36 bytes in, not at the end of the
            // head.
            fileChannel.position(HEAD_BLOCK_SIZE);
            ByteBuffer buffer = dbBuffer.getInitBuffer(fieldBlockSize);
            buffer.putInt(fieldCount);
            for (int i = 0; i < fieldCount; i++) {
                DBFile.putString(buffer, fieldNames[i], FIELD_NAME_LENGTH);
                buffer.putInt(fieldDataTypes[i]);
            }
            buffer.flip();
            fileChannel.write(buffer);
        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    private boolean writeInt(int location, int value) {
        try {
            fileChannel.position(location);
            ByteBuffer buffer = dbBuffer.getInitBuffer(4);
            buffer.putInt(value);
            buffer.flip();
            fileChannel.write(buffer);
        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * Returns -999 on an I/O error, the same value the caches use for not loaded.
     */
    private int readInt(int location) {
        try {
            fileChannel.position(location);
            ByteBuffer buffer = dbBuffer.getInitBuffer(4);
            fileChannel.read(buffer);
            buffer.rewind();
            return buffer.getInt();
        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return -999;
    }

    /**
     * The field block is read first when fieldCount is unset, because the count sits right after
     * it and fieldBlockSize fixes its offset.
     */
    public int getRecordCount() {
        if (recordCount < 0) {
            if (fieldCount <= 0) {
                readFields();
            }
            recordCount = readInt(HEAD_BLOCK_SIZE + fieldBlockSize);
        }
        return recordCount;
    }

    public int getFieldCount() {
        if (fieldCount <= 0) {
            readFields();
        }
        return fieldCount;
    }

    /**
     * The cache is updated before the write, so it holds the new count even if writeInt fails and
     * false is returned.
     */
    public boolean writeRecordCount(int count) {
        if (fieldCount <= 0) {
            readFields();
        }
        recordCount = count;
        return writeInt(HEAD_BLOCK_SIZE + fieldBlockSize, count);
    }

    public int getDeletedRecordCount() {
        if (deletedRecordCount < 0) {
            if (fieldCount <= 0) {
                readFields();
            }
            // +4 because the deleted count follows the record count.
            deletedRecordCount = readInt(HEAD_BLOCK_SIZE + fieldBlockSize + 4);
        }
        return deletedRecordCount;
    }

    public boolean writeDeletedRecordCount(int count) {
        if (fieldCount <= 0) {
            readFields();
        }
        deletedRecordCount = count;
        return writeInt(HEAD_BLOCK_SIZE + fieldBlockSize + 4, count);
    }

    /**
     * 在指定记录位置处插入一条记录索引信息
     */
    public boolean insertRecordInfo(int recordIndex, int[] offsets, int[] dataSizes) {
        if (!moveRecordDownward(recordIndex, getRecordCount() - 1, 1)) {
            return false;
        }
        return writeRecordInfo(recordIndex, offsets, dataSizes);
    }

    public boolean writeRecordInfo(int recordIndex, int[] offsets, int[] dataSizes) {
        if (offsets.length != dataSizes.length) {
            throw new IllegalArgumentException("The array size of offsets isn't equal to the size of dataByteSizes ");
        }
        try {
            fileChannel.position(getRecordInfoOffset(recordIndex));
            // Writes one pair per array element from the start of the record; an entry holds
            // fieldCount pairs, so the arrays must have fieldCount elements to fill exactly one
            // entry.
            ByteBuffer buffer = dbBuffer.getInitBuffer(8 * offsets.length);
            for (int i = 0; i < offsets.length; i++) {
                buffer.putInt(offsets[i]);
                buffer.putInt(dataSizes[i]);
            }
            buffer.flip();
            fileChannel.write(buffer);
        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * 向下移动记录
     *
     * @param startIndex 开始记录
     * @param endIndex 结束记录
     * @param spacing 间隔
     */
    public boolean moveRecordDownward(int startIndex, int endIndex, int spacing) {
        try {
            int movingIndex = endIndex + 1;
            int moving;
            for (int remaining = endIndex - startIndex + 1; remaining > 0; remaining -= moving) {

                moving = (remaining > BUFFER_RECORD_SIZE) ? BUFFER_RECORD_SIZE : remaining;
                ByteBuffer tmpBuffer = tempBuffer.getInitBuffer(8 * this.getFieldCount() * moving);

                movingIndex = movingIndex - moving;

                fileChannel.position(getRecordInfoOffset(movingIndex));
                fileChannel.read(tmpBuffer);
                tmpBuffer.rewind();
                fileChannel.position(getRecordInfoOffset(movingIndex + spacing));
                fileChannel.write(tmpBuffer);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 向上移动索引记录
     *
     * @param startIndex 开始记录
     * @param endIndex 结束记录
     * @param spacing 间隔
     */
    public boolean moveRecordUpward(int startIndex, int endIndex, int spacing) {
        try {
            int movingIndex = startIndex;
            int moving;
            for (int remaining = endIndex - startIndex + 1; remaining > 0; remaining -= moving) {

                moving = (remaining > BUFFER_RECORD_SIZE) ? BUFFER_RECORD_SIZE : remaining;
                ByteBuffer tmpBuffer = tempBuffer.getInitBuffer(8 * this.getFieldCount() * moving);

                fileChannel.position(getRecordInfoOffset(movingIndex));
                fileChannel.read(tmpBuffer);
                tmpBuffer.rewind();
                fileChannel.position(getRecordInfoOffset(movingIndex - spacing));
                fileChannel.write(tmpBuffer);

                movingIndex = movingIndex + moving;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Relocates the block srcStartIndex to srcEndIndex and shifts the records between it and
     * desIndex into the space it leaves. A desIndex inside the block moves nothing and returns
     * true.
     */
    public boolean moveRecords(int srcStartIndex, int srcEndIndex, int desIndex) {
        if (desIndex > srcEndIndex || desIndex < srcStartIndex) {
            try {
                int movingCount = srcEndIndex - srcStartIndex + 1;
                // The block stays in dbBuffer while the shift below reuses tempBuffer.
                ByteBuffer buffer = dbBuffer.getInitBuffer(8 * this.getFieldCount() * movingCount);

                fileChannel.position(getRecordInfoOffset(srcStartIndex));
                fileChannel.read(buffer);
                buffer.rewind();

                // Moving forward: the records from srcEndIndex+1 to desIndex-1 shift up by the
                // block length and the block lands just before desIndex; moving 0..2 to 4 puts
                // record 3 at 0 and the block at 1..3.
                if (desIndex > srcEndIndex) {
                    this.moveRecordUpward(srcEndIndex + 1, desIndex - 1, movingCount);
                    fileChannel.position(getRecordInfoOffset(desIndex - movingCount));
                } else {
                    this.moveRecordDownward(desIndex, srcStartIndex - 1, movingCount);
                    fileChannel.position(getRecordInfoOffset(desIndex));
                }

                fileChannel.write(buffer);

            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 读取一条记录索引信息
     *
     * @param recordIndex 记录索引号
     */
    public int[][] readRecordInfo(int recordIndex) {
        // Indexes at or past the count return null; in the result, row 0 holds each field's data
        // offset and row 1 its byte size.
        if (recordIndex >= getRecordCount()) {
            return null;
        }
        try {
            fileChannel.position(getRecordInfoOffset(recordIndex));

            fieldCount = getFieldCount();
            ByteBuffer buffer = dbBuffer.getInitBuffer(fieldCount * 8);

            fileChannel.read(buffer);
            buffer.rewind();
            int[][] values = new int[2][fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                values[0][i] = buffer.getInt();
                values[1][i] = buffer.getInt();
            }
            return values;
        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * 获得指定记录的指定字段值数据信息
     *
     * @param recordIndex 记录索引
     * @param fieldIndex 字段索引
     * @return 记录数据信息值数组。该数组长度为2：数组第一个元素为字段值数据位容起始位置，第二个值为字段值字节数。<br>
     * 条件：记录索引值 {@code recordIndex} 的有效范围为: 0至记录数减1;<br> 字段索引值 {@code fieldIndex} 的有效范围为:
     * 0至字段数减1。<br> 否则，返回 null 值。
     */
    public int[] readRecordDataInfo(int recordIndex, int fieldIndex) {
        // Same range checks as readRecordInfo, but only the one 8-byte pair for the field is read.
        if (recordIndex < getRecordCount() && fieldIndex < getFieldCount()) {
            try {
                fileChannel.position(getRecordDataInfoOffset(recordIndex, fieldIndex));
                ByteBuffer buffer = dbBuffer.getInitBuffer(8);
                fileChannel.read(buffer);
                buffer.rewind();
                int[] values = new int[2];
                values[0] = buffer.getInt();
                values[1] = buffer.getInt();
                return values;
            } catch (IOException ex) {
                Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    /**
     * 写指定记录的指定字段值的数据字节数
     *
     * @param recordIndex 记录索引
     * @param fieldIndex 字段索引
     */
    public boolean writeRecordDataByteSize(int recordIndex, int fieldIndex, int dataSize) {
        if (fieldCount <= 0) {
            readFields();
        }
        try {
            // Writes the second int of the pair, the size, leaving the offset before it.
            fileChannel.position(getRecordDataInfoOffset(recordIndex, fieldIndex) + 4);
            ByteBuffer buffer = dbBuffer.getInitBuffer(4);
            buffer.putInt(dataSize);
            buffer.flip();
            fileChannel.write(buffer);

        } catch (IOException ex) {
            Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * 删除记录的索引信息
     *
     * @param index 记录索引
     */
    public boolean deleteRecordInfo(int index) {
        if (fieldCount <= 0) {
            readFields();
        }
        // Same value as getRecordInfoOffset(index), computed inline once readFields has set
        // fieldBlockSize.
        int baseOffset = HEAD_BLOCK_SIZE + fieldBlockSize + 8 + index * fieldCount * 8;
        int recordInfoSize = fieldCount * 8;
        int movedCapacity = 100;

        // The count on disk is not changed here.
        int remain = getRecordCount();
        int movedCount = 0;
        while (remain > 0) {
            int movingCount = movedCapacity;
            if (movingCount > remain) {
                movingCount = remain;
            }
            try {
                // Each pass reads from one record past the next slot to fill, so the data moves
                // back by exactly one entry.
                fileChannel.position(baseOffset + (movedCount + 1) * recordInfoSize);

                ByteBuffer tmpBuffer = tempBuffer.getInitBuffer(movingCount * recordInfoSize);

                fileChannel.read(tmpBuffer);
                // flip, unlike the rewind used elsewhere, sets the limit to the bytes actually
                // read, so a short read near the end of the file writes back only what it got.
                tmpBuffer.flip();

                fileChannel.position(baseOffset + movedCount * recordInfoSize);
                fileChannel.write(tmpBuffer);

                remain -= movingCount;
                movedCount += movingCount;
            } catch (IOException ex) {
                Logger.getLogger(DBIndexFile.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return true;
    }
}
