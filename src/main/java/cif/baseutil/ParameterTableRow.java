package cif.baseutil;

/**
 * ParameterTableRow.java
 */
class ParameterTableRow {

	/**
	 * Start depth of the zone.
	 */
	public double zoneStartDepth; // start depth of zone
	public double zoneEndDepth; // end depth of zone
	/**
	 * One value per header column; null until set.
	 */
	public String[] parameterValues; // parameter values
}
