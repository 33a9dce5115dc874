/*
 * Translates between the type codes of the serialization stream ('I', 'J', 'L', '[', ...), class
 * names, type descriptors and readable type names.
 */
package com.valrirex.lang;

/**
 * Helpers for Java type codes and type names.
 */
public final class TypeUtil {

    private TypeUtil() {
    }

    /**
     * Returns the type code of a class name: '[' for arrays, the primitive code for primitive
     * names such as "int", and 'L' for any other class.
     */
    public static char codeForName(String className) {
        if (className.startsWith("[")) {
            return '[';
        }
        if (className.equals("int")) return 'I';
        if (className.equals("long")) return 'J';
        if (className.equals("byte")) return 'B';
        if (className.equals("char")) return 'C';
        if (className.equals("double")) return 'D';
        if (className.equals("float")) return 'F';
        if (className.equals("short")) return 'S';
        if (className.equals("boolean")) return 'Z';
        return 'L';
    }

    /** Returns the primitive type name for a type code, or null when the code is no primitive. */
    public static String prettyForCode(char code) {
        Class c = classForCode(code);
        return c != null ? c.getName() : null;
    }

    /** Returns the primitive class for a type code, or null when the code is no primitive. */
    public static Class classForCode(char code) {
        switch (code) {
          case 'I': return Integer.TYPE;
          case 'J': return Long.TYPE;
          case 'B': return Byte.TYPE;
          case 'C': return Character.TYPE;
          case 'D': return Double.TYPE;
          case 'F': return Float.TYPE;
          case 'S': return Short.TYPE;
          case 'Z': return Boolean.TYPE;
          default: return null;
        }
    }

    /**
     * Returns a readable type for a descriptor or class name: "Ljava/lang/String;" gives
     * java.lang.String, "[I" gives int[], "[Ljava.lang.String;" gives java.lang.String[]. Plain
     * class names are returned unchanged.
     */
    public static String prettyForTypeString(String type) {
        if (type.startsWith("[")) {
            return prettyForTypeString(type.substring(1)) + "[]";
        }
        if (type.startsWith("L") && type.endsWith(";")) {
            return type.substring(1, type.length() - 1).replace('/', '.');
        }
        if (type.length() == 1 && classForCode(type.charAt(0)) != null) {
            return prettyForCode(type.charAt(0));
        }
        return type;
    }
}
