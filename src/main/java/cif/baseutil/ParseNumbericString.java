package cif.baseutil;

import java.util.ArrayList;

/**
 * Provides common parsing functions to parse strings that contain numbers. Will handle
 * leading '+' or '-' signs, decimal types, notation and scientific notation. Includes 
 * utility to parse Integers or Doubles
 *
 */
public class ParseNumbericString {
	
 	/**
 	 * Returns a Integer array
 	 * 
 	 * All non numeric characters, except '-', are considered delimiters for an integer  
 	 * 
 	 * +1 is the same as 1
 	 * 
 	 * if signed then the minus('-') character is a delimiter for any number 
 	 * except at the beginning of the number
 	 * 
 	 * @param str - Text to parse 
 	 * @param signed - true if the minus('-') character should be part of the resulting number
 	 * @return the integers found, or null if str is null
 	 */
	public static Integer[] parseInt( String str, boolean signed) {
		// Digits build up in an int, so more than about 9 digits overflow and wrap without any
		// error.
		ArrayList<Integer> ints = new ArrayList<Integer>();		
		if(str == null)
			return null;
		
		int sign = 1, val = 0;
		boolean isFound = false;
		
	    for (int i = 0; i < str.length(); i++) { 
	    	int aChar = str.charAt(i);
	    	// A '-' only sets the sign before a digit is seen; repeated '-' stays -1, and "5-3"
	    	// gives 5 and 3.
	    	if(signed && aChar == '-' && !isFound) // signed
	    		sign = -1;
	    	else if ( aChar <= '9' && aChar >= '0' ) {
	    		isFound = true;
	    		val = val*10 + ( aChar - '0');
	    		
	    	}
	    	else {
	    		if(isFound) { // this is a number		  				    		
					// Any non-digit ends the number, so "1.5" gives 1 and 5.
					ints.add(new Integer(sign * val));
	    		}
	    		// reset and look for next number
				sign = 1; isFound = false; val = 0;
	    	}
	    }
	    // add ending bits
    	if(isFound) {
    		// found a number
			ints.add(new Integer(sign * val));
    	}		
    	return ints.toArray(new Integer[]{});
	}
	
	/**
	 * Returns a Double array
	 * 
	 * All non numeric characters, except '-', 'e', 'E', are considered delimiters for an integer  
	 * 
	 * signed and unsigned are the same if there is no leading digits
	 * 
	 * +1 is the same as 1
	 * 
	 * if signed then the minus('-') character is a delimiter for any number 
	 * except at the beginning of the number
	 * 
	 * decimal types are supported
	 * 
	 * simple e notation and scientific e notation are supported
	 *  
	 * 1e10 ; 1e-10; 1.0e-10
	 */
	public static Double[] parseDouble( String str, boolean signed) {
		ArrayList<Double> doubles = new ArrayList<Double>();		
		if(str == null)
			return null;
		
		// The fraction digits build up in an int, so more than about 9 decimal digits overflow.
		int sign = 1, decimalVal = 0;
		int decimalCount=0;
		double val = 0;
		double base = 0;
		
		boolean isFound = false;
		boolean isDecimal = false;
		boolean isExponent = false;
		
	    for (int i = 0; i < str.length(); i++) { 
	    	int aChar = str.charAt(i);
	    	if(signed && aChar == '-' && !isFound) // signed
	    		sign = -1;
	    	else if ( aChar <= '9' && aChar >= '0' ) {
	    		isFound = true;
	    		if(isDecimal) {
	    			decimalVal = decimalVal*10 + ( aChar - '0');
		    		decimalCount ++;
	    		}
	    		else
	    			val = val*10 + ( aChar - '0');    			
	    	}
	    	else if( isFound && aChar == '.') {
	    		// decimal point
	    		isDecimal=true;
	    	}
	    	else if (isFound && ( aChar == 'e' || aChar == 'E')) {
	    		// handle exponent
	    		isExponent = true;
	    		// The mantissa is kept in base and the exponent is then parsed as a new number.
	    		// E.g. "1.5e-2" gives 1.5*10^-2 = 0.015.
	    		base = (val + decimalVal/Math.pow(10.0, decimalCount)) * sign;
				sign = 1;  isFound = false; isDecimal=false;
				val = 0; decimalVal = 0; decimalCount=0;
	    	}
	    	else {
	    		// The value is recorded only when a delimiter comes; "1e" followed by a space
	    		// gives 1*10^0 = 1.
	    		if(isExponent) {
	    			double exp = (val + decimalVal/Math.pow(10.0, decimalCount)) * sign;
	    			doubles.add(new Double(base*Math.pow(10, exp)));
	    		}	    			
	    		else if(isFound) { // this is a number		  				    		
			    	doubles.add(new Double((val + decimalVal/Math.pow(10.0, decimalCount)) * sign));
	    		}
	    		// reset and look for next number
				sign = 1;  isFound = false; isDecimal=false; isExponent=false;
				val = 0; decimalVal = 0; decimalCount=0;	    		
	    	}
	    }
	    // add ending bits
    	if(isExponent) {
			// A string that ends in the exponent is flushed here, after the loop.
			double exp = (val + decimalVal/Math.pow(10.0, decimalCount)) * sign;
			doubles.add(new Double(base*Math.pow(10, exp)));
    	}	  
    	else if(isFound) {
    		// found a number
			doubles.add(new Double((val + decimalVal/Math.pow(10.0, decimalCount)) * sign ));
    	}		
    	
    	return doubles.toArray(new Double[]{});
	}	
}
