package cif.baseutil.jeval;

import cif.baseutil.jeval.function.Function;
import cif.baseutil.jeval.function.FunctionException;
import cif.baseutil.jeval.operator.Operator;

/**
 * Evaluates a double-valued expression such as -1.1*f(2)^2+v3: numbers, variable names, the
 * operators + - * / ^ (^ binds tightest and groups from the right), parentheses, a unary sign on an
 * operand, a call or a parenthesis, and calls name(arg, ...) whose arguments are expressions. The
 * expression is parsed once; each evaluate reads the variables again.
 */
public class Evaluator {

    /**
     * A parsed part of the expression.
     */
    private interface Node {

        double value() throws EvaluationException;
    }
    private final EvaluationResource resource;
    private final boolean nested;
    private String expression;
    private int position;
    private Node root;
    /**
     * The node of the last unsigned lone number or name; isSimpleOperand compares the root with
     * it.
     */
    private Node plainOperand;

    /**
     * @param nested true for the expression of a function argument, which error messages name so
     */
    public Evaluator(EvaluationResource resource, boolean nested) {
        this.resource = resource;
        this.nested = nested;
    }

    public void setExpression(String expression) {
        this.expression = expression;
        this.root = null;
    }

    /**
     * Parses the expression, looking up its functions.
     *
     * @throws EvaluationException on a syntax error or an unknown function
     */
    public void parse() throws EvaluationException {
        // Both are reset so a second parse does not see the state of the first.
        position = 0;
        plainOperand = null;
        Node node;
        try {
            node = parseExpression(0);
        } catch (IllegalArgumentException ex) { // a bad name, from EvaluationResource.isValidName
            throw syntaxError(ex.getMessage());
        }
        skipSpaces();
        if (position < expression.length()) {
            throw syntaxError("unexpected '" + expression.charAt(position) + "'");
        }
        // root is set only after all the text is consumed, so a failed parse leaves it null and
        // the next evaluate parses again.
        root = node;
    }

    /**
     * @return true if the parsed expression is a lone number or name, with no operator, sign,
     * parenthesis or call
     */
    public boolean isSimpleOperand() {
        // In "a+b" plainOperand holds the node of b, but the root is the sum, so the result is
        // false.
        return root != null && root == plainOperand;
    }

    /**
     * @return the value of the expression, parsing it first if it is not yet
     * @throws EvaluationException if a variable is unknown or a function fails
     */
    public double evaluate() throws EvaluationException {
        if (root == null) {
            parse();
        }
        return root.value();
    }

    private Node parseExpression(int minPrecedence) throws EvaluationException {
        Node left = parseOperand();
        while (true) {
            skipSpaces();
            Operator operator = position < expression.length() ? Operator.forSymbol(expression.charAt(position)) : null;
            // An operator weaker than minPrecedence is left for the caller, which is how higher
            // precedence binds first.
            if (operator == null || operator.getPrecedence() < minPrecedence) {
                return left;
            }
            position++;
            // The lambda needs a variable that is not reassigned; left changes on each loop.
            Node leftNode = left;
            // Left-associative operators ask for a strictly higher precedence on the right, so
            // 8-3-2 is (8-3)-2 = 3; POWER keeps its own, so 2^3^2 is 2^(3^2) = 512.
            Node right = parseExpression(operator.getPrecedence() + (operator == Operator.POWER ? 0 : 1));
            // The tree is built of closures; values are worked out again on each evaluate.
            left = () -> operator.evaluate(leftNode.value(), right.value());
        }
    }

    private Node parseOperand() throws EvaluationException {
        skipSpaces();
        Operator sign = null;
        // One sign per operand, bound before any operator: -2^2 is (-2)^2 = 4, and "--2" leaves an
        // empty word and fails.
        if (position < expression.length() && "+-".indexOf(expression.charAt(position)) >= 0) {
            sign = Operator.forSymbol(expression.charAt(position++));
            skipSpaces();
        }
        Operator unary = sign;
        if (position < expression.length() && expression.charAt(position) == '(') {
            // The matching ')' is found first, so the inner parse must end exactly there; "(1 2)"
            // fails with ')' expected.
            int end = closingParenthesis();
            position++;
            Node inner = parseExpression(0);
            skipSpaces();
            if (position != end) {
                throw syntaxError("')' expected at " + position);
            }
            position++;
            // The inner parse may have set plainOperand; "(a)" is not a lone operand.
            plainOperand = null;
            return () -> apply(unary, inner.value());
        }
        String word = readWord();
        if (word.isEmpty()) {
            throw syntaxError("operand expected at " + position);
        }
        // Only a '(' right after the name makes a call; with a space between, the name is read as
        // a variable and the '(' fails.
        if (position < expression.length() && expression.charAt(position) == '(') {
            Function function = resource.getFunction(word);
            if (function == null) {
                throw new EvaluationException("Unknown function: " + word);
            }
            int end = closingParenthesis();
            // The argument text between the parentheses is passed along with the sign; an unknown
            // function fails at parse time, not at evaluate.
            ParsedFunction call = new ParsedFunction(function, expression.substring(position + 1, end), unary, resource);
            position = end + 1;
            return () -> {
                try {
                    return call.evaluate();
                } catch (FunctionException ex) {
                    throw new EvaluationException(ex.getMessage(), ex);
                }
            };
        }
        ExpressionOperand operand = new ExpressionOperand(word, unary, resource);
        Node node = () -> apply(operand.getUnaryOperator(), operand.getValue());
        // Only an unsigned operand counts as simple.
        if (unary == null) {
            plainOperand = node;
        }
        return node;
    }

    /**
     * Reads a number or name: letters, digits, '_' and '.', and the sign of a number's exponent.
     */
    private String readWord() {
        int start = position;
        // Only a word starting with a digit or '.' is a number and may take an exponent sign, so
        // "1e-3" is one word.
        boolean number = start < expression.length() && (Character.isDigit(expression.charAt(start)) || expression.charAt(start) == '.');
        while (position < expression.length()) {
            char c = expression.charAt(position);
            // charAt(position - 1) is reached only after the first character, which for a number
            // is never a sign.
            boolean exponentSign = number && (c == '+' || c == '-') && "eE".indexOf(expression.charAt(position - 1)) >= 0;
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && !exponentSign) {
                break;
            }
            position++;
        }
        return expression.substring(start, position);
    }

    /**
     * @return the index of the ')' that closes the '(' at position
     */
    private int closingParenthesis() throws EvaluationException {
        int depth = 0;
        for (int i = position; i < expression.length(); i++) {
            if (expression.charAt(i) == '(') {
                depth++;
            } else if (expression.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        throw syntaxError("missing ')'");
    }

    private void skipSpaces() {
        while (position < expression.length() && Character.isWhitespace(expression.charAt(position))) {
            position++;
        }
    }

    private static double apply(Operator unary, double value) {
        return unary == null ? value : unary.evaluate(value);
    }

    private EvaluationException syntaxError(String message) {
        return new EvaluationException("Syntax error in " + (nested ? "argument '" : "expression '") + expression + "': " + message);
    }
}
