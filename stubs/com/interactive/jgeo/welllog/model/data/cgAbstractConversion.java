/*
 * Stand-in for the commercial well-log toolkit, which cannot be had here: a value conversion
 * of a log axis and its inverse.
 */
package com.interactive.jgeo.welllog.model.data;

public abstract class cgAbstractConversion {

    public abstract double convert(double value);

    public abstract double revert(double value);
}
