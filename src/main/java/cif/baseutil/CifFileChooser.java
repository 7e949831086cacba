/*
 * A JFileChooser that reopens in the directory last approved by the same kind of caller. Each
 * caller is keyed by the runtime class name of the object passed to its constructor. Entries live
 * in fileChooserPath.dat in the user home path as pairs of lines: a class name, then a directory.
 * Construction runs readPathFromFile, which finds this class's pair and remembers where it sits.
 * Approving an open or save dialog runs savePathToFile, which rewrites the store through a
 * temporary file with this class's pair moved to the front.
 */
package cif.baseutil;

import cif.base.Global;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * File chooser that remembers the last directory used, per calling class,
 * in a file under the user's home path.
 */
public class CifFileChooser 
extends JFileChooser
{
	private String className = null;
	/**
	 * Position of this class's pair in the store, counted in pairs from 1 rather than in text
	 * lines, or -1 when no pair was found. With pairs A, B and C and this class B, it is 2, and
	 * savePathToFile leaves that pair out when copying.
	 */
	private int foundLineNo = -1;
	private String filePath;

	public CifFileChooser(Object cls)
	{
		super();
		// filePath must be set before init, because init reads the store through it.
		filePath = Global.getUserHomePath() + File.separator + "fileChooserPath.dat";
		this.init(cls);
	}

	public CifFileChooser(Object cls, File currentDirectory)
	{
		super(currentDirectory);
		filePath = Global.getUserHomePath() + File.separator + "fileChooserPath.dat";
		this.init(cls);
	}

	public CifFileChooser(Object cls, File currentDirectory, FileSystemView fsv)
	{
		super(currentDirectory, fsv);
		filePath = Global.getUserHomePath() + File.separator + "fileChooserPath.dat";
		this.init(cls);
	}

	public CifFileChooser(Object cls, FileSystemView fsv)
	{
		super(fsv);
		filePath = Global.getUserHomePath() + File.separator + "fileChooserPath.dat";
		this.init(cls);
	}

	public CifFileChooser(Object cls, String currentDirectoryPath)
	{
		super(currentDirectoryPath);
		filePath = Global.getUserHomePath() + File.separator + "fileChooserPath.dat";
		this.init(cls);
	}
	
	private void init(Object cls)
	{
		className = cls.getClass().getName();
		String currentPath = this.readPathFromFile();
		// With no stored entry, the directory chosen by the superclass constructor stays.
		if(currentPath != null)
			this.setCurrentDirectory(new File(currentPath));
	}
	
	@Override
	public int showOpenDialog(Component parent)
	{
		int retCode = super.showOpenDialog(parent);
		// Only approval stores a path, and the path stored is the directory shown in the dialog,
		// not the chosen file.
		if(retCode == JFileChooser.APPROVE_OPTION)
			savePathToFile(this.getCurrentDirectory().getAbsolutePath());
		return retCode;
	}
	
	@Override
	public int showSaveDialog(Component parent)
	{
		int retCode = super.showSaveDialog(parent);
		if(retCode == JFileChooser.APPROVE_OPTION)
			savePathToFile(this.getCurrentDirectory().getAbsolutePath());
		return retCode;
	}
	
	/**
	 * Writes this class's path as the first entry and copies the other entries,
	 * skipping the old entry of this class.
	 */
	private void savePathToFile(String selectedPath)
	{
		BufferedReader bufferedReader = null;
		BufferedWriter bufferedWriter = null;
		String wPath = filePath + ".tmp";
		File rFile = new File(filePath);
		
		if(rFile.canRead())
		{
			try
			{
				bufferedReader = new BufferedReader(new FileReader(rFile));
			}
			catch(IOException e)
			{
			}
		}
		
		try
		{
			bufferedWriter = new BufferedWriter(new FileWriter(new File(wPath)));
		}
		catch(IOException e)
		{
		}
		
		// If the temporary file can't be created, the store is left as it was.
		if(bufferedWriter == null)
		{
			return;
		}
		try
		{
			bufferedWriter.write(className + "\n");
			bufferedWriter.write(selectedPath + "\n");
			if(bufferedReader != null)
			{
				int curLineNo = 1;
				String cls = bufferedReader.readLine();
				String path = bufferedReader.readLine();
				while(cls != null)
				{
					if(curLineNo != foundLineNo)
					{
						bufferedWriter.write(cls + "\n");
						bufferedWriter.write(path + "\n");
					}
					cls = bufferedReader.readLine();
					path = bufferedReader.readLine();
					curLineNo++;
				}
				bufferedReader.close();
			}
			bufferedWriter.close();
		}
		catch(IOException e)
		{
			
		}
		
		File wFile = new File(wPath);
		// The old store is deleted before the temporary file is renamed onto its name.
		rFile.delete();
		wFile.renameTo(rFile);
		// this class's entry is now the first one in the file
		foundLineNo = 1;
	}
	
	private String readPathFromFile()
	{
		String initPath = null;
		BufferedReader bufferedReader = null;
		try
		{
			// A missing store throws FileNotFoundException, which is caught below, so null is
			// returned.
			bufferedReader = new BufferedReader(new FileReader(new File(filePath)));
			String cls = bufferedReader.readLine();
			int curLineNo = 1;
			while(cls != null)
			{
				String path = bufferedReader.readLine();
				if(className.equals(cls))
				{
					initPath = path;
					foundLineNo = curLineNo;
					break;
				}
				cls = bufferedReader.readLine();
				curLineNo++;
			}
			bufferedReader.close();
		}
		catch(IOException e)
		{
			
		}
		return initPath;
	}
	
}
