/*
 * Holds the data one class in an object's hierarchy contributes to a LayeredObjectBP. Its children
 * are that class's FieldBP values, optionally followed by an AnnotationBP. resolve() builds the
 * child array once during stream reading and parents each child to this layer. resetValues()
 * cascades to every child, and the layer is labelled with its class's readable name.
 */
package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Represents individual class layers belonging to LayeredObjectBP.
 */
public final class LayerBP extends Blueprint {

    /** ClassBP for this layer. */
    private ClassBP classBP;

    /**
     * Child nodes for this LayerBP. The FieldBP's define the object layer data.
     * At the end of the array is optional AnnotationBP for serializable class
     * data.
     */
    private Blueprint[] children;

    private AnnotationBP annot;

    /** Package private constructor. */
    LayerBP(ClassBP classBP) {
        this.classBP = classBP;
    }

    /** Returns ClassBP for this layer. */
    public ClassBP getClassBP() {
        return classBP;
    }

    /**
     * Package private method for resolving this LayerBP during stream reading.
     */
    void resolve(FieldBP[] fields, AnnotationBP annots) {
        // A non-null children array marks the layer as resolved, so it cannot be resolved twice.
        if(this.children != null) {
            throw new IllegalStateException("already resolved");
        }
        // The annotation goes after the fields. For example, 3 fields plus an annotation give 4
        // children, with the annotation at index 3.
        if(annots != null) {
            this.children = new Blueprint[fields.length+1];
            System.arraycopy(fields, 0, this.children, 0, fields.length);
            this.children[fields.length] = annots;
        } else {
            // Without an annotation, the fields array itself becomes the child array.
            this.children = fields;
        }
        for(int i = 0; i < this.children.length; i++) {
            this.children[i].setParent(this);
        }
    }

    public final byte getBPType() {
        return LAYER;
    }

    /**
     * Resetting a layer restores every field value, and the annotation, under it.
     */
    public void resetValues() {
        for(int i = 0; i < children.length; i++) {
            children[i].resetValues();
        }
    }

    public TreeNode getChildAt(int i) {
        return children[i];
    }

    public int getChildCount() {
        return children.length;
    }

    public int getIndex(TreeNode node) {
        for(int i = 0; i < children.length; i++) {
            if(node.equals(children[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return children.length == 0;
    }

    public Enumeration children() {
        return new ArrayEnumeration(children);
    }

    public String toString() {
        return classBP.toString();
    }
}
