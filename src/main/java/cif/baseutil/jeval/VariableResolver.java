/*
 * Resolves a variable name to a double and may throw FunctionException.
 */
package cif.baseutil.jeval;

import cif.baseutil.jeval.function.FunctionException;

public abstract interface VariableResolver {
    public double resolveVariable(String variableName)
    throws FunctionException;
}
