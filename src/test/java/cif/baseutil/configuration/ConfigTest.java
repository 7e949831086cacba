/*
 * Checks the configuration singleton and the ini file class against one temporary folder, used for
 * both the installation and the user paths. The installation global.ini holds only a service port
 * of 1111. Config reads the user copy when it exists; refresh re-reads it, tells listeners, and
 * falls back to defaults for unparsable or missing entries. ConfigFile reads the installation copy
 * until one is written, and writing always creates the user copy.
 */
package cif.baseutil.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    Path dir;
    Path userIni;
    Path installIni;

    @BeforeEach
    void setUp() throws Exception {
        // Set before Config or ConfigFile resolves any path.
        System.setProperty("cif.installation.path", dir.resolve("inst").toString());
        System.setProperty("cif.user.path", dir.resolve("user").toString());
        userIni = dir.resolve("user/resource/config/global.ini");
        installIni = dir.resolve("inst/resource/config/global.ini");
        Files.createDirectories(installIni.getParent());
        Files.writeString(installIni, "[DataServicePort]\nport=1111\n");
    }

    @AfterEach
    void tearDown() {
        System.clearProperty("cif.installation.path");
        System.clearProperty("cif.user.path");
    }

    @Test
    void readsUserCopyFirstThenRefreshesToDefaults() throws Exception {
        Files.createDirectories(userIni.getParent());
        // The line starting with ";" is skipped, and spaces around "=" are allowed.
        Files.writeString(userIni, "[DisplayAccuracy]\ndisplayFormat=8.3\n; digits\n[DepthAccuracy]\n"
                + "depthFormat = 2\n[DataServicePort]\nport=8899\n");
        Config config = Config.getInstance();
        // A display format of 8.3 gives 3 decimal places.
        assertEquals(3, config.getDecimalPlaces());
        // Depth format 2 rounds 1.235 to 1.24. The float overload gets a looser delta because
        // 1.235f is not exact.
        assertEquals(1.24, config.formatDepth(1.235), 1e-12);
        assertEquals(1.24, config.formatDepth(1.235f), 1e-6);
        // The tolerance is one digit beyond the depth format: 2 places give 0.001, and the default
        // 4 places give 0.00001.
        assertEquals(0.001, config.getDepthEPS(), 1e-12);
        assertEquals("%.2f", config.getDepthFormat());
        assertEquals("%8.3f", config.getDisplayFormat());
        // The user copy's 8899 overrides the installation copy's 1111.
        assertEquals(8899, config.getNetworkPort());

        AtomicInteger told = new AtomicInteger();
        config.addCommunicationListener(event -> told.incrementAndGet());
        Files.writeString(userIni, "[DisplayAccuracy]\ndisplayFormat=wide\n[DepthAccuracy]\ndepthFormat=x\n");
        config.refresh();
        // Each refresh tells every listener once.
        assertEquals(1, told.get());
        assertEquals(4, config.getDecimalPlaces());
        assertEquals(1.234568, config.formatDepth(1.23456781), 1e-12);
        assertEquals(0.00001, config.getDepthEPS(), 1e-12);
        assertEquals("%.4f", config.getDepthFormat());
        assertEquals("%.4f", config.getDisplayFormat());
        // The installation port of 1111 is not used once a user copy exists, so a missing port
        // section gives the -99999 sentinel.
        assertEquals(-99999, config.getNetworkPort());

        Files.delete(userIni);
        config.refresh();
        // With the user copy gone, the installation copy is read; it has no accuracy sections, so
        // the default 4 places stay.
        assertEquals(4, config.getDecimalPlaces());
    }

    @Test
    void readsInstallationCopyAndWritesUserCopy() throws Exception {
        // Reads the installation copy, since no user copy exists yet.
        ConfigFile file = new ConfigFile("config");
        assertEquals("1111", file.getItem(Config.SERVICE_PORT_SECTION, Config.SERVICE_PORT_KEY));
        file.setItem(Config.SERVICE_PORT_SECTION, Config.SERVICE_PORT_KEY, "2222");
        file.setItem(Config.DEPTH_ACCURACY_SECTION, Config.DEPTH_ACCURACY_KEY, "3");
        file.write();
        assertEquals(true, userIni.toFile().isFile());
        file.read();
        assertEquals("2222", file.getItem(Config.SERVICE_PORT_SECTION, Config.SERVICE_PORT_KEY));
        ConfigFile reread = new ConfigFile("config");
        assertEquals("2222", reread.getItem(Config.SERVICE_PORT_SECTION, Config.SERVICE_PORT_KEY));
        assertEquals("3", reread.getItem(Config.DEPTH_ACCURACY_SECTION, Config.DEPTH_ACCURACY_KEY));
        // Writing never touches the installation copy.
        assertEquals("[DataServicePort]\nport=1111\n", Files.readString(installIni));
    }
}
