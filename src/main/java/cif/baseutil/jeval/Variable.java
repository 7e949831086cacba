package cif.baseutil.jeval;

/**
 * A named value of an expression. Parsed expressions keep the object, so a new value is set on it.
 */
public class Variable {

    /**
     * The name is fixed; EvaluationResource keys the object by it.
     */
    private final String name;
    private double value;

    public Variable(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
