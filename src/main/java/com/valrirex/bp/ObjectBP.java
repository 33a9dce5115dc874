/*
 * Serves as the common base of the nodes that stand for one object read from the stream: plain
 * objects, arrays, strings, classes, nulls and back-references. Each of them can name the class
 * blueprint of the object it describes.
 */
package com.valrirex.bp;

/**
 * Blueprint for one object of the stream.
 */
public abstract class ObjectBP extends Blueprint {

    /** Returns the blueprint of this object's class. */
    public abstract ClassBP getClassBP();

    /** Returns the readable name of this object's class. */
    public String toString() {
        return getClassBP().toString();
    }
}
