package cif.baseutil.jeval.operator;

/**
 * An arithmetic operator between two operands; + and - also serve as the unary sign of an operand
 * or a call.
 */
public enum Operator {

    /**
     * ^ binds above * and /, which bind above + and -; Evaluator makes only ^ group from the
     * right.
     */
    ADD('+', 1), SUBTRACT('-', 1), MULTIPLY('*', 2), DIVIDE('/', 2), POWER('^', 3);
    private final char symbol;
    private final int precedence;

    private Operator(char symbol, int precedence) {
        this.symbol = symbol;
        this.precedence = precedence;
    }

    /**
     * @return the operator written as symbol, or null if no operator is
     */
    public static Operator forSymbol(char symbol) {
        for (Operator operator : values()) {
            if (operator.symbol == symbol) {
                return operator;
            }
        }
        return null;
    }

    /**
     * @return the binding strength: a higher one is applied first
     */
    public int getPrecedence() {
        return precedence;
    }

    public double evaluate(double left, double right) {
        return switch (this) {
            case ADD -> left + right;
            case SUBTRACT -> left - right;
            case MULTIPLY -> left * right;
            // Division follows double rules: 1/0 gives Infinity and 0/0 NaN, with no exception.
            case DIVIDE -> left / right;
            // POWER is the only constant left here.
            default -> Math.pow(left, right);
        };
    }

    /**
     * Applies the operator as a unary sign: - negates the value, + keeps it.
     */
    public double evaluate(double value) {
        // Any operator other than SUBTRACT leaves the value unchanged.
        return this == SUBTRACT ? -value : value;
    }
}
