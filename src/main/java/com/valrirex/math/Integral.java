/*
 * The integral of a function over [startX, stopX]. As a Function, getValue(x) gives the integral
 * from startX up to x.
 */
package com.valrirex.math;

/**
 * A definite integral of a function.
 */
public interface Integral extends Function {

	/**
	 * Returns the lower bound of the integral.
	 */
	public double getStartX();

	/**
	 * Returns the upper bound of the integral.
	 */
	public double getStopX();

	/**
	 * Returns the value of the integral from startX to stopX.
	 */
	public double getIntegralValue();
}
