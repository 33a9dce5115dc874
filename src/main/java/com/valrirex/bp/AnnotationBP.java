/*
 * Groups the objects read from one class layer's custom data under a single named tree node. The
 * parser appends each object in stream order, and the node exposes them as its tree children.
 * Resetting the group resets every member. The name is what a tree view shows for the node.
 */
package com.valrirex.bp;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public final class AnnotationBP extends Blueprint {

    private String name;
    /**
     * Holds the appended Blueprints in stream order; the list index is the child index used by the
     * tree methods.
     */
    private Vector objects;

    AnnotationBP(String name) {
        this.name = name;
        this.objects = new Vector();
    }

    /**
     * Adds to the end and does not set the child's parent.
     */
    void append(ObjectBP obp) {
        objects.addElement(obp);
    }


    public byte getBPType() {
        return ANNOT;
    }

    public void resetValues() {
        // Passes the reset on to each member, so a whole custom-data block goes back to its parsed
        // values in one call.
        int n = objects.size();
        for (int i = 0; i < n; i++)
            ((Blueprint) objects.elementAt(i)).resetValues();
    }


    // tree-node stuff

    public TreeNode getChildAt(int i) {
        return (Blueprint) objects.elementAt(i);
    }

    public int getChildCount() {
        return objects.size();
    }

    public int getIndex(TreeNode node) {
        return objects.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        // A group with nothing appended counts as a leaf, even though it allows children.
        return objects.size() == 0;
    }

    public Enumeration children() {
        return objects.elements();
    }


    public String toString() {
        return name;
    }


}
