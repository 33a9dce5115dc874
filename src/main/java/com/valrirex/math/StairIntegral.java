/*
 * Integrates a StairFunction exactly over [startX, stopX] by summing one rectangle per stair step
 * instead of sampling. The constructor precomputes the whole-range value with calc, and getValue
 * clamps x to the range and calls calc only for points inside it. main prints a stair value and an
 * integral value from seven numeric arguments.
 */
package com.valrirex.math;

/**
 * This class represents the integral of a stair function.
 */
public class StairIntegral implements Integral {

    protected StairFunction function;
    protected double startX;
    protected double stopX;
    protected double integralValue;

    /**
     * Calculates a standard stair integral.
     *
     * @param function the stair function to be integrated
     * @param startX the <CODE>x</CODE> value to start calculating the integral at
     * @param stopX the <CODE>x</CODE> value to stop calculating the integral at
     */
    public StairIntegral(StairFunction function, double startX, double stopX) {
        this.function = function;
        this.startX = startX;
        this.stopX = stopX;
        integralValue = calc(stopX);
    }

    protected double calc(double x) {
        double integral = 0.0;
        double deltaX = function.getStepLength();

        // Finds the first step boundary after startX on the grid x0 + n*stepLength. For example,
        // x0=0, len=2 and startX=3 give 0 - floor(-1.5)*2 = 4. When startX lies on a boundary, the
        // formula returns startX itself, so one step is added.
        double nextStepX = function.getX0() - Math.floor((function.getX0()-startX)/deltaX)*deltaX;
        if (nextStepX == startX)
            nextStepX += deltaX;
        
        // From start of x to the next stepX where the value of the stepfunction changes
        // integral = (nextStepX - startX) * function.getValue(startX)
        integral += function.getValue(startX) * (nextStepX - startX);
            
        // Each full step adds its value times the step length. The loop stops at the first
        // boundary at or beyond x, with that last step counted whole.
        for (; nextStepX<x; nextStepX += deltaX) {
            integral += function.getValue(nextStepX) * deltaX;
       }

        // The overshoot past x is taken back using the value at x, which belongs to that last
        // step. For example, x0=0, y0=1, len=2, height=1, startX=3 and x=7 give 2*1 + 3*2 + 4*2 -
        // 4*1 = 12.
        if (nextStepX > x)
            integral -= function.getValue(x) * (nextStepX - x);

        return integral;
    }

    public double getValue(double x) {
        if (x<=startX)
            return 0.0;
        else if (x >= stopX)
            return integralValue;
        else
            return calc(x);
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

    public String toString() {
        return "integral [start=" + startX + ", stop=" + stopX + ", " +
            "function: " + function + "]";
    }

    public static void main(String args[]) throws Throwable {
        double x0 = new Double(args[0]).doubleValue();
        double y0 = new Double(args[1]).doubleValue();
        double stepLength = new Double(args[2]).doubleValue();
        double stepHeight = new Double(args[3]).doubleValue();
        double x = new Double(args[4]).doubleValue();

        StairFunction sf = new StairFunction(x0, y0, stepLength, stepHeight);
        System.out.println(sf + ", x=" + x + " => " + sf.getValue(x));
        
        
        double startX = new Double(args[5]).doubleValue();
        double stopX = new Double(args[6]).doubleValue();

        StairIntegral si = new StairIntegral(sf, startX, stopX);
        System.out.println("si.value(" + x + ")=" + si.getValue(x));
    }
}
