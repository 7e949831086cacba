package cif.baseutil.jeval.function;

/**
 * A function an expression may call as name(arg, ...).
 */
public interface Function {

    /**
     * @return the name the expression calls the function by
     */
    String getName();

    /**
     * @param arguments the values of the call's arguments, in order
     * @return the function's value
     * @throws FunctionException when the arguments do not fit the function
     */
    double evaluate(double[] arguments) throws FunctionException;
}
