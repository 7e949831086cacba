package cif.baseutil;

/**
 * ParameterTableHeadCell.java
 */
class ParameterTableHeadCell {
	
	/**
	 * Parameter name, matched case-insensitively by getNameIndex.
	 */
	public String name = "";		// parameter name
	/**
	 * Default value, kept as a string.
	 */
	public String defaultValue = "0"; // default parameter value
}
