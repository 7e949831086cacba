package cif.baseutil.jeval;

/**
 * Thrown when an expression cannot be parsed or evaluated.
 */
public class EvaluationException extends Exception {

    public EvaluationException(String message) {
        super(message);
    }

    /**
     * The cause keeps the FunctionException a function or resolver threw.
     */
    public EvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}
