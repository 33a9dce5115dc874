/*
 * Specialises the polynomial to degree one by passing [k0, k1] to the parent, and evaluates k0 +
 * k1*x directly instead of using the parent's power loop.
 */
package com.valrirex.math;

/**
 * A linearfunction is a PolynomFunction of order 1.
 */
public class LinearFunction extends PolynomFunction {

    /**
     * Constructor
     * 
     * @param k0 estimated y-value at x=0
     * @param k1 estimated slope of the function
     */
    public LinearFunction(double k0, double k1) {
        super(new double[] {k0, k1});
    }

    public final int getOrder() {
        return 1;
    }

    public final double getValue(double x) {
        // Example: with k0=2 and k1=3, x=4 gives 14.
        return k[0] + k[1] * x;
    }

    /**
     * Returns function as text.
     */
    public String toString() {
        return "f(x)=" + k[0] + "+" + k[1] + "*x";
    }
}
