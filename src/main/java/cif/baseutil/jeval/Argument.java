/*
 * Represents one function argument and classifies it once at construction, so that evaluation
 * takes the cheapest path. A nested Evaluator parses the text. Anything more than a simple operand
 * keeps that evaluator, a numeric literal is stored as a double, and any other simple operand is
 * treated as a variable name. getValue then returns the constant, reads the variable, or
 * re-evaluates the expression on each call.
 */
package cif.baseutil.jeval;

final class Argument {

    static enum ArgumentType {

        atOperand, atVariable, atExpression
    };
    private final ArgumentType argumentType;
    private final EvaluationResource resource;
    private final Evaluator evaluator; //for expression
    private final double value; //for numerical constant
    private final String variableName;
    private Variable variable;

    public Argument(String argument, EvaluationResource resource) throws EvaluationException {

        this.resource = resource;
        Evaluator tempEvaluator = new Evaluator(resource, true);
        tempEvaluator.setExpression(argument);
        tempEvaluator.parse();
        if (!tempEvaluator.isSimpleOperand()) {
            evaluator = tempEvaluator; /* complex expression like -1.1*f(2)^2+v3 */
            argumentType = ArgumentType.atExpression;
            value = Double.NaN;
            variableName = null;
        } else {
            evaluator = null;
            boolean isDouble = false;
            double doubleValue = Double.NaN;
            try {
                // For "2.5" this stores 2.5 as atOperand. For "x1" parsing throws, the value stays
                // NaN, and the argument becomes atVariable.
                doubleValue = Double.parseDouble(argument); /* optimization if constant argument */
                isDouble = true;
            } catch (NumberFormatException e) {
            }
            value = doubleValue;
            if (isDouble) {
                argumentType = ArgumentType.atOperand;
                variableName = null;
                variable = null;
            } else {
                argumentType = ArgumentType.atVariable; /* optimization if variable argument */
                this.variableName = argument;
                // The variable is looked up once; if it is missing, getValue asks the resource by
                // name. Later replacement of the map entry is not seen.
                variable = resource.getVariables().get(variableName);
            }
        }
    }

    public double getValue() throws EvaluationException {

        double value;
        switch (argumentType) {
            case atOperand: {
                value = this.value;
                break;
            }
            case atVariable: {
                value = variable != null ? variable.getValue() : resource.getVariableValue(variableName);
                break;
            }
            default: { /* atExpression */
                // Expression arguments are evaluated anew on each call, so they reflect the
                // current values of their variables.
                value = evaluator.evaluate();
            }
        }
        return value;
    }
}
