/*
 * Tests Evaluator against an EvaluationResource holding variable v3 and functions f (twice its
 * argument), sum and pi. An expression is parsed once and evaluated as often as needed, and each
 * evaluation reads current variable values from the resource. Unknown variables are looked up
 * through the resource's resolver at evaluation time. The tests expect every parse or evaluation
 * failure to end in EvaluationException.
 */
package cif.baseutil.jeval;

import cif.baseutil.jeval.function.Function;
import cif.baseutil.jeval.function.FunctionException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EvaluatorTest {

    private EvaluationResource resource;

    /**
     * Each function rejects a NaN first argument with FunctionException, so the last test can
     * check how a function's failure is wrapped.
     */
    private static Function function(String name, java.util.function.ToDoubleFunction<double[]> body) {
        return new Function() {
            public String getName() {
                return name;
            }

            public double evaluate(double[] args) throws FunctionException {
                if (args.length > 0 && Double.isNaN(args[0])) {
                    throw new FunctionException(name + ": NaN argument");
                }
                return body.applyAsDouble(args);
            }
        };
    }

    @BeforeEach
    void setUp() {
        resource = new EvaluationResource();
        resource.putVariable("v3", 1);
        resource.putFunction(function("f", a -> 2 * a[0]));
        resource.putFunction(function("sum", a -> a[0] + a[1]));
        resource.putFunction(function("pi", a -> Math.PI));
    }

    private Evaluator parsed(String expression) throws EvaluationException {
        Evaluator evaluator = new Evaluator(resource, false);
        evaluator.setExpression(expression);
        evaluator.parse();
        return evaluator;
    }

    private double eval(String expression) throws EvaluationException {
        return parsed(expression).evaluate();
    }

    @Test
    void parsedOnceEvaluatesAgainWithNewVariableValue() throws EvaluationException {
        // f(2) = 4, 4^2 = 16, -1.1*16 = -17.6, plus v3 = 1 gives -16.6; with v3 = 10 the same
        // parse gives -7.6.
        Evaluator evaluator = parsed("-1.1*f(2)^2+v3");
        assertEquals(-16.6, evaluator.evaluate(), 1e-9);
        resource.putVariable("v3", 10);
        assertEquals(-7.6, evaluator.evaluate(), 1e-9);
    }

    @Test
    void callsFollowVariablesAndNest() throws EvaluationException {
        Evaluator byVariable = parsed("f(v3)");
        Evaluator nested = parsed("sum(f(sum(1, v3)), (v3 + 1) * 2)");
        // Changing the stored variable object also reaches parsed evaluators: f(5) = 10, and
        // sum(f(sum(1,5)), (5+1)*2) = sum(12, 12) = 24.
        resource.getVariables().get("v3").setValue(5);
        assertEquals(10, byVariable.evaluate());
        assertEquals(24, nested.evaluate());
        assertEquals(-Math.PI, eval("-pi( )"));
        assertEquals(7, eval("f(3.5)"));
    }

    @Test
    void precedenceAssociativityAndSigns() throws EvaluationException {
        assertEquals(50, eval("2 + 3*4^2"));
        // ^ is right-associative (2^(3^2) = 2^9 = 512) and / is left-associative ((8/2)/2 = 2).
        assertEquals(512, eval("2^3^2"));
        assertEquals(2, eval("8/2/2"));
        assertEquals(-20, eval("-(2+3)*4"));
        // Unary minus binds tighter than ^: (-2)^2 = 4.
        assertEquals(4, eval("-2^2"));
        assertEquals(2.5e-3, eval("+2.5e-3"));
    }

    @Test
    void simpleOperandIsLoneNumberOrName() throws EvaluationException {
        // Only a lone number or name is simple; surrounding spaces are allowed, but a sign,
        // parentheses, an operator or a call make the expression complex.
        assertTrue(parsed(" v3 ").isSimpleOperand());
        assertTrue(parsed("1.5").isSimpleOperand());
        for (String complex : new String[]{"-v3", "(v3)", "v3+1", "pi()"}) {
            assertFalse(parsed(complex).isSimpleOperand(), complex);
        }
    }

    @Test
    void unknownVariablesGoToResolver() throws EvaluationException {
        // Both parse without the variable u; the failures come only at evaluate, in a top-level
        // term and in a function argument alike.
        Evaluator top = parsed("u * 2");
        Evaluator argument = parsed("f(u)");
        assertThrows(EvaluationException.class, top::evaluate);
        assertThrows(EvaluationException.class, argument::evaluate);
        resource.setVariableResolver(name -> {
            if (!name.equals("u")) {
                throw new FunctionException("no " + name);
            }
            return 4;
        });
        assertEquals(8, top.evaluate());
        assertEquals(8, argument.evaluate());
        // The resolver's FunctionException message becomes the EvaluationException message.
        EvaluationException ex = assertThrows(EvaluationException.class, () -> eval("w"));
        assertEquals("no w", ex.getMessage());
    }

    @Test
    void errorsEndInEvaluationException() throws EvaluationException {
        // Syntax errors fail at parse. An unknown function also fails at parse and names it,
        // unlike an unknown variable, which fails only when evaluated.
        for (String bad : new String[]{"", "(1", "1)", "2x", "f(1,)"}) {
            assertThrows(EvaluationException.class, () -> parsed(bad), bad);
        }
        EvaluationException unknown = assertThrows(EvaluationException.class, () -> parsed("1+g(2)"));
        assertTrue(unknown.getMessage().contains("g"));
        Evaluator failing = parsed("1 + f(v3)");
        resource.putVariable("v3", Double.NaN);
        EvaluationException failed = assertThrows(EvaluationException.class, failing::evaluate);
        assertInstanceOf(FunctionException.class, failed.getCause());
    }
}
