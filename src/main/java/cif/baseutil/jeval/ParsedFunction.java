/*
 * Binds a Function to its argument text. The constructor splits the text at commas into Argument
 * objects, each classified once. evaluate then gets every argument's current value, passes the
 * array to the function, and applies the optional unary operator to the result.
 */
package cif.baseutil.jeval;

import cif.baseutil.jeval.function.Function;
import cif.baseutil.jeval.function.FunctionException;
import cif.baseutil.jeval.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public class ParsedFunction {

    private final Function function;
    private final String arguments;
    private final Operator unaryOperator;
    private final List<Argument> argumentList = new ArrayList<Argument>();
    private final double[] argumentsValue;

    public ParsedFunction(Function function,
            String arguments,
            Operator unaryOperator,
            EvaluationResource resource
            ) throws EvaluationException {

        this.function = function;
        this.arguments = arguments;
        this.unaryOperator = unaryOperator;

        ArgumentTokenizer tokenizer = new ArgumentTokenizer(arguments, ',');
        while (tokenizer.hasMoreTokens()) {
            // Each comma-separated piece is trimmed, then classified as a constant, a variable or
            // an expression.
            String argument = tokenizer.nextToken().trim();
            argumentList.add(new Argument(argument, resource));
        }
        // One array is allocated here and overwritten by every evaluate call, so the function
        // always sees the values from the latest call.
        argumentsValue = new double[argumentList.size()];

    }

    public String getArguments() {
        return arguments;
    }

    public Operator getUnaryOperator() {
        return unaryOperator;
    }

    public double evaluate()
            throws FunctionException {

        double result;
        for (int i = 0; i < argumentList.size(); i += 1) {
            try {
                argumentsValue[i] = argumentList.get(i).getValue();
            } catch (EvaluationException ex) {
                // An argument failure is rethrown as FunctionException, keeping both the message
                // and the cause.
                throw new FunctionException(ex.getMessage(), ex);
            }
        }
        result = function.evaluate(argumentsValue);
        if (null != unaryOperator) {
            result = unaryOperator.evaluate(result);
        }
        return result;
    }
}
