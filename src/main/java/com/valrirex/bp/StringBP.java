/*
 * Represents one java.lang.String read from the stream as a leaf object with an editable value.
 * The original text is kept in origStr, and resetValues() copies it back into str, undoing any
 * setValue(). All instances share one static blueprint for java.lang.String. toString() gives the
 * current text for display.
 */
package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.io.ObjectStreamConstants;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Blueprint for java.lang.String instances.
 * Strings are implemented as standard java.lang.String class objects.
 */
public final class StringBP extends ObjectBP implements Value {

    /** Blueprint for the java.lang.String class. */
    public static ClassBP STRING_CLASSBP;

    /** String instance as read from the stream. Used when resetting. */
    private String origStr;

    /** UTF encoded length of the string. */
    private long utfLen;

    /** Position of value in stream. */
    private int streamPos;

    /** String instance. */
    private String str;


    static {
        // Resolved with no fields and no superclass, so the shared String class blueprint is a
        // leaf.
        STRING_CLASSBP = new ClassBP("java.lang.String", -6849794470754667710L);
        STRING_CLASSBP.resolve(ObjectStreamConstants.SC_SERIALIZABLE, new ClassFieldBP[0], null);
    }

    /** Package private constructor. */
    StringBP(String origStr, long utfLen, int streamPos) {
        this.origStr = origStr;
        this.utfLen = utfLen;
        this.streamPos = streamPos;
        // Starts the editable string as the stream value.
        resetValues();
    }

    public byte getBPType() {
        return STRING;
    }

    public void resetValues() {
        str = origStr;
    }

    public ClassBP getClassBP() {
        return STRING_CLASSBP;
    }

    public TreeNode getChildAt(int i) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndex(TreeNode node) {
        return -1;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public boolean isLeaf() {
        return true;
    }

    public Enumeration children() {
        return ArrayEnumeration.EMPTY;
    }

    public Object getValue() {
        return str;
    }

    public void setValue(Object newStr) {
        // The cast throws ClassCastException for a non-String value. A null value is stored as is.
        this.str = (String)newStr;
    }

    public String toString() {
        // A null string is shown as the text "null".
        return str != null? str: "null";
    }
}
