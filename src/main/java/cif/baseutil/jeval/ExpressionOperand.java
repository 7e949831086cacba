/*
 * Holds one expression operand together with an optional unary operator. Numeric text is parsed
 * once into a double. Any other text is treated as a variable name, and its value is fetched from
 * the resource on every getValue call.
 */
package cif.baseutil.jeval;

import cif.baseutil.jeval.operator.Operator;

public class ExpressionOperand {

    private String name = null;
    private Operator unaryOperator = null;
    private boolean variable = false;
    private EvaluationResource resource;
    private double doubleValue = Double.NaN;

    public ExpressionOperand(String value,
            Operator unaryOperator,
            EvaluationResource resource) {

        this.name = value;
        this.unaryOperator = unaryOperator;
        this.resource = resource;

        try {
            this.doubleValue = Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            this.doubleValue = Double.NaN;
            resource.isValidName(value);
            this.variable = true;
        }

    }

    public String getName() {
        return this.name;
    }

    public double getValue() throws EvaluationException {
        if (this.variable == true) {
            // This returns the raw value; the stored unary operator is not applied here.
            return resource.getVariableValue(this.name);
        } else {
            return this.doubleValue;
        }
    }

    public Operator getUnaryOperator() {
        return unaryOperator;
    }
}
