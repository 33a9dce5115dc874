/*
 * Approximates the integral of a function over [startX, stopX] with the trapezoidal rule, computed
 * lazily. The fields lastX, lastY and currentSum record how far integration has advanced, and each
 * getValue call only integrates forward from lastX to the requested x. A request below lastX
 * resets that state to startX and integrates again from the start.
 */
package com.valrirex.math;

/**
 * This class represents the integral of a function.
 * The integral is calculated with the trapezoidal rule and
 * this calculation is constantly updated so that the integral
 * value is available even before the whole range is finished.
 */
public class NumericalIntegral implements Integral {

	protected Function function;
	protected double startX;
	protected double stopX;
	protected double deltaX;
	protected double lastX;
	protected double lastY;
	protected double currentSum;

	/**
	 * Calculates a standard integral.
	 *
	 * @param function the function to be integrated
     * @param startX the <CODE>x</CODE> value to start calculating the integral at
     * @param stopX the <CODE>x</CODE> value to stop calculating the integral at
     * @param steps number of steps between the start and stop values: lower numbers
     * require less calculations.
     * @exception IllegalArgumentException if parameter startX is GT stopX or
     *    parameter steps is LT 1.
	 */
	public NumericalIntegral(Function function, double startX, double stopX, int steps) {
		if (function == null)
		    throw new IllegalArgumentException("function=null");
		if (startX > stopX)
		    throw new IllegalArgumentException("(startX=" + startX + ") > "
		            + "(stopX=" + stopX +")");
		if (steps <1)
		    throw new IllegalArgumentException("steps=" + steps +
		        " (should be >=1)");
		
		this.function = function;
		this.startX = startX;
		this.stopX = stopX;
		// Step width: for example, [0,10] in 4 steps gives deltaX=2.5.
		this.deltaX = (stopX-startX) / steps;
		lastX = startX;
		lastY = function.getValue(lastX);
		currentSum = 0.0;
	}

	public double getValue(double x) {
		if (x < startX)
			return 0.0;
			
		// Requests beyond stopX are clamped, so integration never passes stopX.
		double lastRequestedX = Math.min(x, stopX);
		
		// Start over if new request is made with lower X
		if (lastRequestedX < lastX) {
			// The sum is only ever built forward, so reaching a smaller x means integrating the
			// prefix again.
			lastX = startX;
			lastY = function.getValue(lastX);
			currentSum = 0.0;
		}

		// If the last requested is beyond stop then
		// the integral value is final.
		if (lastX >= stopX)
		    return currentSum;

		do {
			// Each step has the normal width, cut short so it lands exactly on the requested x.
			// For example, deltaX=2.5, lastX=5 and x=6 give a step of 1. When x equals lastX, the
			// single step has zero width and adds nothing.
			double deltaX_ = Math.min(deltaX, lastRequestedX - lastX);
			double newX = lastX + deltaX_;
			double newY = function.getValue(newX);
			currentSum += deltaX_ * (lastY + newY) / 2.0;
			lastX = newX;
			lastY = newY;
		} while (lastX < lastRequestedX);
		
		return currentSum;
	}

	public double getStartX() {
		return startX;
	}

	public double getStopX() {
		return stopX;
	}

	public double getIntegralValue() {
		return getValue(stopX);
	}

    /**
     * Returns function as text.
     */
    public String toString() {
        return "integral [start=" + startX + ", stop=" + stopX + ", " +
            "function: " + function + "]";
    }
}
