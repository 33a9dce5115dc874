/*
 * Wraps another function and shifts it, returning yTrans + f(x + xTrans). Both constructors
 * require a non-null function, and the two-argument form leaves the y shift at 0.0.
 */
package com.valrirex.math;

/** 
 * A function that translates a function along the x or y axis.
 */
public class TranslateFunction implements Function {
	
	private Function function;
	private double xTrans;
	private double yTrans;

	/** 
	 * Creates a TranslateFunction based on an existing function.
	 *
	 * @param function the function to translate.
	 * @param xTrans the function is translated this amount along the x axis.
	 * @param yTrans the function is translated this amount along the y axis.
	 */
	public TranslateFunction(Function function, double xTrans, double yTrans) {
		super();
		if (function == null)
		    throw new IllegalArgumentException("function=null");
		this.function = function;
		this.xTrans = xTrans;
		this.yTrans = yTrans;
	}

    /** 
     * Creates a TranslateFunction based on an existing function.
     *
     * @param function the function to translate.
     * @param xTrans the function is translated this amount along the x axis.
     */
	public TranslateFunction(Function function, double xTrans) {
		this(function, xTrans, 0.0);
	}

	public Function getUnderlyingFunction() {
		return function;
	}

	public double getXTranslation() {
		return xTrans;
	}
	
	public double getYTranslation() {
		return yTrans;
	}
	
	public double getValue(double x) {
		// Adding xTrans to x moves the graph left when xTrans is positive. For example, f(x)=x*x
		// with xTrans=1 and yTrans=2 gives 2+(3+1)^2=18 at x=3.
		return yTrans + function.getValue(x+xTrans);
	}

    /**
     * Returns function as text.
     */
    public String toString() {
        // The text shows both shifts before the wrapped function's own text.
        return "f(x)=trans(x=" + xTrans + ",y=" + yTrans + "," +
            function + ")";
    }
}
