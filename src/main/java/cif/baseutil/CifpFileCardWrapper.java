/*
 * Keeps an ordered list of strings, one per non-blank line of a text file, which callers can read,
 * edit by index and write back out one per line.
 */
package cif.baseutil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CifpFileCardWrapper {

	private final ArrayList<String> cifpFiles = new ArrayList<String>();
	public static final String MULTI_WELL_CIFPFILE_SUFFIXE = ".wells";

	public CifpFileCardWrapper() {

	}

	/**
	 * Appends to the entries already held without clearing them, so a second read adds duplicates.
	 * Returns 0 on success and -1 on any IOException, including a missing file, and keeps any
	 * lines added before the failure.
	 */
	public int read(String cifpFilePath) {

		BufferedReader reader = null;
		String line = null;

		try {
			reader = new BufferedReader(new FileReader(cifpFilePath));
			while ((line = reader.readLine()) != null) {
				// Whitespace-only lines are skipped, but the lines that are kept are stored
				// untrimmed.
				if(line.trim().isEmpty())
					continue;
				cifpFiles.add(line);
			}
			reader.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	public void write(String cifpFilePath) {
		BufferedWriter writer = null;

		try {
			// For example, "out.txt" is written as "out.txt.wells", while "out.wells" is used as
			// it is.
			if (!cifpFilePath.endsWith(MULTI_WELL_CIFPFILE_SUFFIXE))
				cifpFilePath = cifpFilePath + MULTI_WELL_CIFPFILE_SUFFIXE;

			writer = new BufferedWriter(new FileWriter(new File(cifpFilePath)));
			for (String cifpFile : cifpFiles) {
				writer.write(cifpFile);
				writer.newLine();
			}
			writer.flush();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public boolean addCifpFile(String element) {
		if (element != null) {
			cifpFiles.add(element);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An out-of-range index or a null element is ignored without notice.
	 */
	public void setCifpFile(int index, String element) {
		if (index > -1 && index < cifpFiles.size() && element != null)
		{
			cifpFiles.set(index, element);
		}
	}

	public void removeCifpFile(int index) {
		if (index > -1 && index < cifpFiles.size()){
			cifpFiles.remove(index);
		}
	}

	public String getCifpFile(int index)
	{
		if (index >= 0 && index <= (cifpFiles.size() - 1)){
			return cifpFiles.get(index);
		}
		else{
			return null;
		}
	}
	
	public int getCifpFileCount() {
		return cifpFiles.size();
	}
}
