/*
 * Adds the values of a changeable list of functions, held in a Vector and evaluated in insertion
 * order, and an empty sum evaluates to 0.0. getValue and toString lock the Vector while they read
 * its size and elements.
 */
package com.valrirex.math;

import java.util.Vector;

/**
 * A sum function that adds its values from other functions.
 */
public class SumFunction implements Function {

    private Vector functions = new Vector();

    /**
     * Creates an empty SumFunction.
     */
    public SumFunction() {
        super();
    }

    /**
     * Adds a function to the sum.
     */
    public void addFunction(Function function) {
        functions.addElement(function);
    }
    
    /**
     * Removes a function from the sum.
     */
    public void removeFunction(Function function) {
        // Only the first entry equal to the argument is removed, so a function added twice still
        // counts once.
        functions.removeElement(function);
    }
    
    public double getValue(double x) {
        double sum=0.0;

        // Since the functions vector is accessed
        // the subclass on its own may access
        synchronized (functions) {
            int size = functions.size();
            for (int i=0; i<size; i++)
                sum += ((Function)functions.elementAt(i)).getValue(x);
        }
        return sum;
    }

    /**
     * Returns function as text.
     */
    public String toString() {
        int i;
        StringBuffer text = new StringBuffer("f(x)=sum(");
        synchronized (functions) {
            int size = functions.size();
            if (size == 0)
                return "f(x)=0.0";
            // Joins every element except the last with commas, then appends the last element
            // followed by the closing parenthesis.
            for (i=0; i<size-1; i++)
                text.append(functions.elementAt(i).toString()+", ");
            text.append(functions.elementAt(i)+")");
        }
        return text.toString();
    }
}
