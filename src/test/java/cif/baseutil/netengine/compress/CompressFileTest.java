/*
 * Round-trips bytes through CompressFile's zip and unzip methods, which take and return file paths
 * as strings. The zip is written to the working folder under the source name plus .zip, so each
 * test moves it into the temporary folder. A nanoTime suffix gives each source a new name.
 */
package cif.baseutil.netengine.compress;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressFileTest {

    @TempDir
    File dir;

    @Test
    void zippedFileUnzipsToSameBytes() throws Exception {
        byte[] bytes = new byte[5000];
        // A fixed seed makes the 5000 bytes the same on every run.
        new Random(1).nextBytes(bytes);
        File source = new File(dir, "log" + System.nanoTime() + ".dat");
        Files.write(source.toPath(), bytes);
        CompressFile compress = new CompressFile();
        // The zip is written to the working folder; it is moved next to the test files.
        File zip = new File(compress.compressFileByZip(source.getPath()));
        File moved = new File(dir, "zipped");
        Files.move(zip.toPath(), moved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // With the source deleted, the bytes compared below can only come from unzipping.
        source.delete();

        File unzipped = new File(compress.uncompressFileByZip(moved.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(unzipped.toPath()));
        // The unzip is expected to delete the zip it read.
        assertFalse(moved.exists());
    }

    @Test
    void fileWithoutExtensionZipsToo() throws Exception {
        File source = new File(dir, "log" + System.nanoTime());
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        File zip = new File(new CompressFile().compressFileByZip(source.getPath()));
        Files.move(zip.toPath(), new File(dir, "zipped").toPath());
        // Even without an extension the zip is named after the whole file name plus .zip.
        assertEquals(source.getName() + ".zip", zip.getName());
    }
}
