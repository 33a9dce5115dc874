/*
 * Prints a tree of TreeNodes as text, one line per node, indented by its depth.
 */
package com.valrirex.util;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Text view of a javax.swing tree.
 */
public final class TreeTextViewer {

    private TreeTextViewer() {
    }

    /** Prints the node and all its children to the stream. */
    public static void print(TreeNode node, OutputStream out) {
        PrintStream ps = out instanceof PrintStream ? (PrintStream) out : new PrintStream(out);
        print(node, ps, "");
        ps.flush();
    }

    private static void print(TreeNode node, PrintStream ps, String indent) {
        ps.println(indent + node);
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            print((TreeNode) children.nextElement(), ps, indent + "  ");
        }
    }
}
