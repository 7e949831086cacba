/*
 * The header written at the start of a binary tree file: an identifier string followed by an int
 * version. XmlBinFile writes it first and reads it back before the tree, so read and write must
 * keep this field order.
 */
package cif.baseutil.xmlbinfile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XbFileHeader {

    private static final int FILE_ID_LENGTH = 64;
    /**
     * 文件标记符号，任意值都行，主要是用于保证文件已经按照此结构，用于内部判别
     */
    public String identifier;
    /**
     * 版本号，用于版本兼容
     */
    public int version;

    /**
     * Empty header meant to be filled in by read.
     */
    public XbFileHeader() {
    }

    /**
     * The identifier must not be null when write is called.
     */
    public XbFileHeader(String identifier, int version) {
        this.identifier = identifier;
        this.version = version;
    }

    /**
     * 如果文件未按下面格式提供，则会引起错误，更不能向文件中写入此数据
     *
     * @param inputStream 输入流
     * @throws IOException
     */
    void read(DataInputStream inputStream) throws IOException {
        //读取文件标记字符串
        this.identifier = inputStream.readUTF();
        //读取版本号
        this.version = inputStream.readInt();
    }

    /**
     * 将版本信息写入文件
     *
     * @param outputStream 输出流
     * @throws IOException
     */
    void write(DataOutputStream outputStream) throws IOException {
        //文件标记符号
        outputStream.writeUTF(identifier);
        //数据版本
        outputStream.writeInt(version);
    }
}
