package cif.baseutil.jeval.function;

/**
 * Thrown when a function, or a variable resolver, cannot give a value.
 */
public class FunctionException extends Exception {

    public FunctionException(String message) {
        super(message);
    }

    /**
     * Evaluator and EvaluationResource wrap it into an EvaluationException keeping this message.
     */
    public FunctionException(String message, Throwable cause) {
        super(message, cause);
    }
}
