/*
 * Returns a fixed value on an interval and 0.0 elsewhere, and each end of the interval may be open
 * or closed. The full constructor rejects an upper bound below the lower one, and the
 * three-argument form closes both ends.
 */
package com.valrirex.math;

/**
 * A function that steps between a lower and upper bound.
 */
public class StepFunction implements Function {

    double value;
    
    double lowerBound;

    double upperBound;

    boolean lowerInclusive;

    boolean upperInclusive;

    public StepFunction(double value, double lowerBound,
    	double upperBound, boolean lowerInclusive, boolean upperInclusive) {
        super();
        if (upperBound < lowerBound)
            throw new IllegalArgumentException(
                "(upperBound=" + upperBound + ") < "
                + "(lowerBound=" + lowerBound + ")");
        this.value = value;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.lowerInclusive = lowerInclusive;
        this.upperInclusive = upperInclusive;
    }

    /**
     * Create a step function with value between lower and upper bound.
     * 
     * @param value the value to return between the bounds
     * @param lowerBound the lower x bound of the step.
     * @param upperBound the upper x bound of the step.
     */
    public StepFunction(double value, double lowerBound,  double upperBound) {
    	this(value,lowerBound,upperBound,true,true);
    }

    /**
     * Returns the value between the lower and upper bound and zero otherwise.
     */
    public double getValue(double x) {
        // With value 5 on [1,2[, the result is 5 at x=1 and 0.0 at x=2. With equal bounds and
        // either end open, the result is 0.0 everywhere.
        if ((lowerInclusive? x>=lowerBound : x>lowerBound)
        	&&
        	(upperInclusive? x<=upperBound : x<upperBound)
			)
			    return value;
        return 0.0;
    }

    

    /**
     * Returns function as text.
     */
    public String toString() {
        // An outward-facing bracket marks an open end, so [1.0,2.0[ is closed below and open
        // above.
        return "f(x)=" + value + "@" + (lowerInclusive?"[":"]") + lowerBound
        	+ "," + upperBound + (upperInclusive?"]":"[");
    }
}
