/*
 * Evaluates the normal probability density with mean m and standard deviation sigma, and rejects
 * any sigma at or below zero at construction.
 */
package com.valrirex.math;

/** 
 * The Normal density function.
 */
public class NormalFunction implements Function {

	private double m;
	private double sigma;

    /** 
     * Creates a NormalFunction.
     *
     * @param m mean value.
     * @param sigma standard deviation.
     */
	public NormalFunction(double m, double sigma) {
		if (sigma<=0.0)
		    throw new IllegalArgumentException("(sigma=" + sigma + ")<=0.0");
		this.m = m;
		this.sigma = sigma;
	}

	public double getM() {
		return m;
	}

	public double getSigma() {
		return sigma;
	}

	public double getValue(double x) {
		// At x=m the exponent is 0, so the value is 1/(sigma*sqrt(2*pi)), about 0.399 for sigma=1.
		return (1/(sigma*Math.sqrt(2*Math.PI))) * 
			Math.exp(-((x-m)*(x-m))/(2*sigma*sigma));
	}

    /**
     * Returns function as text.
     */
    public String toString() {
        return "f(x)=N(m=" + m + ", sigma=" + sigma + ")";
    }
}
