package cif.baseutil.xmlbinfile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The row data of an element. Every row must share a single type, which is -1 until the first row
 * is added.
 */
class EleData {

    /**
     * 此元素数据的类型
     */
    public byte dataType = -1;
    /**
     * 数据内容，不允许非法数据设计，caution！！
     */
    private final ArrayList<Object> data = new ArrayList<Object>();
    /**
     * 一行数据的单元个数
     */
    private final ArrayList<Integer> dataCount = new ArrayList<Integer>();

    public EleData() {
    }

    /**
     * 增加一行数据
     *
     * @param rowData 一行数据
     * @param type 数据类型
     * @param count 本行数据个数
     */
    public void addRowData(Object rowData, byte type, int count) {
        // The first row fixes the type, and later rows of another type are refused.
        if (dataType >= 0 && dataType != type) {
            throw new IllegalArgumentException("The type of data aren't  consistent");
        }
        //存取数据
        data.add(rowData);
        //更新类型
        dataType = type;
        //保存数据个数
        dataCount.add(count);
    }

    /**
     * 获取数据行数
     *
     * @return
     */
    public int getDataRowCount() {
        return data.size();
    }

    /**
     * 获取某一行的数据个数
     *
     * @param rowIndex
     * @return
     */
    public int getRowDataVauleNumber(int rowIndex) {
        return dataCount.get(rowIndex);
    }

    /**
     * 获取一行数据
     *
     * @param rowIndex 行索引
     * @return
     */
    public Object getRowData(int rowIndex) {
        return data.get(rowIndex);
    }

    /**
     * 将数据写入文件
     *
     * @param outputStream 输出流
     * @throws IOException
     */
    public void write(DataOutputStream outputStream) throws IOException {
        //类型
        outputStream.writeByte(dataType);
        //数据行数
        outputStream.writeInt(data.size());
        // Per row, a count int is written and then the data. Rows follow the type and row-count
        // header.
        for (int i = 0; i < data.size(); i++) {
            //确定某一行数据的数据单元个数
            int count = dataCount.get(i);
            //写入单元个数
            outputStream.writeInt(count);
            //写入数据
            XbElement.writeDataArray(outputStream, dataType, data.get(i));
        }
    }

    /**
     * 从文件中读入数据
     *
     * @param inputStream 输入流
     * @throws IOException
     */
    public void read(DataInputStream inputStream) throws IOException {
        //数据类型
        dataType = inputStream.readByte();
        //数据行数
        int rowCount = inputStream.readInt();
        for (int i = 0; i < rowCount; i++) {
            //每行数据存储格式为{数据单元个数+数据}
            int aRowDataCount = inputStream.readInt();
            //保存单元个数
            dataCount.add(aRowDataCount);
            //读取一行数据
            Object rowData = XbElement.readDataArray(inputStream, dataType, aRowDataCount);
            //保存一行
            data.add(rowData);
        }
    }
}
