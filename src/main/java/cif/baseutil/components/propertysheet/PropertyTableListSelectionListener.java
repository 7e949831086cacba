/*
 * Declares an empty public class with no fields, methods, superclass or interfaces.
 */
package cif.baseutil.components.propertysheet;

public class PropertyTableListSelectionListener  {
}
