/*
 * Enumerates the elements of an array in index order.
 */
package com.valrirex.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration over an Object array.
 */
public class ArrayEnumeration implements Enumeration {

    /** Shared enumeration with no elements. */
    public static final ArrayEnumeration EMPTY = new ArrayEnumeration(new Object[0]);

    private Object[] array;

    private int index;

    public ArrayEnumeration(Object[] array) {
        this.array = array;
    }

    public boolean hasMoreElements() {
        return index < array.length;
    }

    public Object nextElement() {
        if (index >= array.length) {
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
