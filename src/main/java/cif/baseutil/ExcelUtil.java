package cif.baseutil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ExcelUtil {

	/**
	 * Returns null when the clipboard text is empty; the cast assumes string content.
	 */
	public static String[][] getCopyedData() throws UnsupportedFlavorException,
	IOException {
		Clipboard systemClipboard = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		String transferString = (String) systemClipboard.getContents(null)
		.getTransferData(DataFlavor.stringFlavor);
		if (transferString.isEmpty()) {
			return null;
		}
		return splitString(transferString);
	}

	private static String[][] splitString(String lineString) {
	ArrayList<String> resList = new ArrayList<String>();
	StringBuilder word = new StringBuilder();

	// Spaces and tabs split cells, a newline starts a row, and a quoted run (to the closing quote or
	// the end) is one cell. Trimming drops leading and trailing blank lines.
	char[] chars = (lineString.replaceAll("^\\s*\n|\n\\s*$", "")).toCharArray();
	int row = 1;
	int index = 0;
	boolean cellEmpty = true;
	while (index < chars.length || word.length() != 0) {
		if (index != chars.length || word.length() == 0) {
			char c = chars[index++];

			switch (c) {
			case ' ':
				if (word.length() == 0) {
					continue;
				} else {
					resList.add(word.toString());
					word.delete(0, word.length());
				}
				break;

			case '\t':
				// cellEmpty is set at the start of a row and by a tab, and reset by a letter or a quoted
				// cell: while it is set the cell is empty, and a tab, a newline or the end closes it.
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
	if (cellEmpty && chars.length > 0) {
		resList.add("");
	}
	// Assumes every row has the same number of cells; with 7 cells in 2 rows, col is 3 and the
	// last cell is dropped.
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
