/*
 * Serves as the common base for every node in the tree that describes a parsed serialization
 * stream. Each subclass reports one of the byte type codes below and can restore its parsed values
 * through resetValues. The tree is read-only to Swing: structural edits throw, and setParent is
 * the only mutation. The parser uses setParent to link children to their owners.
 */
package com.valrirex.bp;

import java.io.Serializable;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Implements MutableTreeNode only so that parents can be assigned; child insertion and removal are
 * refused.
 */
public abstract class Blueprint implements Serializable, MutableTreeNode {

    public static final byte NULL = 0;
    public static final byte STREAM = 1;
    public static final byte CLASS = 2;
    public static final byte CFIELD = 3;
    public static final byte OBJECT = 4;
    public static final byte LAYER = 5;
    public static final byte FIELD = 6;
    public static final byte ARRAY = 7;
    public static final byte REF = 8;
    public static final byte STRING = 9;
    /**
     * Distinct small codes returned by getBPType let callers tell node kinds apart without
     * instanceof checks.
     */
    public static final byte ANNOT = 10; // used for writeObject()/Externalizable data

    /**
     * Stays null until a parent calls setParent, so top-level nodes report no parent.
     */
    protected MutableTreeNode parent; // for tree-node


    public abstract byte getBPType();

    /**
     * Each subclass restores whatever values it holds to their state as parsed from the stream.
     */
    public abstract void resetValues();


    // tree-node stuff

    public TreeNode getParent() {
        return parent;
    }

    // implementation of mutable-ness

    public void insert(MutableTreeNode child, int index) {
        // Structure comes only from parsing, so any attempt by a tree model to add children fails
        // with an exception.
        throw new UnsupportedOperationException("insert not supported by Blueprint");
    }

    public void remove(int index) {
        throw new UnsupportedOperationException("remove not supported by Blueprint");
    }


    public void remove(MutableTreeNode node) {
        throw new UnsupportedOperationException("remove not supported by Blueprint");
    }

    /**
     * User objects are ignored, so editors that call this leave the node unchanged.
     */
    public void setUserObject(Object object) {
        // do nothing
    }

    /**
     * This delegates to the parent's remove. When the parent is another Blueprint, that call
     * throws, and with no parent the cast receives null.
     */
    public void removeFromParent() {
        ((MutableTreeNode) getParent()).remove(this);
    }

    public void setParent(MutableTreeNode newParent) {
        parent = newParent;
    }


}
