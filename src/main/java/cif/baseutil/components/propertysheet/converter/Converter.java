package cif.baseutil.components.propertysheet.converter;

/**
 * The interface to convert one object to another
 *
 */
public interface Converter {

    /** 
     * Convert the specified value from its present type to the specified type
     * and return the converted value.
     * 
     * @param type the class to convert to
     * @param value  the value to be converted
     */
    Object convert(Class type, Object value);

}
