/*
 * Converts values to base-10 logarithms and back again with powers of 10, for positive inputs.
 */
package cif.baseutil.algorithms;

import com.interactive.jgeo.welllog.model.data.cgAbstractConversion;

public class LogarithmicConversion extends cgAbstractConversion
{

    @Override
    public double convert(double x)
    {
        return Math.log10(x);
    }

    @Override
    public double revert(double y)
    {
        return Math.pow(10, y);
    }
    
}
