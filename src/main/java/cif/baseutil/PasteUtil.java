/*
 * Reads text from the system clipboard and splits it into a grid of strings, one row per line,
 * with cells split at spaces and tabs. A single shared instance holds the clipboard.
 * getClipboardArrays fetches the text as a string and passes it to splitString. If the content
 * can't be given as text, an error dialog with texts from the cif/baseutil/Bundle resource bundle
 * is shown and null is returned.
 */
package cif.baseutil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class PasteUtil {

	private static PasteUtil instance;
	private Clipboard systemClipboard= null;

	private PasteUtil() {
		
			systemClipboard =Toolkit.getDefaultToolkit().getSystemClipboard();
		
	}

	/**
	 * The instance is made on the first call, and each later call returns that same object.
	 */
	public static PasteUtil getInstance() {
		if (instance == null) {
			instance = new PasteUtil();
		}
		return instance;
	}

	public String[][] getClipboardArrays() {
		try {
			String transferString = (String) systemClipboard.getContents(this)
			.getTransferData(DataFlavor.stringFlavor);
			
			return splitString(transferString);

		}

		catch (UnsupportedFlavorException e) {
			JOptionPane
			.showMessageDialog(null,
					ResourceBundle
					.getBundle("cif/baseutil/Bundle")
					.getString(
							"PasteUtil.getClipboardArrays.errorMessage"),
							ResourceBundle
							.getBundle("cif/baseutil/Bundle")
							.getString(
									"PasteUtil.getClipboardArrays.errorTitle"),
									JOptionPane.ERROR_MESSAGE);
			return null;
		}

		catch (IOException e) {
			JOptionPane
			.showMessageDialog(null,
					ResourceBundle
					.getBundle("cif/baseutil/Bundle")
					.getString(
							"PasteUtil.getClipboardArrays.errorMessage"),
							ResourceBundle
							.getBundle("cif/baseutil/Bundle")
							.getString(
									"PasteUtil.getClipboardArrays.errorTitle"),
									JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	private String[][] splitString(String lineString) {
		ArrayList<String> resList = new ArrayList<String>();
		StringBuilder word = new StringBuilder();

		// Same splitting as ExcelUtil: spaces and tabs split cells, a newline starts a row, and a
		// quoted run (to the closing quote or the end) makes one cell.
		char[] chars = (lineString.replaceAll("^\\s*\n|\n\\s*$", "")).toCharArray();
		// Starts at one, and each newline outside quotes adds a row. Text with no newline gives
		// one row, and empty text gives one row with zero columns.
		int row = 1;
		int index = 0;
		boolean cellEmpty = true;
		// Runs while characters remain or a cell is still being built. The else branch below adds
		// that last cell once the input is used up.
		while (index < chars.length || word.length() != 0) {
			if (index != chars.length || word.length() == 0) {
				char c = chars[index++];

				switch (c) {
				case ' ':
					if (word.length() == 0) {
						// Leading and repeated spaces make no empty cell.
						continue;
					} else {
						resList.add(word.toString());
						word.delete(0, word.length());
					}
					break;

				case '\t':
					// For example, "a\t\tb" gives a, "" and b, because the second tab finds the
					// cell still empty and adds "".
					if (cellEmpty) {
						resList.add("");
					}
					cellEmpty = true;
					if (word.length() == 0) {
						continue;
					}
					resList.add(word.toString());
					word.delete(0, word.length());
					break;

				case '\"':
					// Tabs, spaces and newlines inside quotes stay in the cell and add no rows.
					while (index < chars.length) {
						c = chars[index++];
						if (c == '\"') {
							break;
						} else
							word.append(c);
					}
					cellEmpty = false;
					resList.add(word.toString());
					word.delete(0, word.length());
					break;

				case '\n':
					row++;
					if (cellEmpty) {
						resList.add("");
					}
					cellEmpty = true;
					if (word.length() != 0) {
						resList.add(word.toString());
						word.delete(0, word.length());
					}
					break;

				default:
					cellEmpty = false;
					word.append(c);
					break;
				}
			} else {
				resList.add(word.toString());
				word.delete(0, word.length());
				break;
			}
		}
		// A trailing tab or newline leaves an empty cell still open, so "a\t" gives a and "".
		if (cellEmpty && chars.length > 0) {
			resList.add("");
		}
		// Cells fill the grid row by row from the flat list. With 6 cells over 2 rows, col is 3
		// and row m takes cells 3m to 3m+2.
		int col = resList.size() / row;
		String[][] result = new String[row][col];
		for (int m = 0; m < row; m++) {
			for (int n = 0; n < col; n++) {
				result[m][n] = resList.get(n + m * col);
			}
		}
		return result;
	}
}
