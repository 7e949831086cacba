package cif.baseutil.xmlbinfile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One named attribute. On disk it is stored as UTF name, type byte, count int, then the value
 * array.
 */
class EleAttribute {

    /**
     * 属性名称
     */
    public String name;
    /**
     * 存取类型,不允许非法输入
     */
    public byte valueType;
    /**
     * 数据个数
     */
    public int valueCount;
    /**
     * 要存取的数据
     */
    public Object value;

    public EleAttribute() {
    }

    /**
     * 数据写入文件
     *
     * @param outputStream 输出流
     * @throws IOException
     */
    public void write(DataOutputStream outputStream) throws IOException {
        //名称
        outputStream.writeUTF(name);
        //数据类型
        outputStream.writeByte(valueType);
        //数目
        outputStream.writeInt(valueCount);
        //写入数据数组数据
        XbElement.writeDataArray(outputStream, valueType, value);
    }

    /**
     * 从文件读数据
     *
     * @param inputStream 输入流
     * @throws IOException
     */
    public void read(DataInputStream inputStream) throws IOException {
        //名称
        name = inputStream.readUTF();
        //数据类型
        valueType = inputStream.readByte();
        //数目
        valueCount = inputStream.readInt();
        //读数据数组数据
        value = XbElement.readDataArray(inputStream, valueType, valueCount);
    }
}
