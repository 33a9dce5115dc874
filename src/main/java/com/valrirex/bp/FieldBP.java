/*
 * Holds the value of one field in one object layer, paired with the ClassFieldBP that gives its
 * type and name. The value read from the stream is kept in origValue, and resetValues() copies it
 * back into the working value, so edits made through setValue() can be undone. Only primitive
 * fields can be edited. A field whose value is an object blueprint exposes that blueprint as its
 * single tree child. Primitive, String, null or NullBP values make the field a leaf.
 */
package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Blueprint for individual ClassFieldBP values.
 */
public final class FieldBP extends Blueprint implements Value {

    /** Class field metadata. Specifies type and name of this field. */
    private ClassFieldBP cfield;

    /** Value of this field as read from stream. Used to reset modifications. */
    private Object origValue;

    /** Position of value in stream. */
    private int streamPos;

    /**
     * Value of this field. If primitive, holds a wrapper value (ex: Integer),
     * otherwise holds an ObjectBP.
     */
    private Object value;

    /** Package private constructor. */
    FieldBP(ClassFieldBP cfield, Object origValue, int streamPos) {
        this.cfield = cfield;
        this.origValue = origValue;
        this.streamPos = streamPos;
        // Starts the working value as the value read from the stream.
        resetValues();
        // A non-null value of a field that is neither primitive nor String is expected to be an
        // ObjectBP. It is re-parented under this field so the tree links upward correctly.
        if(this.value != null && !isPrimitiveOrString()) {
            ((ObjectBP)this.value).setParent(this);
        }
    }

    /** Returns the field name. */
    public String getName() {
        return cfield.getName();
    }

    /** Returns the JVM type code letter. */
    public char getTypeCode() {
        return cfield.getTypeCode();
    }

    /** Returns true if this field encodes a java primitive type. */
    public boolean isPrimitive() {
        return cfield.isPrimitive();
    }

    /** Returns true if this field encodes a primitive type or a string. */
    public boolean isPrimitiveOrString() {
        return cfield.isPrimitiveOrString();
    }

    public byte getBPType() {
        return FIELD;
    }

    public void resetValues() {
        value = origValue;
    }

    public TreeNode getChildAt(int i) {
        // The only possible child is the object value at index 0.
        if(i == 0 && !isPrimitiveOrString()) {
            return (ObjectBP)value;
        }
        return null;
    }

    public int getChildCount() {
        // The count is kept consistent with isLeaf, so it is 0 or 1.
        return isLeaf()? 0: 1;
    }

    public int getIndex(TreeNode node) {
        if(!isPrimitiveOrString() && node.equals(value)) {
            return 0;
        }

        return -1;
    }

    public boolean getAllowsChildren() {
        return !isLeaf();
    }

    public boolean isLeaf() {
        // A NullBP value is treated like a missing value and shows no subtree.
        return value == null || isPrimitiveOrString() || value instanceof NullBP;
    }

    public java.util.Enumeration children() {
        if(!isLeaf()) {
            return new ArrayEnumeration(new Object[] { value });
        }
        return ArrayEnumeration.EMPTY;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        // Only primitive fields accept new values, and the value is stored as given. String and
        // object fields throw.
        if(cfield.isPrimitive()) {
            this.value = value;
        } else {
            throw new UnsupportedOperationException("can not modify non primitive field");
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(cfield.toString());

        // Leaf values are appended after the type and name. An object value is shown as its child
        // node instead.
        if(isLeaf() && this.value != null) {
            buffer.append(' ');
            buffer.append(value.toString());
        }

        return buffer.toString();
    }
}
