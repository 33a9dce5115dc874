/*
 * Integrates a function analytically from a supplied antiderivative F over [startX, stopX]. The
 * constructor evaluates F at both ends once, and getValue clamps x to that range and returns F(x)
 * - F(startX) inside it. The total is cached, so getIntegralValue needs no further evaluation.
 */
package com.valrirex.math;

/**
 * This class represents the integral of a function.
 * Integration is done mathematically by subtracting
 * the antiderivative and performing some validations.
 */
public class MathematicalIntegral implements Integral {

	protected Function antiDerivative;
	protected double startX;
	protected double stopX;
	protected double startY;
	protected double integralValue;

	/**
	 * Calculates a standard integral.
	 *
	 * @param antiDerivative an antiderivative of a function to be integrated
     * @param startX the <CODE>x</CODE> value to start calculating the integral at
     * @param stopX the <CODE>x</CODE> value to stop calculating the integral at
     * @exception IllegalArgumentException if parameter startX is GT stopX.
	 */
	public MathematicalIntegral(Function antiDerivative, double startX, double stopX) {
		if (antiDerivative == null)
		    throw new IllegalArgumentException("antiDerivative=null");
		if (startX > stopX)
		    throw new IllegalArgumentException("(startX=" + startX + ") > "
		            + "(stopX=" + stopX +")");
		
		this.antiDerivative = antiDerivative;
		this.startX = startX;
		this.stopX = stopX;
		
		// startY is cached because every in-range getValue subtracts it, so F(startX) is evaluated
		// only here.
		startY = antiDerivative.getValue(startX);
		integralValue = antiDerivative.getValue(stopX) - startY;
	}

	public double getValue(double x) {
		// At or below startX the integral is 0, and at or above stopX it is the cached total. For
		// example, F(x)=x*x on [1,3] gives 3 at x=2 and 8 for any x>=3.
		if (x<=startX)
			return 0.0;
		else if (x >= stopX)
			return integralValue;
		else
			return antiDerivative.getValue(x) - startY;
	}

	public double getStartX() {
		return startX;
	}

	public double getStopX() {
		return stopX;
	}

	public double getIntegralValue() {
		return integralValue;
	}

    /**
     * Returns function as text.
     */
    public String toString() {
        return "integral [start=" + startX + ", stop=" + stopX + ", " +
            "function: derivative [" + antiDerivative + "]]";
    }
}
