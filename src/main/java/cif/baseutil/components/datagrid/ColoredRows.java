/*
 * Keeps a list of id and row index entries. setRowColored updates the entry with a matching id or
 * adds a new one, setRowUncolored removes the first entry with that id, and isRowColored looks
 * entries up by row index after checking it against cached bounds.
 */
package cif.baseutil.components.datagrid;

import java.util.ArrayList;

class ColoredRows
{
	private ArrayList<ColoredRow> coloredRows;
	private int minRowIndex ;
	private int maxRowIndex ;
	public ColoredRows()
	{
		coloredRows = new ArrayList<ColoredRow>();
		// Starting with min above max means nothing has been recorded, so isRowColored returns
		// false at once.
		minRowIndex = Integer.MAX_VALUE ;
		maxRowIndex = -1 ; 
	}
	public void setRowColored(int id,int rowIndex)
	{
		boolean isExisted = false ;
		for (int i=0;i<coloredRows.size();i++)
		{
			if (coloredRows.get(i).id==id)
			{
				coloredRows.get(i).rowIndex = rowIndex ;
				isExisted = true ;
				break ;
			}
		}
		if (!isExisted)
		{
			ColoredRow coloredRow = new ColoredRow() ;
			coloredRow.id = id ;
			coloredRow.rowIndex = rowIndex ;
			coloredRows.add(coloredRow) ;
		}
		// try to adjust the min/max rowIndex
		minRowIndex = rowIndex < minRowIndex ? rowIndex : minRowIndex ;
		maxRowIndex = rowIndex > maxRowIndex ? rowIndex : maxRowIndex ;
	}
	public void setRowUncolored(int id)
	{
		for (int i=0;i<coloredRows.size();i++)
		{
			if (coloredRows.get(i).id==id)
			{
				coloredRows.remove(i) ;
				break ;
			}
		}
	}
	public boolean isRowColored(int rowIndex)
	{
		// The bounds only widen and removal leaves them as they are. For example, after recording
		// only index 4, min and max are both 4, so index 7 is rejected without a scan.
		if (minRowIndex>maxRowIndex)
		{
			return false; 
		}
		if (rowIndex<minRowIndex || rowIndex>maxRowIndex)
		{
			return false;
		}
		for (int i=0;i<coloredRows.size();i++)
		{
			if (coloredRows.get(i).rowIndex==rowIndex)
			{
				return true;
			}
		}
		return false;
	}
}
