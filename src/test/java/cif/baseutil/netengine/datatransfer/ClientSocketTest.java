/*
 * Tests ClientSocket's text, object and zipped-object messaging. Each value is sent to a loopback
 * peer that echoes every byte and is read back on the same socket. Each send reports success as a
 * boolean, and after close the send returns false. The second test expects a map holding a File to
 * come back as null, for plain and zipped objects alike.
 */
package cif.baseutil.netengine.datatransfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A ClientSocket talks to a loopback peer that sends every byte back, so each value goes from one
 * socket to the other and back.
 */
@Timeout(20)
class ClientSocketTest {

    @Test
    void carriesMessagesObjectsAndZippedObjects() throws Exception {
        // Port 0 takes a free port, with a backlog of one for the single connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ClientSocket cs = echoed(server);
            assertTrue(cs.sendMessage("hello"));
            assertEquals("hello", cs.getMessageStream());
            assertTrue(cs.sendObject(42));
            assertEquals(42, cs.getObject());
            Map<String, Object> curves = new HashMap<>();
            curves.put("depth", 1234.5);
            curves.put("curves", new ArrayList<>(List.of("GR", "SP", "AC")));
            assertTrue(cs.sendObject(curves));
            assertEquals(curves, cs.getObject());
            // Zipped values must be read with getZipObject, which pairs with sendZipObject.
            assertTrue(cs.sendZipObject(curves));
            assertEquals(curves, cs.getZipObject());
            assertTrue(cs.sendZipObject(new double[]{1.5, 2.5}));
            assertArrayEquals(new double[]{1.5, 2.5}, (double[]) cs.getZipObject());

            cs.close();
            // A send after close reports failure instead of throwing.
            assertFalse(cs.sendZipObject("not sent"));
        }
    }

    @Test
    void readsNoClassOutsideTheValueCollectionAndMessageTypes() throws Exception {
        // Backlog 2, because two connections are made in turn.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Map<String, Object> foreign = new HashMap<>(Map.of("file", new File("curves.las")));
            ClientSocket plain = echoed(server);
            assertTrue(plain.sendObject(foreign));
            // The map arrives, but the File inside it is refused, so getObject returns null.
            assertNull(plain.getObject());
            plain.close();

            ClientSocket zipped = echoed(server);
            assertTrue(zipped.sendZipObject(foreign));
            assertNull(zipped.getZipObject());
            zipped.close();
        }
    }

    /** A ClientSocket connected to a peer of the server that sends every byte back. */
    private static ClientSocket echoed(ServerSocket server) throws Exception {
        ClientSocket cs = new ClientSocket("127.0.0.1", server.getLocalPort());
        // The connection completes into the server's backlog, so accept below returns on the same
        // thread.
        assertTrue(cs.CreateConnection());
        Socket peer = server.accept();
        Thread echo = new Thread(() -> {
            try (peer) {
                // Copies until the client closes its end; try-with-resources then closes the peer
                // socket, and any error from the closing connection is ignored.
                peer.getInputStream().transferTo(peer.getOutputStream());
            } catch (Exception ignored) {
            }
        });
        // A daemon thread does not keep the JVM alive if an echo is left running.
        echo.setDaemon(true);
        echo.start();
        return cs;
    }
}
