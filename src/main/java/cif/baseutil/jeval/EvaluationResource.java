package cif.baseutil.jeval;

import cif.baseutil.jeval.function.Function;
import cif.baseutil.jeval.function.FunctionException;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables and functions an expression may name. A variable it does not hold is asked of the
 * caller's VariableResolver, if one is set.
 */
public class EvaluationResource {

    private final Map<String, Variable> variables = new HashMap<String, Variable>();
    private final Map<String, Function> functions = new HashMap<String, Function>();
    private VariableResolver variableResolver;

    /**
     * @return the variables by name
     */
    public Map<String, Variable> getVariables() {
        return variables;
    }

    /**
     * Sets the value of a variable, adding it if it is new. An existing Variable object keeps its
     * place, so parsed expressions see the new value.
     *
     * @return the variable
     */
    public Variable putVariable(String name, double value) {
        Variable variable = variables.get(name);
        // The name is checked only when the variable is new, and before it is stored, so a bad
        // name adds nothing.
        if (variable == null) {
            isValidName(name);
            variable = new Variable(name, value);
            variables.put(name, variable);
        }
        variable.setValue(value);
        return variable;
    }

    public void putFunction(Function function) {
        // The name is checked before storing, so a bad name leaves the map unchanged; a second
        // function of the same name replaces the first.
        isValidName(function.getName());
        functions.put(function.getName(), function);
    }

    /**
     * @return the function of that name, or null
     */
    public Function getFunction(String name) {
        return functions.get(name);
    }

    public void setVariableResolver(VariableResolver variableResolver) {
        this.variableResolver = variableResolver;
    }

    /**
     * A name starts with a letter or '_' and goes on with letters, digits and '_'.
     *
     * @return true
     * @throws IllegalArgumentException if the name is not one
     */
    public boolean isValidName(String name) {
        // An empty name fails before charAt(0) is read. Character.isLetter takes any Unicode
        // letter, not only ASCII.
        boolean valid = !name.isEmpty() && (Character.isLetter(name.charAt(0)) || name.charAt(0) == '_');
        // The loop stops at the first character that is not allowed.
        for (int i = 1; valid && i < name.length(); i++) {
            valid = Character.isLetterOrDigit(name.charAt(i)) || name.charAt(i) == '_';
        }
        if (!valid) {
            throw new IllegalArgumentException("Invalid name: '" + name + "'");
        }
        return true;
    }

    /**
     * @return the value of the variable held here, else the one the VariableResolver gives
     * @throws EvaluationException if neither knows the variable
     */
    public double getVariableValue(String name) throws EvaluationException {
        Variable variable = variables.get(name);
        // A variable held here is used before the resolver is asked.
        if (variable != null) {
            return variable.getValue();
        }
        if (variableResolver == null) {
            throw new EvaluationException("Unknown variable: " + name);
        }
        try {
            return variableResolver.resolveVariable(name);
        } catch (FunctionException ex) {
            throw new EvaluationException(ex.getMessage(), ex);
        }
    }
}
