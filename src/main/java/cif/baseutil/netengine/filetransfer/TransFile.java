/*
 * Sends one local file over an already connected socket. run waits for the receiver's UTF reply:
 * "noexist" sends the whole file, and any other reply is read as a byte offset from which the rest
 * is sent. Closing the output stream afterwards closes the socket, which ends the receiver's read
 * loop.
 */
package cif.baseutil.netengine.filetransfer;

import cif.baseutil.netengine.datatype.FileMsg;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;

public class TransFile extends Thread {

    private String localFilePath;
    private FileMsg transConfig;
    private Socket socket;

    public TransFile(Socket socket, String localFilePath) {
        this.socket = socket;
        this.localFilePath = localFilePath;


    }

    @Override
    public void run() {
        DataOutputStream ps;
        try {
            ps = new DataOutputStream(socket.getOutputStream());
            System.out.println("读输入流");
            // The following readUTF blocks until AcceptFile's writeUTF reply arrives, which comes
            // before any file bytes are written.
            DataInputStream pi = new DataInputStream(socket.getInputStream());
            //receivedLength代表文件已续传的长度
           
            String receivedLength = pi.readUTF();
              System.out.println("读行");
            System.out.println("标志长度" + receivedLength);


            //服务器端不存在文件 直接传送
                if (receivedLength.equals("noexist")) {
                byte[] buf = new byte[1024];
                int num;
                   DataInputStream  fis = new DataInputStream(new BufferedInputStream(new FileInputStream(localFilePath))); 
                //将文件作为字节流读到服务器
               for (num = fis.read(buf); num != -1; num = fis.read(buf)) {
                    ps.write(buf, 0, num);
                }

                fis.close();
                ps.flush();
                ps.close();
                pi.close();
            } else {//存在文件，续传
                System.out.println("获得服务器端长度");
                // A reply of "1024" seeks to byte 1024 and sends the remainder; an offset at or
                // past the end sends nothing. A reply that is not a number throws
                // NumberFormatException, which the IOException handler does not catch.
                long filelength = Long.parseLong(receivedLength);
                RandomAccessFile fileff = new RandomAccessFile(localFilePath, "r");
                int amount;
                System.out.println(filelength);
                System.out.println("本地文件长度" + fileff.length());
               
                fileff.seek(filelength);
                System.out.println("指针当前位置"+fileff.getFilePointer());
                byte[] by = new byte[1024];

                while ((amount = fileff.read(by)) != -1) {

                    ps.write(by, 0, amount);
                }
                fileff.close();
                ps.flush();
                ps.close();
                pi.close();
            }

        } catch (IOException e) {
            System.out.println("服务连接异常，");
            System.out.println(e.toString());
        } finally {
            if ("".equals(socket) || socket == null) {
                System.out.println("服务连接不正确");
            }
            System.gc();
        }
    }

    /**
     * Closes the socket if set; the closed message prints even when it was null.
     */
    public void shutDownConnection() {
        try {
            if (socket != null) {
                socket.close();
            }
            System.out.println("Socket已经关闭");
        } catch (Exception e) {
            System.out.println("Socket关闭不正确，请检查配制文件或联系上级服务器");
            System.gc();
        }

    }
}
