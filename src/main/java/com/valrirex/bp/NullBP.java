/*
 * Represents a serialized null as a leaf node. It has no class and no value to reset.
 */
package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Blueprint for a null reference in the stream.
 */
public final class NullBP extends ObjectBP {

    /** Package private constructor. */
    NullBP() {
    }

    public byte getBPType() {
        return NULL;
    }

    public void resetValues() {
        // nothing to reset
    }

    /** A null has no class, so this returns null. */
    public ClassBP getClassBP() {
        return null;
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

    public String toString() {
        return "null";
    }
}
