/*
 * Models stairs starting at (x0, y0) that rise by stepHeight every stepLength along x, evaluated
 * in closed form with floor. A command-line entry builds one from five numeric arguments and
 * prints its value.
 */
package com.valrirex.math;

/**
 * This class represents a stair function.
 */
public class StairFunction implements Function {

    protected double x0;
    protected double y0;
    protected double stepLength;
    protected double stepHeight;

    /**
     * Calculates a standard stair function.
     *
     * @param x0 the starting x coordinate. This is where the origin of the function will be set.
     * @param y0 the value at x0.
     * @param stepLength the length along the x axis between steps.
     * @param stepHeight the heigth of each step.
     */
    public StairFunction(double x0, double y0, double stepLength, double stepHeight) {
        this.x0 = x0;
        this.y0 = y0;
        this.stepLength = stepLength;
        this.stepHeight = stepHeight;
    }

    public double getX0() {
        return x0;
    }

    public double getY0() {
        return y0;
    }

    public double getStepLength() {
        return stepLength;
    }
    
    public double getStepHeight() {
        return stepHeight;
    }
    
    public double getValue(double x) {
        // floor counts the whole steps from x0 and is negative below x0, so the stairs continue
        // downward. For example, x0=0, y0=1, len=2 and height=3 give 7 at x=5 and -2 at x=-1.
        return y0 + stepHeight*Math.floor((x-x0)/stepLength);
    }

    /**
    * Returns function as text.
    */
    public String toString() {
        return "f(x)=stair(x0=" + x0 + ",y0=" + y0 +
            ",len=" + stepLength + ",height=" + stepHeight + ")";
    }


    public static void main(String args[]) throws Throwable {
        // The arguments are x0, y0, stepLength, stepHeight and x, in that order.
        double x0 = new Double(args[0]).doubleValue();
        double y0 = new Double(args[1]).doubleValue();
        double stepLength = new Double(args[2]).doubleValue();
        double stepHeight = new Double(args[3]).doubleValue();
        double x = new Double(args[4]).doubleValue();
        StairFunction sf = new StairFunction(x0, y0, stepLength, stepHeight);
        
        System.out.println(sf + ", x=" + x + " => " + sf.getValue(x));
    }
}
