/*
 * Mutable public pair of an x value and an h value.
 */
package cif.baseutil.trajectory;

public class XHPoint {

    public double x;
    public double h;

    public XHPoint() {
    }

    public XHPoint(double x, double h) {
        this.x = x;
        this.h = h;
    }
}
