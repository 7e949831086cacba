/*
 * Holds one entry: an id paired with a row index.
 */
package cif.baseutil.components.datagrid;

class ColoredRow {
	int id ;
	int rowIndex ;
}
