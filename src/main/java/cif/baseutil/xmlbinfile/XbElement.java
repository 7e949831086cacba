/*
 * Builds a named tree whose attributes and data rows hold typed primitive arrays or strings, and
 * saves it in a compact binary layout. A type code ties each Java type to its encoding: 30
 * boolean, 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 String. addAttribute and addData
 * choose the code, and writeDataArray and readDataArray must keep the same mapping. write emits a
 * node's name, its attributes, its data block and then its children depth first; read consumes
 * them in exactly that order and builds new nodes.
 */
package cif.baseutil.xmlbinfile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class XbElement {
    //xml数据这里没用value，用attribute替代

    /**
     * 读取数组时每次扩充的最小单元数
     */
    private static final int READ_CHUNK = 8192;

    /**
     * 节点的名字
     */
    String name;
    /**
     * 节点的属性
     */
    final ArrayList<EleAttribute> attributes = new ArrayList<EleAttribute>();
    /**
     * 节点的数据
     */
    private final EleData data = new EleData();
    /**
     * 节点的子节点
     */
    final ArrayList<XbElement> children = new ArrayList<XbElement>();

    /**
     * Leaves name null. Callers outside the package get nodes from XmlBinFile.getRootElement or
     * createElement.
     */
    XbElement() {
    }

    /**
     * 创建子元素,子元素的所有属性和数据的设置都需要用这个接口对子元素的引用实现
     *
     * @param name
     * @return
     */
    public XbElement createElement(String name) {
        // The child is attached before it is returned, so attributes and data set through the
        // returned reference go straight into the tree.
        XbElement element = new XbElement();
        element.name = name;
        children.add(element);
        return element;
    }

    /**
     * 此函数供从文件生成元素时使用
     *
     * @param childElement
     */
    void addChildElement(XbElement childElement) {
        // Used by XmlBinFile.openFile to attach subtrees produced by read; unlike createElement it
        // does not set a name.
        children.add(childElement);
    }

    /**
     * 获取此元素的子元素个数
     *
     * @return
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * 获取子元素
     *
     * @param index
     * @return
     */
    public XbElement getChild(int index) {
        return children.get(index);
    }

    /**
     * 判断是不是某个名称的元素
     *
     * @param name
     * @return
     */
    public boolean isElementByName(String name) {
        // Relies on this node having a name; a null argument gives false.
        return this.name.equals(name);
    }

    /**
     * 获取节点属性数据
     *
     * @param key
     * @return
     */
    public Object getAttributeValue(String key) {
        // Linear scan in insertion order. addAttribute never checks for an existing key, so a
        // repeated key keeps every copy and this returns the first one. Returns null when the key
        // is absent.
        for (EleAttribute ele : attributes) {
            if (ele.name.equals(key)) {
                return ele.value;
            }
        }
        return null;
    }

    /**
     * 获取节点属性数据的序号
     *
     * @param key
     * @return
     */
    public int getAttributeIndex(String key) {
        // Uses the same first-match rule; -1 means absent and should be checked before using the
        // index-based getters.
        int i = 0;
        for (; i < attributes.size(); i++) {
            EleAttribute ele = attributes.get(i);
            if (ele.name.equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取此节点属性个数
     *
     * @return
     */
    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * 获取此节点属性名
     *
     * @param index
     * @return
     */
    public String getAttributeKey(int index) {
        return attributes.get(index).name;
    }

    /**
     * The count is the array length for array attributes, 1 for scalar ones and the char length
     * for strings.
     */
    public int getAttributeVauleArraySize(int index) {
        return attributes.get(index).valueCount;
    }

    /**
     * Returns the code set by addAttribute or read from the file, for example 6 for a double or
     * double[] attribute.
     */
    public byte gtAttributeValueType(int index) {
        return attributes.get(index).valueType;
    }

    /**
     * 通过索引来获取某一属性数据值
     *
     * @param index 属性序号
     * @return
     */
    public Object getAttributeValue(int index) {
        return attributes.get(index).value;
    }

    /**
     * 判断是否已经存在此属性
     *
     * @param key
     * @return
     */
    public boolean isAttributeExisted(String key) {
        for (EleAttribute ele : attributes) {
            if (ele.name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scalar getters read element 0 of the stored array, so a value added as an array answers with
     * its first entry. A key stored under another type code throws ClassCastException.
     */
    public boolean getAttributeBooleanValue(String key) {
        Object val = getAttributeValue(key);
        // An attribute added from an empty array makes index 0 throw
        // ArrayIndexOutOfBoundsException.
        return val == null ? false : ((boolean[]) val)[0];
    }

    /**
     * Array getters return the stored array itself, so changing it changes what write later saves.
     */
    public boolean[] getAttributeBooleanArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((boolean[]) val);
    }

    public byte getAttributeByteValue(String key) {
        Object val = getAttributeValue(key);
        // A missing key yields Byte.MIN_VALUE, which a stored attribute can also hold;
        // isAttributeExisted tells the two apart.
        return val == null ? Byte.MIN_VALUE : ((byte[]) val)[0];
    }

    public byte[] getAttributeByteArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((byte[]) val);
    }

    public short getAttributeShortValue(String key) {
        Object val = getAttributeValue(key);
        // A missing key yields -32767, not Short.MIN_VALUE.
        return val == null ? -Short.MAX_VALUE : ((short[]) val)[0];
    }

    public short[] getAttributeShortArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((short[]) val);
    }

    public int getAttributeIntValue(String key) {
        Object val = getAttributeValue(key);
        // A missing key yields -99999 here and in the long, float and double getters.
        return val == null ? -99999 : ((int[]) val)[0];
    }

    public int[] getAttributeIntArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((int[]) val);
    }

    public long getAttributeLongValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? -99999 : ((long[]) val)[0];
    }

    public long[] getAttributeLongArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((long[]) val);
    }

    public float getAttributeFloatValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? -99999 : ((float[]) val)[0];
    }

    public float[] getAttributeFloatArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((float[]) val);
    }

    public double getAttributeDoubleValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? -99999 : ((double[]) val)[0];
    }

    public double[] getAttributeDoubleArrayValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? null : ((double[]) val);
    }

    public String getAttributeStringValue(String key) {
        Object val = getAttributeValue(key);
        return val == null ? "" : ((String) val);
    }

    /**
     * 获取元素的数据行数
     *
     * @return
     */
    public int getDataRowCount() {
        // Row methods delegate to the single EleData block of this node.
        return data.getDataRowCount();
    }

    /**
     * 获取某行的数据个数
     *
     * @param rowIndex
     * @return
     */
    public int getRowDataVauleNumber(int rowIndex) {
        return data.getRowDataVauleNumber(rowIndex);
    }

    /**
     * 获取数据类型，程序设计时要据此来获取数据
     *
     * @return
     */
    public byte getDataType() {
        // -1 until the first addData or read. Otherwise it says which get…Data cast will succeed.
        return data.dataType;
    }

    /**
     * Each row getter casts the stored row and returns it without copying. A getter that does not
     * match getDataType throws ClassCastException.
     */
    public boolean[] getBooleanData(int rowIndex) {
        return (boolean[]) data.getRowData(rowIndex);
    }

    public byte[] getByteData(int rowIndex) {
        return (byte[]) data.getRowData(rowIndex);
    }

    public short[] getShortData(int rowIndex) {
        return (short[]) data.getRowData(rowIndex);
    }

    public int[] getIntData(int rowIndex) {
        return (int[]) data.getRowData(rowIndex);
    }

    public long[] getLongData(int rowIndex) {
        return (long[]) data.getRowData(rowIndex);
    }

    public float[] getFloatData(int rowIndex) {
        return (float[]) data.getRowData(rowIndex);
    }

    public double[] getDoubleData(int rowIndex) {
        return (double[]) data.getRowData(rowIndex);
    }

    /**
     * For code 7 each row is one whole String, not an array.
     */
    public String getStringData(int rowIndex) {
        return (String) data.getRowData(rowIndex);
    }

    /**
     * 增加布尔属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, boolean value) {
        // Scalars are stored as one-element arrays, so write and read treat scalars and arrays
        // alike.
        attributes.add(createEleAttribute(key, (byte) 30, 1, new boolean[]{value}));
    }

    /**
     * 增加布尔数组属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, boolean[] value) {
        // The count comes from the array; a null array throws NullPointerException here.
        attributes.add(createEleAttribute(key, (byte) 30, value.length, value));
    }

    /**
     * 增加字节属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, byte value) {
        attributes.add(createEleAttribute(key, (byte) 1, 1, new byte[]{value}));
    }

    /**
     * 增加字节数组属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, byte[] value) {
        attributes.add(createEleAttribute(key, (byte) 1, value.length, value));
    }

    /**
     * 增加短整型属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, short value) {
        attributes.add(createEleAttribute(key, (byte) 2, 1, new short[]{value}));
    }

    /**
     * 增加短整型数组属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, short[] value) {
        attributes.add(createEleAttribute(key, (byte) 2, value.length, value));
    }

    /**
     * 增加整型属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, int value) {
        attributes.add(createEleAttribute(key, (byte) 3, 1, new int[]{value}));
    }

    /**
     * 增加整型数组属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, int[] value) {
        attributes.add(createEleAttribute(key, (byte) 3, value.length, value));
    }

    /**
     * 增加长整型属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, long value) {
        attributes.add(createEleAttribute(key, (byte) 4, 1, new long[]{value}));
    }

    /**
     * 增加长整型数组属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, long[] value) {
        attributes.add(createEleAttribute(key, (byte) 4, value.length, value));
    }

    /**
     * 增加浮点型属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, float value) {
        attributes.add(createEleAttribute(key, (byte) 5, 1, new float[]{value}));
    }

    /**
     * 增加浮点型数组值属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, float[] value) {
        attributes.add(createEleAttribute(key, (byte) 5, value.length, value));
    }

    /**
     * 增加双精度属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, double value) {
        attributes.add(createEleAttribute(key, (byte) 6, 1, new double[]{value}));
    }

    /**
     * 增加双精度数组属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, double[] value) {
        attributes.add(createEleAttribute(key, (byte) 6, value.length, value));
    }

    /**
     * 增加字符串属性
     *
     * @param key
     * @param value
     */
    public void addAttribute(String key, String value) {
        // The char length is stored as the count, but strings are written with writeUTF and read
        // back without using the count.
        attributes.add(createEleAttribute(key, (byte) 7, value.length(), value));
    }

    /**
     * 创建属性
     *
     * @param key
     * @param valueType
     * @param count
     * @param value
     * @return
     */
    private EleAttribute createEleAttribute(String key, byte valueType, int count, Object value) {
        // Keeps the caller's array reference, so later changes to that array appear in the getters
        // and in the saved file.
        EleAttribute attribute = new EleAttribute();
        attribute.name = key;
        attribute.valueType = valueType;
        attribute.valueCount = count;
        attribute.value = value;
        return attribute;
    }

    /**
     * 增加布尔数组数据
     *
     * @param rowData
     */
    public void addData(boolean[] rowData) {
        // EleData.addRowData throws IllegalArgumentException if an earlier row of this node used
        // another type code, so all rows of one node must share one Java type.
        data.addRowData(rowData, (byte) 30, rowData.length);
    }

    /**
     * 增加字节数组数据
     *
     * @param rowData
     */
    public void addData(byte[] rowData) {
        data.addRowData(rowData, (byte) 1, rowData.length);
    }

    /**
     * 增加短整型数组数据
     *
     * @param rowData
     */
    public void addData(short[] rowData) {
        data.addRowData(rowData, (byte) 2, rowData.length);
    }

    /**
     * 增加整型数组数据
     *
     * @param rowData
     */
    public void addData(int[] rowData) {
        data.addRowData(rowData, (byte) 3, rowData.length);
    }

    /**
     * 增加长整型数组数据
     *
     * @param rowData
     */
    public void addData(long[] rowData) {
        data.addRowData(rowData, (byte) 4, rowData.length);
    }

    /**
     * 增加浮点型数组数据
     *
     * @param rowData
     */
    public void addData(float[] rowData) {
        data.addRowData(rowData, (byte) 5, rowData.length);
    }

    /**
     * 增加双精度数组数据
     *
     * @param rowData
     */
    public void addData(double[] rowData) {
        data.addRowData(rowData, (byte) 6, rowData.length);
    }

    /**
     * 增加字符串数据
     *
     * @param rowData
     */
    public void addData(String rowData) {
        data.addRowData(rowData, (byte) 7, rowData.length());
    }

    /**
     * 将节点写入文件
     *
     * @param outputStream 输出流
     * @throws IOException
     */
    void write(DataOutputStream outputStream) throws IOException {
        //当前元素，有可能是根元素节点
        //当前元素的名字
        outputStream.writeUTF(name);
        //当前元素属性的个数
        outputStream.writeInt(attributes.size());
        //保存当前元素的所有属性
        for (EleAttribute attribute : attributes) {
            // Each attribute is written as name, type byte, count int, then its payload.
            attribute.write(outputStream);
        }
        //输出当前元素的数据信息
        data.write(outputStream);
        //输出子节点的个数
        outputStream.writeInt(children.size());
        //输出子节点
        for (XbElement child : children) {
            // Children follow the parent's data and recurse once per tree level; read must mirror
            // this depth-first order.
            child.write(outputStream);
        }
    }

    /**
     * 从文件中读取当前元素
     *
     * @param inputStream 输入输
     * @throws IOException
     */
    XbElement read(DataInputStream inputStream) throws IOException {
        // An end of stream inside the element goes up to the caller like any other IO error, so a
        // cut-off file is not taken for a whole tree.
        try {
            // A fresh node is built and returned, and the receiver's fields are left untouched.
            XbElement element = new XbElement();
            //读取当前元素的名字
            element.name = inputStream.readUTF();
            //读取当前元素的属性个数
            int attributeCount = inputStream.readInt();
            // A negative stored count skips the loop and gives no attributes.
            for (int i = 0; i < attributeCount; i++) {
                //下面依次读取该元素的属性，因为属性名+属性数据+属性个数+属性数据文件结构的特点，因此只要按照顺序读出来，就可以保证数据的完整性
                EleAttribute attribute = new EleAttribute();
                //读取元素属性
                attribute.read(inputStream);
                //保存属性
                element.attributes.add(attribute);
            }
            //读取当前元素数据
            element.data.read(inputStream);
            //读取当前元素的子元素个数
            int childCount = inputStream.readInt();
            // Each child consumes its whole subtree before the next sibling starts.
            for (int i = 0; i < childCount; i++) {
                //读取子节点
                XbElement childElement = element.read(inputStream);
                //保存子节点
                element.children.add(childElement);
            }
            return element;
        } catch (EOFException ex) {
            throw ex;
        }
    }

    /**
     * 取得数据类型，写入文件
     *
     * @param outputStream 输出流
     * @param dataType 数据类型
     * @param data 要写入文件的数据
     * @throws IOException
     */
    static void writeDataArray(DataOutputStream outputStream, byte dataType, Object data) throws IOException {
        // Writes only the payload; the caller writes the type and the count. Unknown codes,
        // including -1, write nothing.
        float[] floatData;
        double[] doubleData;
        long[] longData;
        int[] intData;
        short[] shortData;
        switch (dataType) {
            case 30:
                boolean[] bData = (boolean[]) data;
                for (boolean val : bData) {
                    // DataOutputStream uses one byte per boolean; the loops below write 2-byte
                    // shorts, 4-byte ints and floats, and 8-byte longs and doubles, all
                    // big-endian.
                    outputStream.writeBoolean(val);
                }
                break;
            case 1:
                byte[] byteData = (byte[]) data;
                // A byte array goes out in one write call.
                outputStream.write(byteData);
                break;
            case 3:
                intData = (int[]) data;
                for (int val : intData) {
                    outputStream.writeInt(val);
                }
                break;
            case 2:
                shortData = (short[]) data;
                for (short val : shortData) {
                    outputStream.writeShort(val);
                }
                break;
            case 4:
                longData = (long[]) data;
                for (long val : longData) {
                    outputStream.writeLong(val);
                }
                break;
            case 6:
                doubleData = (double[]) data;
                for (double val : doubleData) {
                    outputStream.writeDouble(val);
                }
                break;
            case 5:
                floatData = (float[]) data;
                for (float val : floatData) {
                    outputStream.writeFloat(val);
                }
                break;
            case 7:
                String str = (String) data;
                // writeUTF adds its own two-byte length and throws UTFDataFormatException when the
                // encoded text exceeds 65535 bytes.
                outputStream.writeUTF(str);
                break;
            default:
                break;
        }
    }

    /**
     * 从文件中读取一些数据（数据类型和数据个数已经知道）
     *
     * @param inputStream 输入流
     * @param dataType 数据类型
     * @param dataCount 数据个数
     * @return
     * @throws IOException
     */
    static Object readDataArray(DataInputStream inputStream, byte dataType, int dataCount) throws IOException {
        // Unknown codes return null. A file with a wrong code also shifts every field read after
        // it.
        Object obj = null;
        switch (dataType) {
            //读取布尔型
            case 30:
                // Arrays start at most READ_CHUNK long and grow only as elements arrive, so a huge
                // count read from a damaged file ends in EOFException rather than one large
                // allocation. With a dataCount of 20000 the array grows 8192, then 16384, then
                // 20000.
                boolean[] booleanData = new boolean[initialCapacity(dataCount)];
                for (int i = 0; i < dataCount; i++) {
                    // Growth happens exactly when the next index reaches the current length, just
                    // before the write that needs it.
                    if (i == booleanData.length) {
                        booleanData = Arrays.copyOf(booleanData, grownCapacity(i, dataCount));
                    }
                    booleanData[i] = inputStream.readBoolean();
                }
                obj = booleanData;
                break;
            //读取字节数据
            case 1:
                // Reads whole chunks with readFully. For a dataCount of 20000 it reads 8192 bytes,
                // grows to 16384 and reads 8192, then grows to 20000 and reads 3616.
                byte[] byteData = new byte[initialCapacity(dataCount)];
                int filled = 0;
                while (filled < dataCount) {
                    if (filled == byteData.length) {
                        byteData = Arrays.copyOf(byteData, grownCapacity(filled, dataCount));
                    }
                    inputStream.readFully(byteData, filled, byteData.length - filled);
                    // readFully either fills the rest of the array or throws EOFException, so
                    // filled can jump straight to the array length.
                    filled = byteData.length;
                }
                obj = byteData;
                break;
            case 3:
                int[] intData = new int[initialCapacity(dataCount)];
                for (int i = 0; i < dataCount; i++) {
                    if (i == intData.length) {
                        intData = Arrays.copyOf(intData, grownCapacity(i, dataCount));
                    }
                    intData[i] = inputStream.readInt();
                }
                obj = intData;
                break;
            case 2:
                short[] shortData = new short[initialCapacity(dataCount)];
                for (int i = 0; i < dataCount; i++) {
                    if (i == shortData.length) {
                        shortData = Arrays.copyOf(shortData, grownCapacity(i, dataCount));
                    }
                    shortData[i] = inputStream.readShort();
                }
                obj = shortData;
                break;
            case 4:
                long[] longData = new long[initialCapacity(dataCount)];
                for (int i = 0; i < dataCount; i++) {
                    if (i == longData.length) {
                        longData = Arrays.copyOf(longData, grownCapacity(i, dataCount));
                    }
                    longData[i] = inputStream.readLong();
                }
                obj = longData;
                break;
            case 6:
                double[] doubleData = new double[initialCapacity(dataCount)];
                for (int i = 0; i < dataCount; i++) {
                    if (i == doubleData.length) {
                        doubleData = Arrays.copyOf(doubleData, grownCapacity(i, dataCount));
                    }
                    doubleData[i] = inputStream.readDouble();
                }
                obj = doubleData;
                break;
            case 5:
                float[] floatData = new float[initialCapacity(dataCount)];
                for (int i = 0; i < dataCount; i++) {
                    if (i == floatData.length) {
                        floatData = Arrays.copyOf(floatData, grownCapacity(i, dataCount));
                    }
                    floatData[i] = inputStream.readFloat();
                }
                obj = floatData;
                break;
            case 7:
                // For strings the count is ignored; readUTF uses its own length prefix.
                obj = inputStream.readUTF();
                break;
            default:
                break;
        }
        return obj;
    }

    private static int initialCapacity(int dataCount) throws IOException {
        // A negative count is turned into an IOException, so XmlBinFile.openFile returns null
        // instead of facing NegativeArraySizeException. A count of zero gives an empty array.
        if (dataCount < 0) {
            throw new IOException("Invalid data count: " + dataCount);
        }
        return Math.min(dataCount, READ_CHUNK);
    }

    private static int grownCapacity(int current, int dataCount) {
        // Doubles the capacity, or adds READ_CHUNK when that is more, in long arithmetic so it
        // cannot overflow int. Capping at dataCount makes the final array exactly dataCount long.
        long grown = (long) current + Math.max(current, READ_CHUNK);
        return (int) Math.min(grown, dataCount);
    }
}
