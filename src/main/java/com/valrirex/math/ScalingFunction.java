/*
 * Wraps another function and scales both axes, returning yScale * f(xScale * x). The wrapped
 * function must be non-null at construction, while the factors may take any value, including zero
 * or negative values.
 */
package com.valrirex.math;

/** 
 * A function that scales a function. The following condition must hold:
 * <CODE>yScale*function(xScale*x) == scale(function)(x)</CODE>
 */
public class ScalingFunction implements Function {

    private Function function;   
    private double xScale;
    private double yScale;

    /** 
     * Creates a ScalingFunction based on an existing function.
     *
     * @param function the function to scale.
     * @param xScale x is multiplied by this factor.
     * @param yScale the value is multiplied by this factor.
     */
    public ScalingFunction(Function function, double xScale, double yScale) {
        super();
        if (function == null)
            throw new IllegalArgumentException("function=null");
        this.function = function;
        this.xScale = xScale;
        this.yScale = yScale;
    }

    public Function getUnderlyingFunction() {
        return function;
    }

    public double getXScale() {
        return xScale;
    }
    
    public double getYScale() {
        return yScale;
    }
    
    public double getValue(double x) {
        // Example: f(x)=x*x with xScale=2 and yScale=3 gives 3*(2*5)^2 = 300 at x=5. An xScale
        // above 1 compresses the graph horizontally.
        return yScale*function.getValue(xScale*x);
    }

    /**
     * Returns function as text.
     */
    public String toString() {
        return "scaling [xScale=" + xScale + ", yScale=" + yScale + ", " +
            "function: " + function + "]";
    }
}
