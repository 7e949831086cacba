/*
 * Static entry points that save and load an XbElement tree as one binary file: the header, the
 * number of root children, then each child subtree depth first. The root node is only a container,
 * and its own name, attributes and data are neither written nor read. Failures come back as null
 * or false instead of an exception, so callers must check the result.
 */
package cif.baseutil.xmlbinfile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.openide.util.Exceptions;

public class XmlBinFile {

    /**
     * 读取文件标识符号
     *
     * @param filePath 文件路径
     * @return 文件头
     */
    public static XbFileHeader readFileIdentifier(String filePath) {
        XbFileHeader fileHeader = new XbFileHeader();
        // Only the header is read, and the stream closes right after it.
        try (DataInputStream inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)))) {
            //读文件标记符号
            fileHeader.read(inputStream);
            return fileHeader;
        } catch (FileNotFoundException ex) {
            // A missing file and a read error both give null.
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * 获取文件对应的根元素
     *
     * @return
     */
    public static XbElement getRootElement() {
        // Returns an unnamed empty container. Only its children are saved by writeFile.
        return new XbElement();
    }

    /**
     * 将按照一定格式存储的数据写入文件
     *
     * @param filePath 文件路径
     * @param fileHeader 文件头
     * @param rootElement 根元素
     * @return
     */
    public static boolean writeFile(String filePath, XbFileHeader fileHeader, XbElement rootElement) {
        DataOutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file, so a failure part way leaves a partial
            // file while false is returned.
            outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
            //写入头文件
            fileHeader.write(outputStream);
            //写入根元素的子元素个数
            outputStream.writeInt(rootElement.getChildCount());
            // The count written just before comes from the same list, so it matches the number of
            // subtrees that follow.
            for (XbElement childElement : rootElement.children) {
                //文件结构如下：元素A（包括它的所有子元素在内）--元素B（包括它的所有子元素在内）--元素C（包括它的所有子元素在内）--.......
                //元素层次结构如下：
                // 根元素--元素A
                //         --元素B
                //         --元素C
                //          |------元素C1
                //          ......
                childElement.write(outputStream);
            }
            // Closing inside the try flushes the buffer, so a flush error also returns false.
            outputStream.close();
            return true;
        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        } finally {
            // Runs after failures as well. A close error here is only logged through
            // Exceptions.printStackTrace.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * 打开按照一定格式存储的文件
     *
     * @param filePath 文件路径
     * @return 文件的根元素，如果操作失败则返回null
     */
    public static XbElement openFile(String filePath, XbFileHeader fileHeader) {
        DataInputStream inputStream = null;
        XbElement rootElement = new XbElement();
        try {
            // fileHeader is filled in place and must not be null. Its values are not checked
            // against anything, so any file whose fields parse is accepted.
            inputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            //读出文件头
            fileHeader.read(inputStream);
            //读取根元素的子元素个数
            int rootChildCount = inputStream.readInt();
            // A negative count reads no children.
            for (int i = 0; i < rootChildCount; i++) {
                // read returns a new node and leaves rootElement unchanged, so the result is
                // attached here.
                XbElement childElement = rootElement.read(inputStream);
                //将读取的节点作为根元素的子元素
                rootElement.addChildElement(childElement);
            }
            return rootElement;
        } catch (FileNotFoundException ex) {
            // The partly built tree is dropped, but fileHeader may already hold the values read.
            return null;
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
