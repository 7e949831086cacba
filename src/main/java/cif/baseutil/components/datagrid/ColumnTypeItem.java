/*
 * Pairs a type string with an integer assigned-mode value.
 */
package cif.baseutil.components.datagrid;

class ColumnTypeItem {
	String type ;
	int assignedMode ;
	public ColumnTypeItem(String type,int assignedMode)
	{
		this.type = type ;
		this.assignedMode = assignedMode ;
	}
}
