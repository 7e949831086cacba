/*
 * Wraps a single file in a one-entry zip archive and extracts the first entry of such an archive.
 * Compression writes the archive to the current working directory. Extraction writes next to the
 * archive and then deletes the archive.
 */
package cif.baseutil.netengine.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CompressFile {

    /**
     * 使用Zip 算法压缩文件
     *
     * @param filePath 待压缩文件
     * @return 压缩文件路径
     */
    public String compressFileByZip(String filePath) throws FileNotFoundException, IOException {
        File temp = new File(filePath);
        // The entry takes only the file's name, so no directory path is stored in the archive.
        ZipEntry zipEntry = new ZipEntry(temp.getName());      //zip文件中的单位        
        String fileName = temp.getName().lastIndexOf(".") > 0 ? temp.getName().substring(0, temp.getName().lastIndexOf(".")) : temp.getName() + ".zip";
        temp = new File("");
        File ZipOutFile = new File(temp.getAbsolutePath() + File.separator + fileName); //压缩文件输出到当前工作目录
        ZipOutputStream zipoutput = new ZipOutputStream(new FileOutputStream(ZipOutFile));
        zipoutput.putNextEntry(zipEntry);
        FileInputStream input = new FileInputStream(filePath);
        // Copies in 1 KB chunks until read returns -1 at end of file.
        byte[] tmp = new byte[1024];
        int length = 0;
        while ((length = input.read(tmp)) != -1) {
            zipoutput.write(tmp, 0, length);
        }
        input.close();
        zipoutput.close();

        return ZipOutFile.getPath();

    }

    /**
     * 使用Zip 算法解压文件
     *
     * @param filePath 解压文件
     * @return 解压后文件路径
     */
    public String uncompressFileByZip(String filePath) throws FileNotFoundException, IOException {

        File SourceCompressFile = new File(filePath);

        ZipInputStream zipinput = new ZipInputStream(new FileInputStream(SourceCompressFile));
        //遍历ZIP文件中的所有文件，由于只有一个文件所以不做遍历
        ZipEntry zipentry = zipinput.getNextEntry();
        // The entry name is resolved against the archive's own directory.
        File file = new File(SourceCompressFile.getParent(), zipentry.getName());

        // 条目名不得指向压缩文件所在目录之外
        String targetDir = SourceCompressFile.getAbsoluteFile().getParentFile().getCanonicalPath() + File.separator;
        // Canonical paths resolve ".." segments and links; the trailing separator stops a sibling
        // directory whose name merely starts with the target's name from passing.
        if (!file.getCanonicalPath().startsWith(targetDir)) {
            zipinput.close();
            throw new IOException("zip entry outside target directory");
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        byte[] tmp = new byte[1024];
        int len = 0;
        // Reading from the ZipInputStream yields the current entry's decompressed bytes until that
        // entry ends.
        while ((len = zipinput.read(tmp)) != -1) {
            fileOutputStream.write(tmp, 0, len);
        }
        zipinput.closeEntry();

        zipinput.close();
        fileOutputStream.close();

        //删除压缩文件，在这个过程中无需使用存放压缩文件
        SourceCompressFile.delete();

        return file.getPath();
    }

}
