/*
 * Evaluates a polynomial from its coefficient array, where k[i] multiplies x to the power i, so
 * the order is the array length minus one. The constructor stores the caller's array itself, so
 * later changes to that array change the function.
 */
package com.valrirex.math;

/**
 * General class for a polynome function.
 */
public class PolynomFunction implements Function {

    /**
     * The coefficients. The order of the function is the length of the
     * array less 1. For count from 0 to k.length
     */
    protected double[] k;

    /**
     * Constructor
     * 
     * @param k data field with the coefficients ki for the order i.
     *        Should not be empty or null.
     */
    public PolynomFunction(double[] k) {
        if (k == null || k.length == 0)
            throw new IllegalArgumentException("k[] is null or of length 0");
        
        this.k = k;
    }

    public int getOrder() {
        return k.length-1;
    }
    
    public double getValue(double x) {
        // Starting from k[0] keeps Math.pow out of the constant term. For example, k={1,0,2} at
        // x=3 gives 1+0+18=19.
        double value = k[0];
        // Calculate value: Sum of coefficients * xi
        // k[0] has order 0
        // k[1] has order 1
        // k[2] has order 2
        for (int i=1; i<k.length; i++)
            value += k[i] * Math.pow(x, i);
        return value;
    }


    /**
     * Returns polynomfunction as text.
     */
    public String toString() {
        StringBuffer text = new StringBuffer("f(x)=");
        // Create polynomfunction as string.
        for (int i=0; i<k.length; i++)
            text.append("(" + k[i] + "*x^" + i + ")");
        return text.toString();
    }
}
