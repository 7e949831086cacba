/*
 * Runs two ServerSocketObject listeners on the loopback address and drives them with ClientSocket
 * messages: a version query, server discovery, file requests by path, pushed files announced by
 * FileMsg, and a ChatMsg. Requested files come from the installation folder and arrive under
 * ciflog_update_tempfiles in the user folder. Tests poll listener flags and getters with await,
 * and use reflection for what the listener does not expose: its port, its file receiving thread
 * and a way to stop it.
 */
package cif.baseutil.netengine.datatransfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cif.baseutil.components.SwingTestSupport;
import cif.baseutil.netengine.datatype.ChatMsg;
import cif.baseutil.netengine.datatype.FileMsg;
import cif.baseutil.netengine.filetransfer.TransFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two peers on the loopback address: the asking one listens on the code's answer port 8765, the
 * asked one on a free port; the asked one's installation folder and the asking one's user folder
 * are temporary folders.
 */
@Timeout(60)
class PeerTransferTest {

    private static final String LOOPBACK = "127.0.0.1";

    @TempDir
    Path installation;
    @TempDir
    Path user;
    private ServerSocketObject asking;
    private ServerSocketObject asked;

    @BeforeEach
    void setUp() {
        // Both folders are set before the listeners start.
        System.setProperty("cif.installation.path", installation.toString());
        System.setProperty("cif.user.path", user.toString());
        asking = listen(8765);
        asked = listen(0);
    }

    @AfterEach
    void tearDown() throws Exception {
        // stop also works on a listener already stopped by a test, since closing a closed
        // ServerSocket does nothing.
        stop(asking);
        stop(asked);
        System.clearProperty("cif.installation.path");
        System.clearProperty("cif.user.path");
    }

    @Test
    void versionQueryStoresTheAnswer() throws Exception {
        // Only the version file's first line is answered; the asking peer stores it prefixed with
        // "request:".
        write("updateCenterSetting/updateCenter/letUsStart.upi", "2.7.1\nrest".getBytes());
        send(asked, "askVersionNo");
        await(() -> asking.getVersion() != null);
        assertEquals("request:2.7.1", asking.getVersion());
    }

    @Test
    void serverDiscoveryCountsEveryAnswerAndKeepsServers() throws Exception {
        // Each answer is counted. Without flag.server the asked peer's address is not kept; once
        // the empty flag file exists, the second answer adds the loopback address.
        send(asked, "server");
        await(() -> asking.getRequestNum() == 1);
        assertTrue(asking.getIpVector().isEmpty());

        write("updateCenterSetting/flag.server", new byte[0]);
        send(asked, "server");
        await(() -> asking.getRequestNum() == 2);
        assertEquals(List.of(LOOPBACK), asking.getIpVector());
    }

    @Test
    void downloadsTopLevelAndSubFolderFiles() throws Exception {
        byte[] top = bytes(5000, 3);
        write("data.bin", top);
        download("data.bin");
        assertArrayEquals(top, Files.readAllBytes(user.resolve("ciflog_update_tempfiles/data.bin")));

        byte[] nested = bytes(3000, 7);
        write("docs/logs/b.txt", nested);
        // Backslash separators in the requested path become subfolders on the receiving side;
        // forward slashes work the same.
        download("docs\\logs\\b.txt");
        assertArrayEquals(nested, Files.readAllBytes(user.resolve("ciflog_update_tempfiles/docs/logs/b.txt")));

        byte[] slashed = bytes(2000, 13);
        write("notes/c.txt", slashed);
        download("notes/c.txt");
        assertArrayEquals(slashed, Files.readAllBytes(user.resolve("ciflog_update_tempfiles/notes/c.txt")));
    }

    @Test
    void fileOutsideTheInstallationIsNotSent() throws Exception {
        // The asking listener is stopped so the test can take port 8765 itself and see what the
        // asked peer sends back. The requested path climbs out of the installation folder into the
        // user folder. The peer must connect and close without sending a byte, so the first read
        // returns -1.
        stop(asking);
        Files.write(user.resolve("secret.txt"), bytes(100, 1));
        try (ServerSocket answer = new ServerSocket(8765)) {
            send(asked, "..\\" + user.getFileName() + "\\secret.txt");
            try (Socket s = answer.accept()) {
                assertEquals(-1, s.getInputStream().read());
            }
        }
    }

    @Test
    void downloadResumesAPartlyReceivedFile() throws Exception {
        byte[] whole = bytes(4000, 11);
        write("part.bin", whole);
        Path received = user.resolve("ciflog_update_tempfiles/part.bin");
        Files.createDirectories(received.getParent());
        // The receiver already holds the first 1500 bytes, so the download must continue from
        // there and append the other 2500.
        Files.write(received, Arrays.copyOf(whole, 1500));
        download("part.bin");
        assertArrayEquals(whole, Files.readAllBytes(received));
    }

    @Test
    void resumeBeyondTwoGigabytesSendsOnlyTheRest() throws Exception {
        Path local = user.resolve("big.bin");
        try (RandomAccessFile file = new RandomAccessFile(local.toFile(), "rw")) {
            // The file is 2^31 + 4 bytes long and holds "rest" after its first 2^31 bytes. Sending
            // the offset 2^31, which is just past the int range, must make TransFile send only
            // those 4 bytes.
            file.setLength(1L << 31);
            file.seek(1L << 31);
            file.write("rest".getBytes());
        }
        try (ServerSocket server = new ServerSocket(0);
                Socket sender = new Socket(LOOPBACK, server.getLocalPort());
                Socket receiver = server.accept()) {
            new TransFile(sender, local.toString()).start();
            // TransFile first reads the resume offset as a UTF string, then sends the file from
            // that offset.
            new DataOutputStream(receiver.getOutputStream()).writeUTF(String.valueOf(1L << 31));
            assertEquals("rest", new String(receiver.getInputStream().readNBytes(4)));
        }
    }

    @Test
    void pushedFileReachesTheListeningPeer() throws Exception {
        byte[] content = bytes(2500, 5);
        // Path type "0" keeps the pushed file under the temporary receiving folder, at the given
        // subpath.
        ClientSocket cs = push(write("out/push.dat", content), "inbox\\push.dat", "0");
        await(asked::isFlag);
        assertArrayEquals(content, Files.readAllBytes(user.resolve("ciflog_update_tempfiles/inbox/push.dat")));
        cs.close();
    }

    @Test
    void cancelledSaveDialogLeavesTheFileInTheUserFolder() throws Exception {
        byte[] content = bytes(1500, 9);
        // Path type "1" opens a save dialog on the receiving side; cancelling it leaves the file
        // directly in the user folder.
        ClientSocket cs = push(write("out/push.dat", content), "push.dat", "1");
        SwingTestSupport.waitFor("the save dialog", () -> !SwingTestSupport.showingWindows(JDialog.class).isEmpty());
        SwingTestSupport.onEdt(() -> SwingTestSupport.find(SwingTestSupport.showingWindows(JDialog.class).get(0),
                JFileChooser.class).get(0).cancelSelection());
        await(asked::isFlag);
        assertArrayEquals(content, Files.readAllBytes(user.resolve("push.dat")));
        cs.close();
    }

    @Test
    void pushedFileStaysInTheTempFolder() throws Exception {
        // Even a path that climbs with ..\ must leave the file under the temporary receiving
        // folder, not in the user folder.
        ClientSocket cs = push(write("out/push.dat", bytes(2500, 5)), "..\\push.dat", "0");
        await(asked::isFlag);
        assertFalse(Files.exists(user.resolve("push.dat")));
        cs.close();
    }

    @Test
    void listenerOnABusyPortEnds() throws Exception {
        // A second listener on the port the asking one already holds must end its thread instead
        // of retrying.
        ServerSocketObject busy = listen(8765);
        busy.join(5000);
        assertFalse(busy.isAlive());
    }

    @Test
    void chatMessageIsReadByTheListener() throws Exception {
        // The listener prints received chat messages to standard output, so output is captured and
        // restored in finally, even when await times out.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ChatMsg msg = new ChatMsg();
            msg.setName("hello peer");
            send(asked, msg);
            await(() -> printed.toString().contains("The value received:hello peer"));
        } finally {
            System.setOut(out);
        }
    }

    /**
     * Asks the asked peer for a file and waits until the asking peer has received it and its
     * receiver has ended, which sets the flag once more as it closes.
     */
    private void download(String path) throws Exception {
        // The flag is cleared first, so await waits for this download and not an earlier one.
        asking.setFlag(false);
        send(asked, path);
        await(asking::isFlag);
        Field f = ServerSocketObject.class.getDeclaredField("acceptFile");
        f.setAccessible(true);
        ((Thread) f.get(asking)).join(10_000);
    }

    /** Starts pushing the local file to the asked peer as push.dat under the path and path type. */
    private ClientSocket push(Path local, String filePath, String filePathType) throws Exception {
        // The FileMsg announces name, target path and path type; the file bytes then follow on the
        // same socket, sent by TransFile.
        FileMsg msg = new FileMsg();
        msg.setFileName("push.dat");
        msg.setFilePath(filePath);
        msg.setFilePathType(filePathType);
        // The flag is cleared first, so callers can await the end of this push.
        asked.setFlag(false);
        ClientSocket cs = new ClientSocket(LOOPBACK, port(asked));
        assertTrue(cs.CreateConnection());
        assertTrue(cs.sendObject(msg));
        TransFile trans = new TransFile(cs.getSocket(), local.toString());
        trans.setDaemon(true);
        trans.start();
        return cs;
    }

    private void send(ServerSocketObject peer, Object message) throws Exception {
        ClientSocket cs = new ClientSocket(LOOPBACK, port(peer));
        assertTrue(cs.CreateConnection());
        assertTrue(cs.sendObject(message));
        cs.close();
    }

    private Path write(String relative, byte[] content) throws Exception {
        Path file = installation.resolve(relative);
        Files.createDirectories(file.getParent());
        return Files.write(file, content);
    }

    private static byte[] bytes(int length, int step) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (i * step);
        }
        return b;
    }

    /**
     * Polls every 20 ms and fails with "timed out" after 10 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Daemon threads, so a listener left running does not keep the JVM alive.
     */
    private static ServerSocketObject listen(int port) {
        ServerSocketObject listener = new ServerSocketObject(port);
        listener.setDaemon(true);
        listener.start();
        return listener;
    }

    /**
     * Reads the listener's private socket, because the asked peer binds port 0 and its real port
     * is known only there.
     */
    private static ServerSocket server(ServerSocketObject listener) throws Exception {
        Field f = ServerSocketObject.class.getDeclaredField("server");
        f.setAccessible(true);
        return (ServerSocket) f.get(listener);
    }

    private static int port(ServerSocketObject listener) throws Exception {
        return server(listener).getLocalPort();
    }

    /** The listener has no way to stop: end its loop and close its socket. */
    private static void stop(ServerSocketObject listener) throws Exception {
        // Setting OutServer ends the loop and closing the socket releases a blocked accept; the
        // join then waits up to 5 seconds for the thread.
        Field f = ServerSocketObject.class.getDeclaredField("OutServer");
        f.setAccessible(true);
        f.setBoolean(listener, true);
        server(listener).close();
        listener.join(5000);
    }
}
