/*
 * Wraps one outgoing TCP connection to a fixed host and port and moves data over it as
 * length-prefixed UTF strings, Java-serialized objects, or gzip-compressed serialized objects.
 * CreateConnection must succeed first, since every other method uses the socket it opens. Each
 * send or receive builds a fresh stream wrapper over the socket's streams and keeps it in a field
 * so shutDownConnection can close it later. Incoming objects are checked against MESSAGE_FILTER,
 * and most failures are printed and turned into false, null or an empty string rather than thrown.
 */
package cif.baseutil.netengine.datatransfer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ClientSocket {

    private String ip;
    private int port;
    private Socket socket = null;
    DataOutputStream out = null;
    DataInputStream in = null;
    ObjectOutputStream outObject = null;
    ObjectInputStream inObject = null;
    GZIPOutputStream gzipos = null;
    ObjectOutputStream oos = null;
    GZIPInputStream gzipis = null;
    ObjectInputStream ois = null;
    //只读入java.lang的值类型(字符串、布尔、字符与数字)、java.util的集合与映射、双方交换的消息类型，以及它们和基本类型的数组；其余类一律拒绝
    private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config.createFilter(
            "java.lang.String;java.lang.Boolean;java.lang.Character;java.lang.Number;java.lang.Byte;java.lang.Short;"
            + "java.lang.Integer;java.lang.Long;java.lang.Float;java.lang.Double;java.lang.Object;"
            + "java.util.*;cif.baseutil.netengine.datatype.*;!*");

    public ClientSocket(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Returns false instead of throwing when the connection cannot be made, for example when the
     * peer's port is closed; the socket field then keeps its earlier value, which is null on a
     * fresh instance.
     */
    public boolean CreateConnection() throws Exception {
        try {
            try {
                socket = new Socket(ip, port);
                return true;
            } catch (Exception e) {
                System.out.println("创建socket失败，对方端口可能没开");
                if (socket != null) {
                    socket.close();
                }
                return false;
            }
        } finally {
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * writeUTF sends a two-byte length followed by modified UTF-8, so a string whose encoding
     * exceeds 65535 bytes fails and yields false; because the finally block returns, any exception
     * here is swallowed and only the flag i decides the result.
     */
    public boolean sendMessage(String sendMessage) throws Exception {
        int i = 0;
        try {
            out = new DataOutputStream(socket.getOutputStream());
            out.writeUTF(sendMessage);
            out.flush();
            i = 1;
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                out.close();
            }
        } finally {
            if (i == 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reads one string written by writeUTF on the peer, such as one sent by sendMessage; on any
     * failure it returns the empty string, so callers cannot tell an error from an empty message.
     */
    public String getMessageStream() throws Exception {
        String message = "";
        try {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            message = in.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                in.close();
            }
        } finally {
            return message;
        }
    }

    public boolean sendObject(Object ob) throws Exception {
        try {
            try {
                // A new ObjectOutputStream writes its own stream header on every call, so the
                // receiver must open a new ObjectInputStream for each object, as getObject and
                // ServerSocketObject's run loop do.
                outObject = new ObjectOutputStream(socket.getOutputStream());
                outObject.writeObject(ob);
                outObject.flush();

                return true;
            } catch (Exception e) {

                e.printStackTrace();
                if (outObject != null) {
                    outObject.close();
                }
                return false;
            }

        } finally {
        }
    }

    /**
     * Returns null when reading fails or when the filter rejects a class in the stream.
     */
    public Object getObject() throws Exception {
        Object ob = null;
        try {
            try {
                inObject = new ObjectInputStream(socket.getInputStream());
                // The filter has to be set before readObject; setting it after reading has begun
                // throws IllegalStateException.
                inObject.setObjectInputFilter(MESSAGE_FILTER);
                ob = inObject.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                if (outObject != null) {
                    outObject.close();
                }
            }
        } finally {
            return ob;
        }
    }

    public boolean sendZipObject(Object ob) throws Exception {
        int i = 0;
        try {
            try {
                gzipos = new GZIPOutputStream(socket.getOutputStream());
                oos = new ObjectOutputStream(gzipos);
                oos.writeObject(ob);
                oos.flush();
                // finish writes the gzip trailer without closing the socket stream; without it the
                // peer's GZIPInputStream could not reach the end of the compressed data.
                gzipos.finish();
                i = 1;

            } catch (Exception e) {

                e.printStackTrace();
                if (oos != null) {
                    oos.close();
                }
            }

        } finally {
            if (i == 1) {
                return true;
            }
            return false;
        }
    }

    public Object getZipObject() throws Exception {
        Object obj = null;
        try {
            try {
                gzipis = new GZIPInputStream(socket.getInputStream());
                ois = new ObjectInputStream(gzipis);
                ois.setObjectInputFilter(MESSAGE_FILTER);
                obj = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                if (ois != null) {
                    ois.close();
                }
            }

        } finally {
            return obj;
        }
    }

    /**
     * Closing any of these wrappers also closes the socket's stream and with it the socket; the
     * gzip streams are closed through oos and ois, and the first exception skips the remaining
     * closes.
     */
    public void shutDownConnection() {
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            if (outObject != null) {
                outObject.close();
            }
            if (inObject != null) {
                inObject.close();
            }
            if (outObject != null) {
                outObject.close();
            }
            if (oos != null) {
                oos.close();
            }
            if (ois != null) {
                ois.close();
            }

        } catch (Exception e) {
            System.out.println("error");
        }
    }

    /**
     * Requires a socket from a successful CreateConnection; if connecting never succeeded the
     * field is null and this throws NullPointerException.
     */
    public void close() throws IOException {
        socket.close();
    }
}
