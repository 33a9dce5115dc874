/*
 * Models a serialized object as an ordered array of LayerBP children, one per class in its
 * hierarchy. The array is supplied once through resolve(), which parents each layer to this
 * object. Resets cascade through the layers down to the fields. The object's class is taken from
 * the first layer.
 */
package com.valrirex.bp;

import com.valrirex.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Blueprint for object instances made up of one LayerBP per class in the
 * object's class hierarchy.
 */
public final class LayeredObjectBP extends ObjectBP {

    /** Array of LayerBP's. */
    private LayerBP[] layers;

    /** Package private constructor. */
    LayeredObjectBP() {
    }

    /** Package private method for resolving the layer list during stream reading. */
    void resolve(LayerBP[] layers) {
        // A non-null layers array marks the object as resolved, so a second resolve() throws.
        if(this.layers != null) {
            throw new IllegalStateException("already resolved");
        }
        this.layers = layers;
        for(int i = 0; i < layers.length; i++) {
            layers[i].setParent(this);
        }
    }

    /** Returns the number of layers. */
    public int getNumLayers() {
        return layers.length;
    }

    /** Returns the ith layer. */
    public LayerBP getLayer(int i) {
        return layers[i];
    }

    public byte getBPType() {
        return OBJECT;
    }

    public void resetValues() {
        // Walks each layer so that every field value in the object returns to its stream value.
        for(int i = 0; i < layers.length; i++) {
            layers[i].resetValues();
        }
    }

    public ClassBP getClassBP() {
        // The class at index 0 is reported as the object's class. With zero layers this index is
        // out of range.
        return layers[0].getClassBP();
    }

    public TreeNode getChildAt(int i) {
        return layers[i];
    }

    public int getChildCount() {
        return layers.length;
    }

    public int getIndex(TreeNode node) {
        for(int i = 0; i < layers.length; i++) {
            if(node.equals(layers[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return layers.length == 0;
    }

    public Enumeration children() {
        return new ArrayEnumeration(layers);
    }
}
