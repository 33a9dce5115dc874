/*
 * Represents a back-reference to an object that appeared earlier in the stream. The node stays a
 * leaf and does not show the referenced object's subtree, so a stream with cycles prints as finite
 * text.
 */
package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Blueprint for a reference to a previously read object.
 */
public final class RefBP extends ObjectBP {

    /** The referenced object. */
    private ObjectBP ref;

    /** Package private constructor. */
    RefBP(ObjectBP ref) {
        this.ref = ref;
    }

    public byte getBPType() {
        return REF;
    }

    public void resetValues() {
        // The referenced object is reset where it stands in the tree.
    }

    public ClassBP getClassBP() {
        return ref.getClassBP();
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
        ClassBP classBP = getClassBP();
        return "ref to " + (classBP != null ? classBP.toString() : "null");
    }
}
