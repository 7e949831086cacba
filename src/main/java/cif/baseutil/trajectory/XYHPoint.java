/*
 * Mutable point with md, x, y and h, plus an optional link back to its TrajectoryPoint; toString
 * prints every value with one decimal.
 */
package cif.baseutil.trajectory;

public class XYHPoint {
    public double md;
    public double x;
    public double y;
    public double h;
    public TrajectoryPoint trajectoryPoint;

    public XYHPoint() {
    }

    public XYHPoint(double x, double y, double h) {
        this.x = x;
        this.y = y;
        this.h = h;
    }

    @Override
    public String toString() {
        return String.format("%s%4.1f%s%3.1f%s%3.1f%s%3.1f", "md=", md,
                ",x=", x, ",y=", y, ",h=", h);
    }
}
