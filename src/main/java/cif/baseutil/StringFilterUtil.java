/*
 * Splits text on one or more delimiters, and filters or tests strings against wildcard patterns.
 * In a pattern, '*' becomes '.*' and the rest is used as a Java regex that must match the whole
 * string. The two-argument overloads pass ignoreCase as true, so matching ignores case by default.
 */
package cif.baseutil;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class StringFilterUtil {

    public static final String TAB_DELIMITER_TYPE = "\t";
    public static final String SEMICOLON_DELIMITER_TYPE = ";";
    public static final String BLANK_DELIMITER_TYPE = " ";
    public static final String COMMA_DELIMITER_TYPE = ",";

    /**
     * Builds an alternation repeated with '+', so {",", ";"} gives "(,|;)+" and "a,;b" splits into
     * a and b with no empty token between them; delimiters are inserted unescaped.
     */
    private static String getSplitPattern(String[] delimiters) {
        StringBuilder regex = new StringBuilder();
        regex.append("(");
        for (int i = 0; i < delimiters.length; i++) {
            regex.append(delimiters[i]);
            if (i < delimiters.length - 1) {
                regex.append("|");
            }
        }
        regex.append(")+");
        return regex.toString();
    }

    public static String[] splitString(String textString, String regex) {
        return textString.split(regex);
    }

    public static String[] splitString(String textString, String[] delimiters) {
        return textString.split(getSplitPattern(delimiters));
    }

    
    
    public static String[] getFilterStrings(String[] inputStrings, String reg, boolean ignoreCase)
    {
        
        if (ignoreCase)
        {
            reg = reg.toLowerCase();
        }
        
        // Only '*' is translated, so "gr*" matches "GR1" when ignoring case, while "." still
        // matches any one character.
        reg = reg.replace("*", ".*");
                
        ArrayList<String> retStrings = new ArrayList<String>();
        
        for (int i = 0; i < inputStrings.length; i++)
        {
            String tempString = inputStrings[i];
            if (ignoreCase)
            {
                tempString = tempString.toLowerCase();
            }
            
            if (Pattern.matches(reg, tempString))
            {
                // The original string is kept, not the lowercased copy.
                retStrings.add(inputStrings[i]);
            }
        }
        
        return retStrings.toArray(new String[0]);
    }
    
    public static String[] getFilterStrings(String[] inputStrings, String reg)
    {
        return getFilterStrings( inputStrings,  reg, true);
    }
    
        
    public static boolean isStringMatched(String inputString, String reg, boolean ingoreCase)
    {
        
        if (ingoreCase)
        {
            reg = reg.toLowerCase();
            inputString = inputString.toLowerCase();
        }
        
       reg = reg.replace("*", ".*");
       
       return Pattern.matches(reg, inputString);
    }
    
    public static boolean isStringMatched(String inputString, String reg)
    {
        return isStringMatched( inputString,  reg, true);
    }
}
