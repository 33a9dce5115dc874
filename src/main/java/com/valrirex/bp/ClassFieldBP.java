/*
 * Describes one field declared by a serialized class: a JVM type code letter, a name and, for
 * objects and arrays, a type string. A ClassBP holds these as its children. Each FieldBP refers to
 * one of them for its type and name. The object stays a leaf in the tree and builds a readable
 * type name lazily through TypeUtil.
 */
package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;
import com.valrirex.util.ArrayEnumeration;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Class field blueprint.
 */
public final class ClassFieldBP extends Blueprint {

    /** JVM type code letter. */
    private char typeCode;

    /** Field name string. */
    private String name;

    /**
     * Type name for Objects (ex: "Ljava/lang/String;").
     */
    private String typeName;

    /** Pretty typename. Derived from typeCode and/or typeName when requested. */
    private String prettyTypeString;

    /** Package private constructor. */
    ClassFieldBP(char typeCode, String name, String typeName) {
        this.typeCode = typeCode;
        this.name = name;
        this.typeName = typeName;
    }

    /** Returns the JVM type code letter. */
    public char getTypeCode() {
        return typeCode;
    }

    /** Returns the field name. */
    public String getName() {
        return name;
    }

    /**
     * Returns the JVM type name string, for objects in the form
     * "Ljava/lang/String;".
     */
    public String getTypeString() {
        return typeName;
    }

    /** Returns true if this field encodes a java primitive type. */
    public boolean isPrimitive() {
        // Only 'L' and '[' codes are references. Every other code letter is treated as a
        // primitive.
        switch(typeCode) {
          default:
              return true;
          case 'L':
          case '[':
              return false;
        }
    }

    /** Returns true if this field encodes a primitive type or a string. */
    public boolean isPrimitiveOrString() {
        // Strings are grouped with primitives so that their value can be shown inline instead of
        // as a subtree. An 'L' field qualifies only when its type string is exactly
        // "Ljava/lang/String;".
        switch(typeCode) {
          default:
              return true;
          case 'L':
              return typeName.equals("Ljava/lang/String;");
          case '[':
              return false;
        }
    }

    /** Returns the human readable type name. */
    public String getPrettyTypeString() {
        if(prettyTypeString == null) {
            // Primitives are named from the code letter alone. Objects and arrays need typeName,
            // which is expected to be set for those codes.
            switch(typeCode) {
              default: prettyTypeString = TypeUtil.prettyForCode(typeCode); break;
              case 'L':
              case '[': prettyTypeString = TypeUtil.prettyForTypeString(typeName); break;
            }
        }
        return prettyTypeString;
    }

    public byte getBPType() {
        return CFIELD;
    }

    public void resetValues() {
        // do nothing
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

    /** Returns a human readable string description of this ClassFieldBP. */
    public String toString() {
        // Gives the readable type, a space, then the field name. FieldBP uses this as the prefix
        // of its own label.
        return getPrettyTypeString()+" "+name;
    }
}
