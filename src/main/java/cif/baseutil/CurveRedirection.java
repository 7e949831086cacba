package cif.baseutil;

/**
 * CurveRedirection.java
 */
class CurveRedirection {

	/**
	 * Name of the curve.
	 */
	public String name = "";		// curve name
	/**
	 * Name the curve maps to.
	 */
	public String redirection  = ""; // curve redirection
}
