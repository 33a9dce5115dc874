/*
 * Models one class read from a serialization stream as a tree node whose children are its field
 * descriptors. A blueprint is built in two steps: the constructor fixes the name and serial
 * version UID, and resolve() later supplies flags, fields and superclass. Until resolve() runs,
 * cfields is null, so field and tree methods fail. The pretty names are built lazily through
 * TypeUtil and cached. For array classes, the second character of the name gives the component
 * type.
 */
package com.valrirex.bp;

import com.valrirex.lang.TypeUtil;
import com.valrirex.util.ArrayEnumeration;

import java.io.ObjectStreamConstants;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * Class blueprint.
 */
public final class ClassBP extends ObjectBP {

    /** Blueprint for the java.lang.Class class. */
    public static ClassBP CLASS_CLASSBP;

    /** Fully qualified class name. */
    private String className;

    /** Serial version UID (SUID). */
    private long zerialVersionUID;

    /** Attribute flags. */
    private byte flags;

    /** Type code letter. */
    private char typeCode;

    /** Pretty type string. Derived from className when requested. */
    private String prettyName;

    /** Pretty component type string. Derived from className when requested. */
    private String compPrettyName;

    /** Superclass of this class. */
    ClassBP superClassBP;

    /** Array of ClassFieldBP for primitive data and object references. */
    ClassFieldBP[] cfields;


    static {
        // Built in the static initializer so that every ClassBP can return it from getClassBP().
        CLASS_CLASSBP = new ClassBP("java.lang.Class", 3206093459760846163L);
        // Resolved at once with no fields and no superclass, so this shared blueprint is a leaf
        // and never waits on stream reading.
        CLASS_CLASSBP.resolve(ObjectStreamConstants.SC_SERIALIZABLE, new ClassFieldBP[0], null);
    }

    /** Package private constructor. */
    ClassBP(String className, long zerialVersionUID) {
        this.className = className;
        this.zerialVersionUID = zerialVersionUID;
        // The type code decides isPrimitive, isArray and the component accessors.
        this.typeCode = TypeUtil.codeForName(className);
    }

    /** Returns the fully qualified class name. */
    public String getName() {
        return className;
    }

    /** Returns serial version UID (SUID). */
    public long getSerialVersionUID() {
        return zerialVersionUID;
    }

    /** Returns attribute flags. */
    public byte getFlags() {
        return flags;
    }

    /** Returns number of fields. */
    public int getNumFields() {
        return cfields.length;
    }

    /** Returns the ith ClassFieldBP. */
    public ClassFieldBP getField(int i) {
        return cfields[i];
    }

    /** Returns superclass of this class. */
    public ClassBP getSuperClassBP() {
        return superClassBP;
    }

    /** Returns true if this class encodes a java primitive type. */
    public boolean isPrimitive() {
        // Any code other than 'L' (object) or '[' (array) counts as primitive.
        switch(typeCode) {
          default:
              return true;
          case 'L':
          case '[':
              return false;
        }
    }

    /** Returns true if this is an array class. */
    public boolean isArray() {
        return typeCode == '[';
    }

    /** Returns the human readable name for this class. */
    public String getPrettyName() {
        if(prettyName == null) {
            prettyName = TypeUtil.prettyForTypeString(className);
        }
        return prettyName;
    }

    //
    // For array classes only
    //

    /** If this is an array class, returns the component type code. Otherwise returns NUL ('\0'). */
    public char getComponentTypeCode() {
        if(typeCode != '[') {
            return '\0';
        }
        // An array name starts with '['. For "[I" this returns 'I', and for "[[I" it returns '[',
        // because the component is itself an array.
        return className.charAt(1);
    }

    /** If this is an array class, returns the human readable component type name. Otherwise returns null. */
    public String getComponentPrettyName() {
        if(typeCode != '[') {
            return null;
        }
        if(compPrettyName == null) {
            // Object and array components need the full type string. Dropping the leading '['
            // turns "[Ljava.lang.String;" into "Ljava.lang.String;". A primitive component is
            // named from its single code letter.
            switch(className.charAt(1)) {
              default: compPrettyName = TypeUtil.prettyForCode(className.charAt(1)); break;
              case 'L':
              case '[': compPrettyName = TypeUtil.prettyForTypeString(className.substring(1)); break;
            }
        }
        return compPrettyName;
    }

    /** Package private method to resolve a class reference during stream reading. */
    void resolve(byte flags, ClassFieldBP[] cfields, ClassBP superClassBP) {
        // A non-null cfields marks the blueprint as resolved, so a second resolve() is rejected
        // rather than replacing the fields.
        if(this.cfields != null) {
            throw new IllegalStateException("already resolved");
        }
        this.flags = flags;
        this.cfields = cfields;
        this.superClassBP = superClassBP;
        // Each field is linked back to this class so that tree navigation can walk upward.
        for(int i = 0; i < cfields.length; i++) {
            cfields[i].setParent(this);
        }
    }

    public byte getBPType() {
        return CLASS;
    }

    public void resetValues() {
        // do nothing
    }

    public ClassBP getClassBP() {
        // A class blueprint is itself an instance of java.lang.Class, so it reports the shared
        // Class blueprint.
        return CLASS_CLASSBP;
    }

    public TreeNode getChildAt(int i) {
        return cfields[i];
    }

    public int getChildCount() {
        return cfields.length;
    }

    public int getIndex(TreeNode node) {
        // Linear search using equals(). Returns -1 when the node is not one of this class's
        // fields.
        for(int i = 0; i < cfields.length; i++) {
            if(node.equals(cfields[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        // Unlike getAllowsChildren, leaf status depends on the field count, so a class with no
        // fields shows as a leaf.
        return cfields.length == 0;
    }

    public Enumeration children() {
        return new ArrayEnumeration(cfields);
    }

    /** Returns the human readable name of this class. */
    public String toString() {
        return getPrettyName();
    }
}
