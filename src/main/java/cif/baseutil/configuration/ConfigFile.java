package cif.baseutil.configuration;

import cif.base.Global;
import cif.baseutil.INIFile;

import java.io.File;

public class ConfigFile {
	private String readFilePath;
	private String writeFilePath;
	private INIFile iNIFile = null;
	
	/**
	 * Reads the user copy when it is a regular file, otherwise the installation copy. Writes
	 * always go to the user path, so a save creates a user override.
	 */
	public ConfigFile(String subPath) {
		// subPath is not used; the folder is always "config".
		readFilePath = Global.getUserResourcePath("config") + File.separator + Config.CONFIG_FILENAME;
		writeFilePath = readFilePath;
		File f = new File(readFilePath);
		if (!f.exists() || !f.isFile()) {
			//The file does not exist in the user resources folder or the file in the user resources folder 
			//is a directory so we will try to read from the same file in the install folder.
			readFilePath = Global.getInstallationResourcePath("config") + File.separator + Config.CONFIG_FILENAME;
		}
		read();
	}
	
	public String getItem(String section, String key) {
		return iNIFile.getStringProperty(section, key); 
	}
	
	public void setItem(String section, String key, String value) {		
		iNIFile.setStringProperty(section, key, value, null);
	}	

	/**
	 * Replaces the parsed file and drops any unsaved setItem changes; the user copy is read once
	 * it exists.
	 */
	public void read() {
		iNIFile = new INIFile(new File(writeFilePath).isFile() ? writeFilePath : readFilePath);
	}	
	
	public void write() {
		iNIFile.save(writeFilePath);
	}	
	
}
