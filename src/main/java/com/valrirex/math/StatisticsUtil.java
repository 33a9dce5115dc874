/*
 * Searches for the standard-normal x at which the area from 0 reaches half of prob. It steps x up
 * from 0 by 0.001 and integrates the density.
 */
package com.valrirex.math;

/**
 * This class holds utility methods that can be used for statistics.
 */
public class StatisticsUtil {

    /**
     * Finds the lambda for the given area based on the standard normal distribution.
     */
	public static double findLambda(double prob) {
		if (prob < 0.0 || prob > 0.9999)
			throw new IllegalArgumentException("area=" + prob + "(should be [0.0,0.9999])");
		if (prob==0)
			return 0;
		NormalFunction normal = new NormalFunction(0.0, 1.0);
		NumericalIntegral integral = new NumericalIntegral(normal, 0.0, Double.MAX_VALUE, 1);
		double x = 0;
		double delta = 0.001;
		double oldY = 0.0;
		double y = integral.getValue(x);
		// The target is halved because the integral from 0 covers one side of the symmetric curve.
		// For example, prob 0.95 targets 0.475 and ends near 1.96.
		prob /= 2;
		do {
			oldY = y;
			x += delta;
			y = integral.getValue(x);
		} while (y < prob && ((y-oldY) > 0.0000001));
		return x-delta/2;
	}
}
