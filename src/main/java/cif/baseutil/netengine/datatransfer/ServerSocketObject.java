/*
 * Runs as a thread that listens on one port, accepts connections one after another and reads
 * exactly one serialized object from each, resolving only String, Boolean and classes in the
 * message package. Strings act as commands: a version query, a version reply, a server-role query,
 * or otherwise a file path to send back. Command replies go over a new ClientSocket connection to
 * port 8765 of the requesting host. Boolean answers are counted in requestNum, with the addresses
 * of true answers collected in ipVector, and a FileMsg hands its socket to an AcceptFile thread
 * that then owns it.
 */
package cif.baseutil.netengine.datatransfer;

import cif.base.Global;
import cif.baseutil.netengine.datatype.ChatMsg;
import cif.baseutil.netengine.datatype.FileMsg;
import cif.baseutil.netengine.filetransfer.AcceptFile;
import cif.baseutil.netengine.filetransfer.TransFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.openide.util.Exceptions;

public class ServerSocketObject extends Thread {

    private boolean OutServer = false;
    /**
     * Stays null when binding fails in the constructor, and the run loop then ends at once.
     */
    private ServerSocket server;
    /**
     * Replaced by a new instance for every FileMsg received, so isFlag and setFlag act on the most
     * recent transfer only; the initial no-argument instance just holds the flag.
     */
    private AcceptFile acceptFile = new AcceptFile();
    private boolean flag;
    private String version = null;
    Vector ipVector = new Vector();
    private int requestNum = 0;

    public ServerSocketObject(int ServerPort) {
        try {
            server = new ServerSocket(ServerPort);
            System.out.println("The server is running...");
        } catch (IOException e) {
            System.out.println("Socket start-up error!");
            System.out.println("IOException :" + e.toString());
        }
    }

    public int getRequestNum() {
        return requestNum;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isFlag() {
        flag = acceptFile.isFlag();
        return flag;
    }

    public void setFlag(boolean flag) {
        acceptFile.setFlag(flag);
    }

    public Vector getIpVector() {
        return ipVector;
    }

    public void setIpVector(Vector ipVector) {
        this.ipVector = ipVector;
    }

    /**
     * Returns the first line of letUsStart.upi in the update center folder under the installation
     * path, or null if that file is empty.
     */
    public String getVersionNo() throws FileNotFoundException, IOException {
        String versionPath = Global.getInstallationPath() + File.separator + "updateCenterSetting" + File.separator + "updateCenter";
        FileReader fileReader = new FileReader(versionPath + File.separator + "letUsStart.upi");
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        return bufferedReader.readLine();
    }

    public void requestVersionNo(Socket socket, String VersionNo) throws Exception {

        ClientSocket cs = new ClientSocket(socket.getInetAddress().toString().replace("/", ""), 8765);
        if (!cs.CreateConnection()) {
            System.out.println("创建socket失败，对方端口可能没开");

            return;

        }
        // The "request:" prefix makes the peer's run loop take its "request" branch and store the
        // whole string through setVersion.
        cs.sendObject("request:" + VersionNo);
    }

    public void fileTransfer(Socket socket, String filePath) throws Exception {
        ClientSocket cs = new ClientSocket(socket.getInetAddress().toString().replace("/", ""), 8765);
        if (!cs.CreateConnection()) {
            System.out.println("创建socket失败，对方端口可能没开");

            return;

        }
        System.out.println("正在发送文件" + filePath);
        FileMsg vo = new FileMsg();
        // Takes the text after the last backslash or slash: "lib\a.jar" gives index 3 and "a.jar";
        // with no separator both indexes are -1, so the whole string is kept.
        String fileName = filePath.substring(Math.max(filePath.lastIndexOf("\\"), filePath.lastIndexOf("/")) + 1);
        System.out.println(fileName);
        vo.setFileName(fileName);
        vo.setFilePath(filePath);
        filePath = Global.getInstallationPath() + File.separator + filePath.replace('\\', File.separatorChar);
        // Canonical paths resolve ".." and links, so a request such as "..\x.txt" that lands
        // outside the installation folder closes the connection without sending anything.
        if (!new File(filePath).getCanonicalFile().toPath().startsWith(new File(Global.getInstallationPath()).getCanonicalFile().toPath())) {
            cs.close(); //只发送安装目录内的文件
            return;
        }
        vo.setFilePathType("0");
        cs.sendObject(vo);

        // TransFile starts only after the FileMsg is sent, because it then waits on the same
        // socket for the receiver's reply of "noexist" or the length it already holds.
        TransFile transFile = new TransFile(cs.getSocket(), filePath);
        transFile.start();

    }

    private ObjectInputStream createMessageInputStream(InputStream input) throws IOException {
        // Keeps the package name with its trailing dot: "cif.baseutil.netengine.datatype.FileMsg"
        // gives "cif.baseutil.netengine.datatype.", so classes of that package and its subpackages
        // pass.
        final String msgPackage = FileMsg.class.getName().substring(0, FileMsg.class.getName().lastIndexOf('.') + 1);
        return new ObjectInputStream(input) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!String.class.getName().equals(name)
                        && !Boolean.class.getName().equals(name)
                        && !name.startsWith(msgPackage)) {
                    // InvalidClassException is an IOException, so a rejected object ends in the
                    // run loop's IOException handler and the loop moves on to the next connection.
                    throw new InvalidClassException(name, "Unexpected message type");
                }
                return super.resolveClass(desc);
            }
        };
    }

    //请求是服务器返回值
    public void isServer(Socket socket) throws Exception {

        File f = new File(Global.getInstallationPath() + File.separator + "updateCenterSetting/flag.server");
        ClientSocket cs = new ClientSocket(socket.getInetAddress().toString().replace("/", ""), 8765);
        if (!cs.CreateConnection()) {
            System.out.println("创建socket失败，对方端口可能没开");

            return;

        }

        // The peer's run loop receives this Boolean and, when true, adds this host to its
        // ipVector.
        cs.sendObject(f.exists());
        cs.shutDownConnection();

    }

    /**
     * Each pass handles one connection fully before accepting the next; any exception is logged
     * and the loop continues.
     */
    @Override
    public void run() {
        Socket socket = null;
        ObjectInputStream in;
        boolean b = true;

        while (server != null && !OutServer) {
            try {
                synchronized (server) {
                    socket = server.accept();
                }
                System.out.println("Built a connection: InetAddress = " + socket.getInetAddress());


                in = createMessageInputStream(socket.getInputStream());

                Object ob = in.readObject();


                if (ob instanceof String) {
                    String data = (String) ob;
                    System.out.println(data);
                    System.out.println("字符串" + ob.toString());
                    //请求升级中心
                    if ("askVersionNo".equals(data)) {
                        requestVersionNo(socket, getVersionNo());
                    } else if (data.contains("request")) {
                        setVersion(data);
                    } else if (data.contains("server")) {
                        isServer(socket);
                    } else if (!data.contains("check")) {//客户端传递回来的check值 ps:没有check 就是客户端传进来了文件名
                        System.out.println(data);
                        fileTransfer(socket, data);
                    }

                }
                if (ob instanceof Boolean) {
                    b = (Boolean) ob;
                    if (b) {
                        ipVector.add(socket.getInetAddress().toString().replace("/", ""));
                        requestNum++;
                    } else {
                        requestNum++;
                    }

                    System.out.println("布尔型" + ob.toString());
                }
                if (ob instanceof ChatMsg) {
                    ChatMsg data = (ChatMsg) ob;
                    System.out.println("The value received:" + data.getName());
                }
                if (ob instanceof FileMsg) {
                    FileMsg data = (FileMsg) ob;
                    System.out.println("传输文件:" + data.getFileName());
                    acceptFile = new AcceptFile(data, socket);
                    acceptFile.start();
                    // continue skips the closing steps below, leaving the stream and socket open
                    // for the AcceptFile thread that now reads from them.
                    continue;

                }

                in.close();
                in = null;
                socket.close();

            } catch (IOException e) {
                System.out.println("Socket connection error!");
                System.out.println("IOException :" + e.toString());
            } catch (ClassNotFoundException e) {
                System.out.println("ClassNotFoundException :" + e.toString());
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
