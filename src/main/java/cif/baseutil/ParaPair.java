package cif.baseutil;

/**
 * ParaPair.java
 */
class ParaPair {

	/**
	 * Name of the basic information item.
	 */
	public String name; 	// basic information name	
	/**
	 * Value of the basic information item.
	 */
	public String value; 	// basic information value
	
}
