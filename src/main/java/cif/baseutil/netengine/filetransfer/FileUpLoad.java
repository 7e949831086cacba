/*
 * Creates the directory at the given path together with any missing parent directories.
 */
package cif.baseutil.netengine.filetransfer;

import java.io.File;

public class FileUpLoad {
	
	//创建文件夹
	public static void makeDir(String strPath){
		File tempDir = new File(strPath);
		tempDir.mkdirs();
		
	}
}
