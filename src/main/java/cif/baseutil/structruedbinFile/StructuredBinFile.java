/*
 * Stores a file head, a list of named typed attributes and a sequence of float records in one
 * random-access file, and edits them in place. create writes the fixed file head and open checks
 * its identifier. The data header (attributes, record layout and record count) is loaded lazily by
 * readHead on first use and written back by writeHead through writeFinally. Records are either
 * fixed-length float runs or carry a count prefix, plus an item type when types differ, and their
 * offsets are kept in vLenRecordInfo or rebuilt by scanning the file. Inserts, resizes and deletes
 * shift later bytes with moveRecord; appended records gather in a write buffer and reads go
 * through a read-ahead buffer, both flushed or dropped when the file changes.
 */
package cif.baseutil.structruedbinFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.openide.util.Exceptions;

/**
 * 文件结构
 * 1. 文件头
 *   长度：固定
 *   格式：{Identification: 64Byte, Version: 4Byte}
 * 
 * 2. 数据头
 *   长度：不固定
 *   格式
 *     {DataHeaderByteSize: 4Byte,
 *     AttrCount: 4Byte,
 *     {AttrName: 64Byte, AttrValueType: 4Byte, AttrValueSize: 4Byte, AttrValueBuffer: (AttrValueSize * ByteSizeOfType) Byte},
 *     ...,
 *     RecordLength: 4Byte,
 *     IsSameRecordType: 4Byte(1 for true / 0 for false),
 *     RecordCount: 4Byte}
 *   包含值：
 *     数据头字节长度：
 *     属性个数：
 *     {
 *       属性名：
 *       属性值类型：
 *       属性值长度：
 *       属性值：
 *     }
 *     每条记录数据长度：
 *     每条记录数据类型是否相同：
 *     记录总数：
 * 
 * 3. 数据记录
 *   长度：不固定
 *   格式
 *     {{DataSize, ItemType, DataBuffer...}, {DataSize, ItemType, DataBuffer...}, ...}
 *     
 */
public class StructuredBinFile implements Closeable {
    /**
     * The data header always starts at this offset; create writes the identifier and version into
     * a block of this size.
     */
    final static int FILE_HEAD_BLOCK_SIZE = 72;
    /**
     * Fixed byte width of the identifier and of every attribute name.
     */
    final static int STRING_LENGTH = 64;
    /**
     * One charset is used for both encoding and decoding, so the byte lengths computed when
     * writing match what is read back.
     */
    final static String CHARSET_NAME = "Unicode";
    
    /**
     * Type codes stored with each attribute; getByteSize maps them to the byte width of one
     * element.
     */
    final public static int DATA_INT = 1;
    final public static int DATA_FLOAT = 2;
    final public static int DATA_DOUBLE = 3;
    final public static int DATA_STRING = 4;
    
    /**
     * Null when no file is open or after a successful close.
     */
    private FileChannel fileChannel = null;
    /**
     * Stays -999 until create or open sets it.
     */
    private int version = -999;
    private final ArrayList<SfAttribute> attributes = new ArrayList<SfAttribute>();
    
    /**
     * When positive, this is the number of floats in every record, so record offsets are found by
     * arithmetic instead of the length table.
     */
    private int recordDataSize = -1; /** -1 For none-equal size.*/ 
    private int recordCount = 0;
    /**
     * When false, each variable-length record also stores an item type after its float count.
     */
    private boolean isSameItemType = true;
    
    /**
     * Set once the data header is in memory, whether read from the file or created empty; most
     * public methods check it and call readHead first.
     */
    private boolean isHeadRead = false;
    /**
     * Means the header's byte size must be recomputed before any record position is used, which
     * can move stored records.
     */
    private boolean isDataHeadSizeChanged = false;
    /**
     * Byte size of the data header; -1 means not known yet.
     */
    private int dataHeadByteSize = -1;
    /**
     * Bytes in front of each record's floats: 0 for fixed-length records, 4 for a count, 8 for a
     * count and an item type.
     */
    private int foreByteSize = 4;
    
    /**
     * Minimum capacity of the read and write caches.
     */
    private static final int BUFFER_SIZE = 512;
    /**
     * Holds consecutive records not yet written to the file.
     */
    private XBuffer writeBuffer = null;
    /**
     * Read-ahead cache of consecutive records starting at startIndex.
     */
    private XBuffer readBuffer = null;
    /**
     * Scratch buffer shared by header reads and writes, the table scan and record moves, so only
     * one of them may use it at a time.
     */
    private final XBuffer tempBuffer = new XBuffer(BUFFER_SIZE);
    
    /**
     * Per-record byte sizes and item types for variable-length records; it is only trusted while
     * isVLenRecordInfoValid is true.
     */
    private final VLenRecordInfo vLenRecordInfo = new VLenRecordInfo();
    private boolean isVLenRecordInfoValid = false;
    
    /**
     * Replaces any existing file at filePath and writes the identifier, padded to 64 bytes,
     * followed by the version; it returns false if the old file cannot be deleted or the write
     * fails. The data header is not written here, so attributes and records stay in memory until
     * writeFinally. Marking the header as read and the empty length table as valid keeps later
     * calls from parsing a header that is not in the file yet.
     */
    public boolean create(String filePath, String identifier, int version) {
        // Resets what an earlier file left in memory and releases its channel. Record settings
        // are not reset here.
        this.init();
        
        this.close();
        
        File file = new File(filePath);
        if(file.exists()) {
            if(!file.delete()) {
                return false;
            }
        }
        
        this.version = version;
        
        try {
            fileChannel = new RandomAccessFile(filePath, "rw").getChannel();
            
            ByteBuffer buffer = tempBuffer.getInitBuffer(FILE_HEAD_BLOCK_SIZE);
            putString(buffer, identifier, STRING_LENGTH);
            buffer.putInt(version);
            buffer.flip();
            fileChannel.write(buffer);
            
        } catch (IOException ex) {
            Logger.getLogger(StructuredBinFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        
        isHeadRead = true;
        isVLenRecordInfoValid = true;
        
        return true;
    }
    
    /**
     * Opens the file read-write and compares the stored identifier, decoded and trimmed of its
     * padding, with the given one; a mismatch or an I/O failure returns false.
     */
    public boolean open(String filePath, String identifier) {
        this.init();
        
        this.close();
        
        try {
            fileChannel = new RandomAccessFile(filePath, "rw").getChannel();
            
            fileChannel.position(0);
            ByteBuffer buffer = tempBuffer.getInitBuffer(FILE_HEAD_BLOCK_SIZE);
            fileChannel.read(buffer);
            buffer.rewind();
            String idStr = getString(buffer, STRING_LENGTH);
            this.version = buffer.getInt();
            
            // Reject files with a different identifier
            if(!identifier.equals(idStr)) {
                fileChannel.close();
                return false;
            }
            
        } catch(FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }
        
        // Both flags stay false, so readHead and the length-table scan run on the first call that
        // needs them.
        isHeadRead = false;
        isVLenRecordInfoValid = false;
        return true;
    }
    
    /**
     * Resets everything read from or built for one file, so create and open start from an empty
     * header and an empty length table.
     */
    private void init() {
        this.version = -999;
        this.attributes.clear();
        this.recordCount = 0;
        
        this.isHeadRead = false;
        this.isDataHeadSizeChanged = false;
        this.dataHeadByteSize = -1;
        
        vLenRecordInfo.clear();
        this.isVLenRecordInfoValid = false;
        // Cached and pending records belong to the earlier file.
        this.readBuffer = null;
        this.writeBuffer = null;
    }
    
    public int getVersion() {
        return this.version;
    }
    
    /**
     * Closes the channel without writing the header or flushing buffered records; if closing
     * fails, the error is logged and the field still holds the channel.
     */
    public void close() {
        if(fileChannel != null) {
            try {
                fileChannel.close();
                fileChannel = null;
            } catch (IOException ex) {
                Logger.getLogger(StructuredBinFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    // The following methods must be called immediately after the write(or open) file.
    /**
     * 此方法必须调用，且仅能调用一次
     * @param size 
     */
    public void setRecordDataSize(int size) {
        // A positive size makes every record exactly size floats (size * 4 bytes) with no prefix;
        // a size of zero or less leaves the prefix length as it was.
        this.recordDataSize = size;
        if(size > 0)
            foreByteSize = 0;
    }
    
    /**
     * 此方法必须调用，且仅能调用一次
     * @param b 
     */
    public void setSameItemType(boolean b) {
        // Switches to variable-length records by resetting recordDataSize, so calling this after
        // setRecordDataSize cancels the fixed size. With one shared item type each record carries
        // a 4-byte float count; otherwise a 4-byte item type follows the count.
        this.recordDataSize = -1;
        this.isSameItemType = b;
        foreByteSize = b ? 4 : 8;
        vLenRecordInfo.setSameItemType(isSameItemType);
    }
    
    /**
     * Add special raw type attribute.
     * 
     * For note's attribute, use addAttribute(String, String).
     * @param name
     * @param value 
     */
    public void addAttribute(String name, int value) {
        // The stored header is loaded first so existing attributes are kept and the new one is
        // appended after them. Names are not checked for duplicates, and lookups return the first
        // match. Marking the header size as changed means it is recomputed when next needed, which
        // can move stored records.
        if(!isHeadRead)
            readHead();
        attributes.add(new SfAttribute(name, DATA_INT, 1, new int[]{value}));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, float value) {
        if(!isHeadRead)
            readHead();
        attributes.add(new SfAttribute(name, DATA_FLOAT, 1, new float[]{value}));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, double value) {
        if(!isHeadRead)
            readHead();
        attributes.add(new SfAttribute(name, DATA_DOUBLE, 1, new double[]{value}));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, String value) {
        if(!isHeadRead)
            readHead();
        // The stored size is the byte length of the trimmed string in CHARSET_NAME, which is also
        // the width putString pads it to when the header is written.
        attributes.add(new SfAttribute(name, DATA_STRING, getStringByteLength(value), value));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, int[] value) {
        if(!isHeadRead)
            readHead();
        attributes.add(new SfAttribute(name, DATA_INT, value.length, value));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, float[] value) {
        if(!isHeadRead)
            readHead();
        attributes.add(new SfAttribute(name, DATA_FLOAT, value.length, value));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, double[] value) {
        if(!isHeadRead)
            readHead();
        attributes.add(new SfAttribute(name, DATA_DOUBLE, value.length, value));
        this.isDataHeadSizeChanged = true;
    }
    
    public void addAttribute(String name, String[] value) {
        if(!isHeadRead)
            readHead();
        // The array is joined with newlines and stored as one string attribute;
        // getAttrStringArrayValue splits it again.
        String str = strArray2Str(value);
        attributes.add(new SfAttribute(name, DATA_STRING, getStringByteLength(str), str));
        this.isDataHeadSizeChanged = true;
    }
    
    /**
     * Puts '\n' only between elements, so an empty array gives an empty string.
     */
    private String strArray2Str(String[] strs) {
        StringBuilder sb = new StringBuilder();
        for (String str : strs) {
            if(sb.length() > 0)
                sb.append('\n');
            sb.append(str);
        }
        return sb.toString();
    }
    
    private String[] str2StrArray(String str) {
         // StringUtils.split treats adjacent separators as one and drops empty tokens, so empty
         // elements or elements containing '\n' do not survive a round trip; a null string gives
         // null.
         return StringUtils.split(str, "\n");
    }
    
    /**
     * 
     * @param name
     * @param valueSize If NEW valueSize != OLD valueSize, it means DataHeadByteSize has been changed.
     * @param newValue 
     */
    private void modifyAttributeObjValue(String name, int valueSize, Object newValue) {
        if(!this.isHeadRead) {
            this.readHead();
        }
        // The stored valueType is kept, so the new value must be of the kind that type names,
        // because writeHead casts the value by it. Only a change in value size marks the header
        // size as changed; an unknown name falls through to the exception.
        for (SfAttribute attribute : attributes) {
            if(name.equals(attribute.name)) {
                attribute.value = newValue;
                // if valueSize changed
                if(attribute.valueSize != valueSize) {
                    attribute.valueSize = valueSize;
                    this.isDataHeadSizeChanged = true;
                }
                return;
            }
        }
        throw new IllegalArgumentException("Attribute don't exist,  can't be modified.");
    }
    
    public void modifyAttrValue(String name, int newValue) {
        modifyAttributeObjValue(name, 1, new int[]{newValue});
    }
    
    public void modifyAttrValue(String name, float newValue) {
        modifyAttributeObjValue(name, 1, new float[]{newValue});
    }
    
    public void modifyAttrValue(String name, double newValue) {
        modifyAttributeObjValue(name, 1, new double[]{newValue});
    }
    
    public void modifyAttrValue(String name, String newValue) {
        modifyAttributeObjValue(name, getStringByteLength(newValue), newValue);
    }
    
    public void modifyAttrValue(String name, int[] newValue) {
        modifyAttributeObjValue(name, newValue.length, newValue);
    }
    
    public void modifyAttrValue(String name, float[] newValue) {
        modifyAttributeObjValue(name, newValue.length, newValue);
    }
    
    public void modifyAttrValue(String name, double[] newValue) {
        modifyAttributeObjValue(name, newValue.length, newValue);
    }
    
    public void modifyAttrValue(String name, String[] newValue) {
        String str = strArray2Str(newValue);
        modifyAttributeObjValue(name, getStringByteLength(str), str);
    }
    
    
    private Object getAttributeObjValue(String name) {
        if(!this.isHeadRead) {
            this.readHead();
        }
        for (SfAttribute attribute : attributes) {
            if(name.equals(attribute.name)) {
                return attribute.value;
            }
        }
        // A missing name yields null, so the scalar getters fail with a NullPointerException;
        // asking for the wrong type fails with a ClassCastException.
        return null;
    }
    
    public int getAttrIntValue(String name) {
        // Scalar values are stored as one-element arrays, so the first element is the value.
        return ((int[]) getAttributeObjValue(name))[0];
    }
    
    public float getAttrFloatValue(String name) {
        return ((float[]) getAttributeObjValue(name))[0];
    }
    
    public double getAttrDoubleValue(String name) {
        return ((double[]) getAttributeObjValue(name))[0];
    }
    
    public String getAttrStringValue(String name) {
        return (String)(getAttributeObjValue(name));
    }
    
    public int[] getAttrIntArrayValue(String name) {
        return (int[]) getAttributeObjValue(name);
    }
    
    public float[] getAttrFloatArrayValue(String name) {
        return (float[]) getAttributeObjValue(name);
    }
    
    public double[] getAttrDoubleArrayValue(String name) {
        return (double[]) getAttributeObjValue(name);
    }
    
    public String[] getAttrStringArrayValue(String name) {
        String str = (String)(getAttributeObjValue(name));
        return str2StrArray(str);
    }
    
    public void clearData() {
        // The header is read first, so a later read of it does not bring the stored count back.
        // Only the counters are reset; no file bytes are removed. The empty record info is valid
        // as it stands, so no rescan happens.
        if(!isHeadRead)
            readHead();
        this.recordCount = 0;
        vLenRecordInfo.clear();
        this.isVLenRecordInfoValid = true;
    }
    
    /**
     * Read data header.
     */
    private void readHead() {
        try {
            // The size field is read alone first so it can be checked before a buffer of that size
            // is requested: at least 20 bytes for the five fixed ints, and no more than the bytes
            // after the file head.
            fileChannel.position(FILE_HEAD_BLOCK_SIZE);
            ByteBuffer buffer = tempBuffer.getInitBuffer(4);
            fileChannel.read(buffer);
            buffer.rewind();
            dataHeadByteSize = buffer.getInt();
            long availableByteSize = fileChannel.size() - FILE_HEAD_BLOCK_SIZE;
            if(dataHeadByteSize < 20 || dataHeadByteSize > availableByteSize) {
                throw new IllegalArgumentException("Invalid data header size.");
            }
            
            // The whole header is read again from its start, so the buffer holds every field in
            // order with the size first.
            fileChannel.position(FILE_HEAD_BLOCK_SIZE);
            buffer = tempBuffer.getInitBuffer(dataHeadByteSize);
            buffer.limit(dataHeadByteSize);
            fileChannel.read(buffer);
            buffer.rewind();
            
            dataHeadByteSize = buffer.getInt();
            attributes.clear();
            int attrCount = buffer.getInt();
            // Each attribute needs at least 72 bytes (a 64-byte name plus type and size), which
            // bounds the count before anything is parsed; for example, 200 remaining bytes allow
            // at most two attributes.
            if(attrCount < 0 || attrCount > buffer.remaining() / (STRING_LENGTH + 8)) {
                throw new IllegalArgumentException("Invalid attribute count.");
            }
            for(int i = 0; i < attrCount; i++) {
                if(buffer.remaining() < STRING_LENGTH + 8) {
                    throw new IllegalArgumentException("Invalid attribute.");
                }
                String attrName = getString(buffer, STRING_LENGTH);
                int valueType = buffer.getInt();
                int valueSize = buffer.getInt();
                // The value must fit in what is left of the header. The product is taken as a long
                // so a large size cannot wrap round; for example, three doubles need 24 bytes.
                if(valueSize < 0 || (long) valueSize * getByteSize(valueType) > buffer.remaining()) {
                    throw new IllegalArgumentException("Invalid attribute value size.");
                }
                Object value = null;
                switch(valueType) {
                    case DATA_INT: {
                        int[] vali = new int[valueSize];
                        for(int m = 0; m < valueSize; m++) {
                            vali[m] = buffer.getInt();
                        }
                        value = vali;
                        break;
                    }
                    case DATA_FLOAT: {
                        float[] valf = new float[valueSize];
                        for(int m = 0; m < valueSize; m++) {
                            valf[m] = buffer.getFloat();
                        }
                        value = valf;
                        break;
                    }
                    case DATA_DOUBLE: {
                        double[] vald = new double[valueSize];
                        for(int m = 0; m < valueSize; m++) {
                            vald[m] = buffer.getDouble();
                        }
                        value = vald;
                        break;
                    }
                    case DATA_STRING: {
                        // String values take valueSize bytes and are decoded and trimmed.
                        value = getString(buffer, valueSize);
                        break;
                    }
                }
                attributes.add(new SfAttribute(attrName, valueType, valueSize, value));
            }
            recordDataSize = buffer.getInt();
            isSameItemType = (buffer.getInt() == 1);
            recordCount = buffer.getInt();
            // Every record takes at least 4 bytes, a float or a count prefix, so the count cannot
            // exceed a quarter of the bytes after the header. With 1000 bytes after the file head
            // and a 100-byte header, at most 225 records pass.
            if(recordCount < 0 || (recordDataSize != 0 && (long) recordCount * 4 > availableByteSize - dataHeadByteSize)) {
                throw new IllegalArgumentException("Invalid record count.");
            }
            // Fixed-length records have no prefix; otherwise its size comes from the stored flag.
            foreByteSize = recordDataSize > 0 ? 0 : (isSameItemType ? 4 : 8);
            vLenRecordInfo.setSameItemType(isSameItemType);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        isHeadRead = true;
        isDataHeadSizeChanged = false;
    }
    
    private void computeDataHeadByteSize() {
        int oldByteSize = dataHeadByteSize;
        // The fixed part is five header ints. For example, one int attribute
        // adds 64 + 4 + 4 + 1 * 4 = 76 bytes.
        dataHeadByteSize = 4 + 4 + 4 + 4 + 4;
        for (SfAttribute attribute : attributes) {
            dataHeadByteSize += (STRING_LENGTH + 4 + 4 + attribute.valueSize * getByteSize(attribute.valueType));
        }
        // Records already laid out after a header of another size move with the header, so it
        // is not written over them.
        if(oldByteSize > 0 && oldByteSize != dataHeadByteSize && recordCount > 0) {
            // moveRecord locates the records through the old header size, and clearing the flag
            // stops getRecordRelativeLoc from calling back into this method. The new size is set
            // only after the bytes are moved. For example, adding one int attribute to a 20-byte
            // header shifts every record 76 bytes toward the end.
            int newByteSize = dataHeadByteSize;
            dataHeadByteSize = oldByteSize;
            isDataHeadSizeChanged = false;
            moveRecord(0, newByteSize - oldByteSize);
            dataHeadByteSize = newByteSize;
        }
    }
    
    private int getByteSize(int type) {
        // Bytes per value element: string sizes are already counted in bytes, so their factor is
        // 1, and an unknown type counts as 4.
        int byteSize = 4;
        switch(type) {
            case DATA_INT: 
            case DATA_FLOAT: 
                byteSize = 4; break;
            case DATA_DOUBLE: 
                byteSize = 8; break;
            case DATA_STRING:
                byteSize = 1; break;
            default:
        }
        return byteSize;
    }
    
    private void writeHead() {
        // An opened file's header is read before it is written back.
        if(!isHeadRead)
            readHead();
        try {
            // The size is recomputed when unknown or stale, which can move stored records before
            // the new header is written over their old place.
            if(dataHeadByteSize < 0 || isDataHeadSizeChanged) {
                computeDataHeadByteSize();
                isDataHeadSizeChanged = false;
            }
            
            fileChannel.position(FILE_HEAD_BLOCK_SIZE);
            ByteBuffer buffer = tempBuffer.getInitBuffer(dataHeadByteSize);
            buffer.limit(dataHeadByteSize);
            buffer.putInt(dataHeadByteSize);
            buffer.putInt(attributes.size());
            for (SfAttribute attribute : attributes) {
                putString(buffer, attribute.name, STRING_LENGTH);
                buffer.putInt(attribute.valueType);
                buffer.putInt(attribute.valueSize);
                switch(attribute.valueType) {
                    case DATA_INT: {
                        for(int value : (int[]) attribute.value)
                            buffer.putInt(value);
                        break;
                    }
                    case DATA_FLOAT: {
                        for(float value : (float[]) attribute.value)
                            buffer.putFloat(value);
                        break;
                    }
                    case DATA_DOUBLE: {
                        for(double value : (double[]) attribute.value)
                            buffer.putDouble(value);
                        break;
                    }
                    case DATA_STRING: {
                        putString(buffer, (String) attribute.value, attribute.valueSize);
                        break;
                    }
                }
            }
            buffer.putInt(recordDataSize);
            buffer.putInt(isSameItemType ? 1 : 0);
            buffer.putInt(this.recordCount);
            
            buffer.flip();
            fileChannel.write(buffer);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        isHeadRead = true;
    }
    
    public void writeFinally() {
        // The header is written with the current attribute list and record count; until this runs,
        // the stored count leaves out records added since the last call.
        writeHead();
        flushWriteBuffer();
    }
    
    private void flushWriteBuffer() {
        // Buffered records are written as one block at the file location of the first of them,
        // with flip limiting the write to the bytes put so far. The buffer position is reset later
        // by privateWriteData, when it sees validByteSize is zero.
        if(writeBuffer != null && writeBuffer.validByteSize > 0) {
            try {
                fileChannel.position(writeBuffer.startLoc);
                ByteBuffer buffer = writeBuffer.getBuffer();
                buffer.flip();
                fileChannel.write(buffer);
                writeBuffer.validByteSize = 0;
            } catch(IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    /**
     * Computed from the start location of record block.
     * @param recordIndex
     * @return 
     */
    private long getRecordRelativeLoc(int recordIndex) {
        // A stale header size is settled first, since settling it can move records and change
        // every offset.
        if(dataHeadByteSize < 0 || isDataHeadSizeChanged) {
            computeDataHeadByteSize();
            isDataHeadSizeChanged = false;
        }
        // For example, with recordDataSize 10, record 3 starts 3 * 10 * 4 = 120 bytes into the
        // record block. Variable-length records use the length table, which is rebuilt from the
        // file when it is not valid.
        if(recordDataSize > 0)
            return (recordIndex * recordDataSize * 4);
        if(!this.isVLenRecordInfoValid)
            getVLenRecordInfo();
        return vLenRecordInfo.getRelativeLoc(recordIndex);
    }
    
    /**
     * Computed from the start location of file.
     * @param recordIndex
     * @return 
     */
    private long getRecordLoc(int recordIndex) {
        if(dataHeadByteSize < 0 || isDataHeadSizeChanged) {
            computeDataHeadByteSize();
            isDataHeadSizeChanged = false;
        }
        // For example, with a 96-byte header and 10-float records, record 3 is at 72 + 96 + 120 =
        // 288.
        return (FILE_HEAD_BLOCK_SIZE + dataHeadByteSize + getRecordRelativeLoc(recordIndex));
    }
    
    private int getRecordByteSize(int recordIndex) {
        if(dataHeadByteSize < 0 || isDataHeadSizeChanged) {
            computeDataHeadByteSize();
            isDataHeadSizeChanged = false;
        }
        // Fixed-length records have no prefix, so their size is the float data alone.
        if(recordDataSize > 0)
            return recordDataSize * 4;
        if(!isVLenRecordInfoValid)
            getVLenRecordInfo();
        return vLenRecordInfo.getRecordByteSize(recordIndex);
    }
    
    /**
     * Just for none-equal data size.
     */
    private void getVLenRecordInfo() {
        if(dataHeadByteSize < 0 || isDataHeadSizeChanged) {
            computeDataHeadByteSize();
            isDataHeadSizeChanged = false;
        }
        
        vLenRecordInfo.clear();
        ByteBuffer buffer;
        if(isSameItemType) {
            buffer = tempBuffer.getInitBuffer(4);
        } else {
            buffer = tempBuffer.getInitBuffer(8);
        }
        // The scan walks the prefixes from the start of the record block, reading only each
        // record's count, and its type when types differ, then jumping over its floats. For
        // example, with mixed item types a record of 5 floats takes 8 + 20 = 28 bytes, so the next
        // prefix is 28 bytes further on.
        int location = FILE_HEAD_BLOCK_SIZE + dataHeadByteSize;
        try {
            for(int i = 0; i < recordCount; i++) {
                fileChannel.position(location);
                buffer.clear();
                fileChannel.read(buffer);
                buffer.rewind();
                // The stored count is in floats, so it is turned into bytes.
                int dataByteSize = buffer.getInt() * 4;
                // With a shared item type no type is stored, and -1 is recorded for each record.
                int dataType = -1;
                if(!this.isSameItemType) {
                    dataType = buffer.getInt();
                }
                location += dataByteSize + foreByteSize;
                
                vLenRecordInfo.addRecordInfo(dataByteSize, dataType);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        isVLenRecordInfoValid = true;
    }
    
    private long getFileLength() {
        if(dataHeadByteSize < 0 || isDataHeadSizeChanged) {
            computeDataHeadByteSize();
            isDataHeadSizeChanged = false;
        }
        // The result is the end of the last record as laid out by the header and the record sizes,
        // not the channel size, which stays larger after deletes because nothing truncates the
        // file.
        if(recordDataSize > 0) {
            return FILE_HEAD_BLOCK_SIZE + dataHeadByteSize + recordDataSize * recordCount * 4;
        }
        return FILE_HEAD_BLOCK_SIZE + dataHeadByteSize + vLenRecordInfo.getRelativeLoc(recordCount - 1) + vLenRecordInfo.getRecordByteSize(recordCount - 1);
    }
    
    /**
     * Move records data. 
     *   Insert & Modify use byteSpacing > 0, 
     *   Delete use byteSpacing < 0.
     * @param recordIndex
     * @param byteSpacing 
     */
    private void moveRecord(int recordIndex, int byteSpacing) {
        // The read-ahead cache is dropped first, since any move changes the bytes it holds.
        if(readBuffer != null)
            readBuffer.recordCount = 0;
        // An index at or past the record count has nothing after it to move, which is how appends
        // skip the shift.
        if(byteSpacing == 0 || recordIndex >= recordCount)
            return;
        int headByteSize = FILE_HEAD_BLOCK_SIZE + dataHeadByteSize;
        long location = headByteSize + getRecordRelativeLoc(recordIndex);
        // Pending writes overlapping the moved region must reach the file first
        if(writeBuffer != null) {
            if(writeBuffer.startLoc + writeBuffer.validByteSize > location) {
                flushWriteBuffer();
            }
        }
        try {
            // remaining is the byte count from the first moved record to the end of the last one,
            // and the temp buffer's capacity sets the chunk size.
            long remaining = this.getFileLength() - location;
            ByteBuffer buffer = tempBuffer.getBuffer();
            buffer.clear();
            int bufferSize = buffer.capacity();
            // Shifting toward the start copies chunks front to back, so each chunk is read before
            // its target, which lies earlier, can overwrite bytes still unread.
            if(byteSpacing < 0) {
                long movingLoc = location;
                while(remaining > 0) {
                    int movingCount = (int) (remaining > bufferSize ? bufferSize : remaining);
                    fileChannel.position(movingLoc);
                    buffer.clear();
                    buffer.limit(movingCount);
                    fileChannel.read(buffer);
                    buffer.rewind();
                    fileChannel.position(movingLoc + byteSpacing);
                    fileChannel.write(buffer);
                    remaining -= movingCount;
                    movingLoc += movingCount;
                }
            } else {
                // Shifting toward the end copies back to front, starting with the last chunk, so
                // no write lands on bytes not yet read. The start is clamped to location so the
                // final chunk is the short one: with 1200 bytes and a 512-byte buffer, chunks of
                // 512, 512 and 176 bytes are moved.
                long movingLoc = this.getFileLength() - bufferSize;
                movingLoc = movingLoc < location ? location : movingLoc;
                while(remaining > 0) {
                    int movingCount = (int) (remaining > bufferSize ? bufferSize : remaining);
                    fileChannel.position(movingLoc);
                    buffer.clear();
                    buffer.limit(movingCount);
                    fileChannel.read(buffer);
                    buffer.rewind();
                    fileChannel.position(movingLoc + byteSpacing);
                    fileChannel.write(buffer);
                    remaining -= movingCount;
                    movingLoc -= movingCount;
                    movingLoc = movingLoc < location ? location : movingLoc;
                }
            }
        } catch(IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Does nothing.
     * @param movingLoc
     * @param byteSpacing 
     */
    private void moveBuffer(int movingLoc, int byteSpacing) {
        
    }
    
    /**
     * Read one record's data things.
     * 
     * Point: 
     *   When read data, the records before the reading record are not buffered,
     *   the records after the reading record are read until buffer is full.
     * @param recordIndex
     * @param data
     * @return Data size.
     */
    public int readRecordData(int recordIndex, float[] data) {
        if(!isHeadRead)
            readHead();
        if(recordIndex >= recordCount) {
            throw new IllegalArgumentException("The index of record is out of size.");
        }
        
        // Pending writes are flushed so the bytes read from the file include them.
        flushWriteBuffer();
        
        if(readBuffer == null)
            readBuffer = new XBuffer(BUFFER_SIZE);
        ByteBuffer buffer = readBuffer.getBuffer();
        
        long recordLoc = getRecordLoc(recordIndex);
        // A miss happens when the cache is empty, was dropped by a write or a move, or does not
        // cover this index; a hit reads straight from the buffer.
        if(readBuffer.recordCount == 0 || recordIndex < readBuffer.startIndex || recordIndex >= readBuffer.startIndex + readBuffer.recordCount) {
            // The cache is sized to hold at least this record, taking the caller's array length as
            // its float count, and never less than BUFFER_SIZE.
            buffer = readBuffer.getInitBuffer(Math.max(data.length * 4 + foreByteSize, BUFFER_SIZE));
            readBuffer.startIndex = recordIndex;
            // validByteSize include foreByteSize
            readBuffer.recordCount = 1;
            readBuffer.validByteSize = getRecordByteSize(recordIndex);
            readBuffer.startLoc = recordLoc;
            int capacity = buffer.capacity();
            // Following records are added while they fit strictly inside the capacity, so one file
            // read serves later sequential reads.
            for(int i = recordIndex + 1; i < recordCount; i++) {
                int recordSize = getRecordByteSize(i);
                if(recordSize + readBuffer.validByteSize >= capacity)
                    break;
                readBuffer.validByteSize += recordSize;
                readBuffer.recordCount++;
            }
            buffer.clear();
            buffer.limit(readBuffer.validByteSize);
            try {
                fileChannel.position(recordLoc);
                fileChannel.read(buffer);
                buffer.rewind();
            } catch(IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        
        // The record's offset in the cache comes from file positions; for example, a record at
        // 1036 in a cache starting at 1000 begins at buffer position 36.
        buffer.position((int)(recordLoc - readBuffer.startLoc));
        int dataSize;
        // Variable-length records give their own float count, and any item type is skipped; the
        // array must hold at least that many floats. Fixed-length records read as many floats as
        // the caller's array holds, so it needs recordDataSize entries.
        if(recordDataSize < 0) {
            dataSize = buffer.getInt();
            if(!isSameItemType) {
                buffer.getInt();
            }
        } else {
            dataSize = data.length;
        }
        
        for(int i = 0; i < dataSize; i++) {
            data[i] = buffer.getFloat();
        }
        return dataSize;
    }
    
    /**
     * Write one record's data things.
     * @param data 
     */
    public void writeRecordData(float[] data) {
        // Appends at the current end, so the count must be read from the header first. The count
        // is raised only after the write so that the new index is not treated as an existing
        // record.
        if(!isHeadRead)
            readHead();
        privateWriteData(recordCount, -1, data, false);
        recordCount++;
    }
    
    /**
     * Insert one record's data things at the given index.
     * @param recordIndex
     * @param data 
     */
    public void writeRecordData(int recordIndex, float[] data) {
        // Inserts before recordIndex, shifting that record and all later ones by the new record's
        // full size; an index equal to the count appends. privateWriteData loads the header, so
        // the count is current before it is raised.
        privateWriteData(recordIndex, -1, data, false);
        recordCount++;
    }
    
    /**
     * Write one record's data things.
     * @param itemType
     * @param data 
     */
    public void writeTypeRecordData(int itemType, float[] data) {
        // itemType goes into the record prefix only when item types differ; with a shared type it
        // is kept only in the in-memory length table.
        if(!isHeadRead)
            readHead();
        privateWriteData(recordCount, itemType, data, false);
        recordCount++;
    }
    
    public void writeTypeRecordData(int recordIndex, int itemType, float[] data) {
        privateWriteData(recordIndex, itemType, data, false);
        recordCount++;
    }
    
    public int modifyRecordData(int recordIndex, float[] data) {
        if(!isHeadRead)
            readHead();
        if(isDataHeadSizeChanged) {
            throw new IllegalArgumentException("when the length of attribute value has been modified,  data record can't be changed.");
        }
        if(this.recordDataSize > 0) {
            privateWriteData(recordIndex, -1, data, true);
        } else {
            if(!isVLenRecordInfoValid)
                getVLenRecordInfo();
            // A mixed-type record keeps the item type it was stored with, which the length table
            // supplies.
            if(this.isSameItemType) {
                privateWriteData(recordIndex, -1, data, true);
            } else {
                privateWriteData(recordIndex, vLenRecordInfo.getItemType(recordIndex), data, true);
            }
        }
        // Returns the new length in floats, not the old one.
        return data.length;
    }
    
    /**
     * Write record data, for appending a record or inserting/modifying a record.
     * @param recordIndex
     * @param itemType
     * @param data
     * @param isToModify 
     */
    private void privateWriteData(int recordIndex, int itemType, float[] data, boolean isToModify) {
        if(!isHeadRead)
            readHead();
        // The length table must match the file before a record is added to it.
        if(recordDataSize < 0 && !isVLenRecordInfoValid)
            getVLenRecordInfo();
        // Cached read-ahead records are stale once the file changes.
        if(readBuffer != null)
            readBuffer.recordCount = 0;
        
        if(writeBuffer == null)
            writeBuffer = new XBuffer(BUFFER_SIZE);
        // Records are stored as 4-byte floats.
        int dataByteSize = data.length * 4;
        
        // Space is made before the length table is updated, so moveRecord still sees the layout
        // that is on disk.
        prepareRecordSpace(recordIndex, dataByteSize + foreByteSize, isToModify);
        if(this.recordDataSize < 0) {
            if(isToModify)
                vLenRecordInfo.modifyRecordInfo(recordIndex, dataByteSize);
            else
                vLenRecordInfo.insertRecordInfo(recordIndex, dataByteSize, itemType);
        }
        
        ByteBuffer buffer = writeBuffer.getBuffer();
        int recordByteSize = foreByteSize + dataByteSize;
        // Flush when the record doesn't follow the buffered ones or doesn't fit
        if(writeBuffer.validByteSize > 0) {
            // Only records with consecutive indexes share the buffer, because it is written as one
            // block at the first record's location. For example, appending records 0, 1 and 2 of
            // 40 bytes each leaves 120 bytes pending at record 0's location.
            if(writeBuffer.startIndex + writeBuffer.recordCount != recordIndex || 
                    buffer.capacity() - writeBuffer.validByteSize < recordByteSize) {
                try {
                    fileChannel.position(writeBuffer.startLoc);
                    buffer.flip();
                    fileChannel.write(buffer);
                    writeBuffer.validByteSize = 0;
                } catch(IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        // An empty buffer starts a new block: it grows to hold an oversized record, is cleared
        // after the earlier flip, and takes its file location from the record's index, which the
        // table update above already covers.
        if(writeBuffer.validByteSize == 0) {
            if(recordByteSize > buffer.capacity())
                buffer = writeBuffer.getInitBuffer(recordByteSize);
            else
                buffer.clear();
            writeBuffer.startLoc = this.getRecordLoc(recordIndex);
            writeBuffer.startIndex = recordIndex;
            writeBuffer.recordCount = 0;
        }
        // The prefix matches foreByteSize: the float count, then the item type only when types
        // differ.
        if(this.recordDataSize < 0) {
            buffer.putInt(data.length);
            if(!this.isSameItemType)
                buffer.putInt(itemType);
        }
        for(int i = 0; i < data.length; i++) {
            buffer.putFloat(data[i]);
        }

        writeBuffer.recordCount++;
        writeBuffer.validByteSize += recordByteSize;
    }
    
    /**
     * Shifts the following records so the record at recordIndex gets recordByteSize bytes.
     * @param recordIndex
     * @param recordByteSize
     * @param isToModify 
     */
    private void prepareRecordSpace(int recordIndex, int recordByteSize, boolean isToModify) {
        if(recordIndex >= recordCount)
            return;
        // Modifying shifts the records after this one by the size difference, while inserting
        // shifts this record and all after it by the full size. For example, turning a 28-byte
        // record into a 36-byte one moves the later records 8 bytes toward the end.
        if(isToModify)
            moveRecord(recordIndex + 1, recordByteSize - getRecordByteSize(recordIndex));
        else
            moveRecord(recordIndex, recordByteSize);
    }
    
    public Integer[] getRecordIndexFromItemType(int itemType) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        if(!isHeadRead)
            readHead();
        if(!isVLenRecordInfoValid)
            getVLenRecordInfo();
        // Indexes are collected in ascending order from the length table. When the table was
        // rebuilt by scanning a file with a shared item type, every entry was recorded with type
        // -1.
        for(int i = 0; i < recordCount; i++) {
            if(vLenRecordInfo.getItemType(i) == itemType)
                indices.add(i);
        }
        return indices.toArray(new Integer[0]);
    }
    
    public void deleteRecordData(int recordIndex) {
        if(!isHeadRead)
            readHead();
        if(isDataHeadSizeChanged) {
            throw new IllegalArgumentException("when the length of attribute value has been modified,  data record can't be changed.");
        }
        // Pending writes reach the file before later records move forward over the deleted
        // record. The count drops, and the length table is rescanned when next used.
        flushWriteBuffer();
        moveRecord(recordIndex + 1, -getRecordByteSize(recordIndex));
        recordCount--;
        isVLenRecordInfoValid = false;
    }
    
    public void deleteRecordData(int recordStartIndex, int recordEndIndex) {
        if(!isHeadRead)
            readHead();
        if(isDataHeadSizeChanged) {
            throw new IllegalArgumentException("when the length of attribute value has been modified,  data record can't be changed.");
        }
        // Both ends are inclusive, and the sizes are summed before anything moves, while the
        // length table still matches the file. For example, deleting records 2 to 4 of 28 bytes
        // each moves record 5 onward back by 84 bytes and lowers the count by 3.
        int realByteSize = 0;
        for(int i = recordStartIndex; i <= recordEndIndex; i++) {
            realByteSize += getRecordByteSize(i);
        }
        flushWriteBuffer();
        moveRecord(recordEndIndex + 1, -realByteSize);
        recordCount -= recordEndIndex - recordStartIndex + 1;
        isVLenRecordInfoValid = false;
    }
    
    // String and byte[]
    static String getString(ByteBuffer buffer, int len){
        // Exactly len bytes are read, so the buffer advances by the full field width. trim removes
        // the zero padding that putString adds as well as leading and trailing spaces, and null is
        // returned if the charset is unsupported.
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        String s = null;
        try {
            s = new String(bytes, CHARSET_NAME);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(StructuredBinFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        if(s != null)
            s = s.trim();
        return s;
    }
    
    /**
     * 写入字符串，将其写入定长的字节
     */
    static void putString(ByteBuffer buffer, String s, int len){
        // Always writes exactly len bytes: shorter encodings are zero-padded and longer ones are
        // cut at len. For example, a 10-byte name in a 64-byte field is followed by 54 zero bytes.
        try {
            if(s == null)
                s = "";
            s = s.trim();
            byte[] bytes = s.getBytes(CHARSET_NAME);
            byte[] realBytes = new byte[len];
            Arrays.fill(realBytes, (byte)0x00);
            System.arraycopy(bytes, 0, realBytes, 0, Math.min(bytes.length, len));
            buffer.put(realBytes);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(StructuredBinFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Writes the trimmed string's encoding with no padding and no length, so a reader must know
     * its byte count in advance.
     */
    static void putString(ByteBuffer buffer, String s){
        try {
            if(s == null)
                s = "";
            s = s.trim();
            byte[] bytes = s.getBytes(CHARSET_NAME);
            buffer.put(bytes);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(StructuredBinFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * The trimmed byte length matches what the padded putString writes, so a string attribute's
     * size covers its whole encoding. It returns -1 if the charset is unsupported, and a null
     * string throws a NullPointerException.
     */
    static int getStringByteLength(String s){
        s = s.trim();
        try {
            return s.getBytes(CHARSET_NAME).length;
        } catch (UnsupportedEncodingException ex) {
            return -1;
        }
    }
    
}
