/*
 * Receives one file over a socket on which a FileMsg has just arrived. run first picks the target
 * path: for type "1" a save dialog, otherwise a temp folder under the user home rebuilt with the
 * sender's relative folders. It then answers the sender with the length of an already present file
 * or with "noexist", and copies everything the socket delivers until end of stream, appending from
 * that length or writing a new file. flag turns true when run ends, whether or not the copy
 * succeeded, and the socket is closed there.
 */
package cif.baseutil.netengine.filetransfer;

import cif.base.Global;
import cif.baseutil.netengine.datatype.FileMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;

import javax.swing.JFileChooser;

public class AcceptFile extends Thread {

    private DataInputStream dataInputStream;
    private DataOutputStream socketOutputStream;
    private FileMsg filemsg;
    private Socket socket;
    private final static String TEMPFILE_PATH = "ciflog_update_tempfiles";
    private boolean flag = false;

    //下载
    public AcceptFile(FileMsg filemsg, Socket socket) throws IOException {
        this.dataInputStream = new DataInputStream(socket.getInputStream());
        this.socketOutputStream = new DataOutputStream(socket.getOutputStream());
        this.filemsg = filemsg;
        this.socket = socket;
    }

    /**
     * Leaves filemsg and socket null, so such an instance only carries the flag;
     * ServerSocketObject starts with one.
     */
    public AcceptFile() {
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Creates each folder level below header, since mkdir makes one level at a time, and returns
     * the deepest one. A tail with a dot is cut before its last separator: header "h" and tail
     * "lib\ext\a.jar" give "lib\ext", creating h, h/lib and h/lib/ext. A tail like "a.jar" is cut
     * to "", leaving one empty segment that resolves back to header.
     */
    public String makeDir(String header, String tail) {
        if (tail.contains(".")) {
            tail = tail.substring(0, Math.max(Math.max(tail.lastIndexOf("\\"), tail.lastIndexOf("/")), 0));
        }

        String[] sub = tail.replace('\\', '/').split("/");
        File dir = new File(header);
        for (int i = 0; i < sub.length; i++) {
            if (!dir.exists()) {
                dir.mkdir();
            }
            File dir2 = new File(dir + File.separator + sub[i]);
            if (!dir2.exists()) {
                dir2.mkdir();
            }
            dir = dir2;
        }
                return dir.toString();
    }

    @Override
    public void run() {
        DataOutputStream dataOutputStream = null;

        try {
            try {


                String strFilePath = Global.getUserHomePath(); //生成temp文件路径
                System.out.println("文件路径：" + strFilePath);
                String filePathType = filemsg.getFilePathType();
                String filePath = filemsg.getFilePath();
                String fileName = filemsg.getFileName();
                String tempFilePath = "";
                File folder = null; //peer-named files stay inside this folder




                //弹出保存对话框，由用户自己定义路径
                if (filePathType.equalsIgnoreCase("1")) {
                    JFileChooser chooser = new JFileChooser();
                    chooser.setSelectedFile(new File(fileName));
                    int returnVal = chooser.showSaveDialog(null);

                    // An approved dialog path is used as is, with folder left null, so the
                    // containment check below does not apply; cancelling saves as fileName in the
                    // user home, which is checked.
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        strFilePath = chooser.getSelectedFile().getPath();

                        tempFilePath = strFilePath;
                    } else {

                        folder = new File(strFilePath);
                        tempFilePath = strFilePath + File.separator + fileName;
                    }

                } else { //程序自己自动完成

                    // Any path containing ".upi" is stored in an "updateCenter" subfolder instead
                    // of its own relative folders.
                    if (filePath.contains(".upi")) {
                        filePath = "updateCenter";
                    }
                    System.out.println("temp文件夹：" + TEMPFILE_PATH);
                    System.out.println("文件夹：" + filePath);
                    tempFilePath = makeDir(strFilePath, TEMPFILE_PATH);
                    folder = new File(tempFilePath);
                    tempFilePath = makeDir(tempFilePath, filePath) + File.separator + fileName;

                    System.out.println(tempFilePath);

                }



                // Canonical paths resolve "..", so a peer-sent name such as "..\x" that leaves
                // folder stops the transfer before anything is written.
                if (folder != null && !new File(tempFilePath).getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath())) {
                    throw new IOException("File path outside its folder: " + tempFilePath);
                }
                File file = new File(tempFilePath);//判断文件是否存在
                //创建一个随机文件用于续传
                String fileexists = tempFilePath;


                if (file.exists()) {
                    System.out.println("进入续传");
                    // This length goes back as a decimal string, e.g. "2048", which TransFile
                    // parses and seeks to, so only the missing bytes arrive.
                    long filelength = file.length();
                    //获得本地文件长度
                    //发信息到客户端 有续传文件 断点为filelength
                    socketOutputStream.writeUTF(filelength + "");
                    socketOutputStream.flush();
                    RandomAccessFile fileff = new RandomAccessFile(fileexists, "rw");
                    System.out.println("文件存放位置" + fileexists);

                    System.out.println("续传长度标记" + filelength);
                    byte[] by = new byte[1024];
                    int amount;
                    int start = (int) filelength;

                    System.out.println("从输入流中读数据");
                    // Seeking to the old length appends after the bytes already held; the loop
                    // runs until the sender closes its stream.
                    fileff.seek(filelength);
                    System.out.println("当前指针位置" + fileff.getFilePointer());
                    while ((amount = dataInputStream.read(by)) != -1) {
                        fileff.write(by, 0, amount);
                    }

                    flag = true;
                    System.out.println("传输是否完成：" + flag);
                    fileff.close();

                } else {
                    System.out.println("文件不存在直接传送");
                    // TransFile checks for exactly this string to send the whole file from the
                    // start.
                    socketOutputStream.writeUTF("noexist");
                    socketOutputStream.flush();
                    System.out.println("文件存放为" + tempFilePath);
                    dataOutputStream = new DataOutputStream(new FileOutputStream(tempFilePath));

                    byte[] by = new byte[1024];
                    int amount;

                    while ((amount = dataInputStream.read(by)) != -1) {
                        dataOutputStream.write(by, 0, amount);
                        dataOutputStream.flush();
                    }
                    flag = true;
                    System.out.println("传输是否完成：" + flag);
                    dataOutputStream.close();
                }

            } finally {

                dataInputStream.close();
                dataInputStream.close();
                dataInputStream = null;
                socketOutputStream.close();
                socketOutputStream = null;
                socket.close();
                socket = null;
                // Set even after a failure, so flag only tells that run has ended.
                flag = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
