/*
 * Forms the product of functions held in a Vector that can be added to or removed from at any
 * time, and getValue multiplies their values at x in insertion order. An empty product evaluates
 * to 0.0 rather than 1.0, and toString reports the same. getValue and toString lock the Vector
 * while they read its size and elements.
 */
package com.valrirex.math;

import java.util.Vector;

/**
 * A function that multiplies its values by other functions.
 */
public class MultiplyFunction implements Function {

	private Vector functions = new Vector();

    /** 
     * Creates an empty MultiplyFunction.
     */
	public MultiplyFunction() {
	}

    /** 
     * Creates a MultiplyFunction based on two functions.
     *
     * @param f1 the first function to multiply values with.
     * @param f2 the last function to multiply values with.
     */
	public MultiplyFunction(Function f1, Function f2) {
		this();
		addFunction(f1);
		addFunction(f2);
	}

    /** 
     * Adds a function to multiply the value with.
     *
     * @param function the function to multiply value with.
     */
	public void addFunction(Function function) {
		functions.addElement(function);
	}
	
    /** 
     * Removes a function to multiply the value with.
     *
     * @param function the function to multiply value with.
     */
	public void removeFunction(Function function) {
		// Vector.removeElement drops only the first entry equal to the argument, so a function
		// added twice still contributes once.
		functions.removeElement(function);
	}

	public double getValue(double x) {
		double value = 0.0;
		// Since the functions vector is accessed
		// the subclass on its own may access
		synchronized (functions) {
			int size = functions.size();
			if (size > 0) {
				// Seeding with the first value instead of 1.0 keeps the empty case at 0.0. For
				// example, values 2, 3 and 4 give 24.
				value = ((Function)functions.elementAt(0)).getValue(x);
				for (int i=1; i<size; i++)
					value *= ((Function)functions.elementAt(i)).getValue(x);
			}
		}
		return value;
	}

    /**
     * Returns function as text.
     */
    public String toString() {
        int i;
        StringBuffer text = new StringBuffer("f(x)=multiply(");
        synchronized (functions) {
			int size = functions.size();
            if (size == 0)
                return "f(x)=0.0";
            for (i=0; i<size-1; i++)
                text.append(functions.elementAt(i).toString()+", ");
            text.append(functions.elementAt(i)+")");
        }
        return text.toString();
    }
}
