/*
 * Models one array read from a serialized stream, keeping both the parsed contents and a current
 * value that callers may replace. The parser builds the node from the array's class and announced
 * length, then calls resolve once with the filled Java array. Element arrays of object or array
 * type hold ObjectBPs and appear as tree children. Primitive arrays are leaves whose value can be
 * swapped for another array of the same primitive type. resetValues puts the parsed contents back.
 */
package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;
import com.valrirex.util.ArrayEnumeration;

import java.lang.reflect.Array;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public final class ArrayBP extends ObjectBP implements Value {

    private ClassBP arrClass;
    private int origSize;
    /**
     * Set only by resolve; while it is null the node has not been resolved yet.
     */
    private Object origArr;         // an array of either primitives or ObjectBPs
    /**
     * Stream offset of the array's length field, as passed in by the parser.
     */
    private int streamPos;

    // semi-constants
    private char compTypeCode;  // typecode of component type

    // variables
    private int size;               // current size
    /**
     * Starts as origArr but may be replaced through setValue; size tracks its length.
     */
    private Object arr; // current array, either primitives or ObjectBPs


    ArrayBP(ClassBP arrClass, int size, int streamPos) {
        this.arrClass = arrClass;
        this.origSize = size;
        this.streamPos = streamPos;

        this.compTypeCode = arrClass.getComponentTypeCode();
    }

    /**
     * Must be called exactly once. A second call throws, so the original contents cannot be
     * overwritten. Calling resetValues here copies the parsed array into the current value. For
     * reference arrays, each element is then made a child of this node, so tree navigation upward
     * works.
     */
    void resolve(Object arr) {
        if (this.origArr != null)
            throw new IllegalStateException("already resolved");

        this.origArr = arr;
        resetValues();

        // The null check covers an unresolved node, and the primitive check stops the ObjectBP[]
        // cast from failing on arrays such as int[].
        if (this.arr != null && !isCompPrimitive()) {
            ObjectBP[] objs = ((ObjectBP[]) this.arr);
            for (int i = 0; i < objs.length; i++)
                objs[i].setParent(this);
        }
    }


    public boolean isCompPrimitive() {
        switch (compTypeCode) {
            case 'L':
            case '[': // object array! or array of array!
                return false;
            default:
                return true;
        }
    }

    public int getSize() {
        return size;
    }

    public byte getBPType() {
        return ARRAY;
    }

    public void resetValues() {
        this.size = origSize;
        this.arr = origArr;
    }


    public ClassBP getClassBP() {
        return arrClass;
    }


    // tree-node stuff

    public TreeNode getChildAt(int i) {
        // Primitive or unresolved arrays report no children, matching getChildCount returning 0 in
        // those cases.
        return (isCompPrimitive() || arr == null) ? null : (((ObjectBP[]) arr)[i]);
    }

    public int getChildCount() {
        return (isCompPrimitive() || arr == null) ? 0 : ((ObjectBP[]) arr).length;
    }

    public int getIndex(TreeNode node) {
        // Searches by equals rather than identity, returning -1 when the node is absent or no
        // children exist.
        if (isCompPrimitive() || arr == null)
            return -1;
        ObjectBP[] objs = (ObjectBP[]) arr;
        for (int i = 0; i < objs.length; i++)
            if (node.equals(objs[i]))
                return i;
        return -1;
    }

    public boolean getAllowsChildren() {
        return !isCompPrimitive();
    }

    public boolean isLeaf() {
        return (arr == null || isCompPrimitive());
    }

    public Enumeration children() {
        if (isCompPrimitive() || arr == null)
            return ArrayEnumeration.EMPTY;
        else
            return new ArrayEnumeration((ObjectBP[]) arr);
    }


    // value stuff

    public Object getValue() {
        return arr;
    }

    /**
     * Only primitive arrays can be replaced. The new value must be an array whose primitive
     * component class matches compTypeCode. For example, with code 'I' an int[] is accepted but a
     * long[] or an Integer[] is rejected. On success size follows the new array's length, so it
     * can differ from origSize until resetValues.
     */
    public void setValue(Object arr) {
        if (!isCompPrimitive())
            throw new UnsupportedOperationException("can not modify non primitive array");

        Class arrClass = arr.getClass();
        if (!arrClass.isArray()) {
            throw new IllegalArgumentException("not an array: value=" + arr);
        }

        Class compClass = arrClass.getComponentType();
        if (!compClass.isPrimitive())
            throw new IllegalArgumentException("component mismatch: value=" + arr);

        if (!TypeUtil.classForCode(compTypeCode).equals(compClass))
            throw new IllegalArgumentException("component mismatch: value=" + arr);

        this.size = Array.getLength(arr);
        this.arr = arr;
    }


    public String toString() {
        // Produces the element type's display name followed by the current size, for example a
        // three-element array shows as the name plus "[3]".
        StringBuffer sb = new StringBuffer(arrClass.getComponentPrettyName());
        sb.append('[').append(size).append(']');
        return sb.toString();
    }

}
