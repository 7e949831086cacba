/*
 * Checks that the server-list reader-writer round-trips server entries through
 * resource/servers/servers.xml under the installation path. The tests cover the default server,
 * proxy settings, the results when the folder or the file is missing, and a port stored as a short
 * but holding a value above 32767.
 */
package cif.baseutil.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerXmlRWTest {

    @TempDir
    Path dir;

    @BeforeEach
    void setUp() throws Exception {
        // Only the installation path is set; the server file lives under it.
        System.setProperty("cif.installation.path", dir.toString());
        // Creates the resource folder but not resource/servers, so each test starts with no server
        // file.
        Files.createDirectories(dir.resolve("resource"));
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("cif.installation.path");
    }

    @Test
    void writtenServersReadBack() {
        ServerParamStructList list = new ServerParamStructList();
        // No proxy, a null proxy host and port 0.
        list.getServerStructArray().add(server("local", "127.0.0.1", false, null, (short) 0));
        list.getServerStructArray().add(server("proxied", "localhost", true, "127.0.0.2", (short) 8080));
        list.setDefaultServer(1);
        new ServerXmlRW().write(list);

        ServerParamStructList read = new ServerXmlRW().read();
        assertEquals(1, read.getDefaultServer());
        assertEquals(2, read.getServerStructArray().size());
        ServerParamStruct local = read.getServerStructArray().get(0);
        assertEquals("local", local.getServerName());
        assertEquals(false, local.isWebProxy());
        assertNull(local.getProxyHost());
        ServerParamStruct proxied = read.getServerStructArray().get(1);
        // The address is looked up by server name.
        assertEquals("localhost", read.getSpecialURL("proxied"));
        assertEquals(true, proxied.isWebProxy());
        assertEquals("127.0.0.2", proxied.getProxyHost());
        assertEquals(8080, proxied.getPort());
    }

    @Test
    void missingFileGivesNullAndMissingFolderAnEmptyList() throws Exception {
        // With no servers folder the result is an empty list, but with the folder and no file it
        // is null.
        assertEquals(0, new ServerXmlRW().read().getServerStructArray().size());
        Files.createDirectories(dir.resolve("resource/servers"));
        assertNull(new ServerXmlRW().read());
    }

    @Test
    void portAbove32767IsReadAndWrittenBack() throws Exception {
        Path file = dir.resolve("resource/servers/servers.xml");
        Files.createDirectories(file.getParent());
        // 50000 does not fit in a signed short.
        Files.writeString(file, "<ServerList Name=\"ServerParamList\"><DefaultServer>0</DefaultServer><ServerParamStruct>"
                + "<ServerName>p</ServerName><WebProxy>true</WebProxy><ProxyHost>h</ProxyHost><Port>50000</Port>"
                + "</ServerParamStruct></ServerList>");
        ServerParamStructList read = new ServerXmlRW().read();
        // Stored as a short, 50000 reads back as 50000 - 65536 = -15536; masking with 0xFFFF
        // restores 50000.
        assertEquals(50000, read.getServerStructArray().get(0).getPort() & 0xFFFF);
        new ServerXmlRW().write(read);
        // Written back as 50000, not as the negative short.
        assertTrue(Files.readString(file).contains("<Port>50000</Port>"));
    }

    private static ServerParamStruct server(String name, String address, boolean proxy, String host, short port) {
        ServerParamStruct server = new ServerParamStruct();
        server.setServerName(name);
        server.setIpAddress(address);
        server.setWebProxy(proxy);
        server.setProxyHost(host);
        server.setPort(port);
        return server;
    }
}
