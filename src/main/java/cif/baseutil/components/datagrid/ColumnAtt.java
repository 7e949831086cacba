/*
 * Pairs a column's type string with its width, both set by the constructor.
 */
package cif.baseutil.components.datagrid;

class ColumnAtt {
	String columnType;
	int columnWidth = -1 ;
	public ColumnAtt(String columnType,int columnWidth)
	{
		this.columnType = columnType ;
		this.columnWidth = columnWidth ;
	}
}
