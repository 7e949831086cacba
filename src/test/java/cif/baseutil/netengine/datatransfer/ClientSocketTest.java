package cif.baseutil.netengine.datatransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ClientSocket cs = echoed(server);
            assertTrue(cs.sendMessage("hello"));
            assertEquals("hello", cs.getMessageStream());
            assertTrue(cs.sendObject(true));
            assertEquals(true, cs.getObject());
            assertTrue(cs.sendZipObject("zipped value"));
            assertEquals("zipped value", cs.getZipObject());

            cs.close();
            assertFalse(cs.sendZipObject("not sent"));
        }
    }

    @Test
    void readsNoObjectThePeersDoNotExchange() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            ClientSocket plain = echoed(server);
            assertTrue(plain.sendObject(42));
            assertNull(plain.getObject());
            plain.close();

            ClientSocket zipped = echoed(server);
            assertTrue(zipped.sendZipObject(42));
            assertNull(zipped.getZipObject());
            zipped.close();
        }
    }

    /** A ClientSocket connected to a peer of the server that sends every byte back. */
    private static ClientSocket echoed(ServerSocket server) throws Exception {
        ClientSocket cs = new ClientSocket("127.0.0.1", server.getLocalPort());
        assertTrue(cs.CreateConnection());
        Socket peer = server.accept();
        Thread echo = new Thread(() -> {
            try (peer) {
                peer.getInputStream().transferTo(peer.getOutputStream());
            } catch (Exception ignored) {
            }
        });
        echo.setDaemon(true);
        echo.start();
        return cs;
    }
}
