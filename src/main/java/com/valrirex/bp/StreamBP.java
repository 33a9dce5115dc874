/*
 * Serves as the root of the blueprint tree, listing the top-level object blueprints in the order
 * append() adds them. The list is a Vector, and tree methods read it directly. Resetting the
 * stream resets every object it holds.
 */
package com.valrirex.bp;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Root element of the blueprint tree containing a list of object blueprints for
 * each object read from the stream.
 */
public final class StreamBP extends Blueprint {

    /** Default stream name. */
    static final String DEFAULT_NAME = "ObjectStream";

    /** Stream name to be shown when displayed. */
    private String name;

    /** The objects contained in this stream. */
    private Vector objects;

    /** Package private constructor. */
    StreamBP(String name) {
        this.name = name;
        // Starts empty, so the stream is a leaf until the first append().
        objects = new Vector();
    }

    /** Package private method to insert an object into the list of objects. */
    void append(ObjectBP object) {
        // Adding order sets child index order.
        objects.addElement(object);
    }

    public byte getBPType() {
        return STREAM;
    }

    public void resetValues() {
        // The size is read once before the loop, so the loop covers only the objects present when
        // the reset begins.
        for(int i = 0, size = objects.size(); i < size; i++) {
            ((Blueprint)objects.elementAt(i)).resetValues();
        }
    }

    public TreeNode getChildAt(int i) {
        return (Blueprint)objects.elementAt(i);
    }

    public int getChildCount() {
        return objects.size();
    }

    public int getIndex(TreeNode node) {
        // Vector.indexOf matches with equals() and returns -1 when the node is absent.
        return objects.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return objects.size() == 0;
    }

    public java.util.Enumeration children() {
        // Returns the Vector's own enumeration rather than a copy.
        return objects.elements();
    }

    /** Returns the name of this stream. */
    public String toString() {
        return name;
    }
}
