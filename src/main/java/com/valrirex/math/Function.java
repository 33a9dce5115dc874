/*
 * A real function of one real variable. Every function and integral of this package implements
 * it, so they can be composed with each other.
 */
package com.valrirex.math;

/**
 * A mathematical function y = f(x).
 */
public interface Function {

	/**
	 * Returns the value of the function at x.
	 */
	public double getValue(double x);
}
