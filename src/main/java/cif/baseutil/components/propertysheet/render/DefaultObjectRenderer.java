package cif.baseutil.components.propertysheet.render;

import com.l2fprod.common.util.converter.ConverterRegistry;

import java.io.File;

/**
 * Renders objects to strings using Converters.
 *
 */
public class DefaultObjectRenderer implements ObjectRenderer {

    private boolean idVisible = false;

    /**
     * Sets the visibility of the id.
     */
    public void setIdVisible(boolean b) {
        idVisible = b;
    }

    /**
     * Converts an object to a string
     *
     * @param	object the object to convert into a string representation
     */
    public String getText(Object object) {

        // Null gives null text rather than the string "null".
        if (object == null) {
            return null;
        }
        // The converter registry takes priority. Only when it rejects the type with
        // IllegalArgumentException are the fallbacks below used.
        try {
            return (String) ConverterRegistry.instance().convert(String.class, object);
        } catch (IllegalArgumentException e) {
        }
        if (object instanceof Boolean) {
            // Gives lowercase "true" or "false".
            return Boolean.TRUE.equals(object) ? "true" : "false";
        } else if (object instanceof File) {
            // Files show as absolute paths.
            return ((File) object).getAbsolutePath();
        } else {
            return String.valueOf(object);
        }

    }
}
