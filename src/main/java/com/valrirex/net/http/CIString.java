/*
 * Wraps a header name so that hash lookups treat names differing only in letter case as one key.
 * The hash is computed once from lower-cased characters, and equals compares with
 * equalsIgnoreCase, also accepting a plain String.
 */
package com.valrirex.net.http;

// String wrapper whose equality and hash code ignore case.
final class CIString {

    private String string;
    private int hash;
    // Lower-case lookup table for Latin-1 characters.
    private static final char lc[] = new char[256];

    static {
        for (char c = 0; c < 256; c++)
            lc[c] = Character.toLowerCase(c);
    }

    public CIString(String s) {
        string = s;
        // Computed once here; the wrapped string is never reassigned within this class, so the
        // cached value stays valid.
        hash = calcHashCode(s);
    }

    public final String getString() {
        return string;
    }

    public int hashCode() {
        return hash;
    }

    private static final int calcHashCode(String s) {
        int h = 0;
        final char[] lc = CIString.lc;
        for (int i = 0, len = s.length(); i < len; i++)
            h = 31 * h + (s.charAt(i) < lc.length ? lc[s.charAt(i)]
                    : Character.toLowerCase(s.charAt(i)));
        return h;
    }

    public boolean equals(Object other) {
        if (other != null) {
            if (other instanceof CIString) {
                CIString theOther = (CIString) other;
                return this.string.equalsIgnoreCase(theOther.string);
            } else if (other instanceof String) {
                String theOther = (String) other;
                return this.string.equalsIgnoreCase(theOther);
            }
        }
        return false;
    }

    public String toString() {
        return string;
    }

}
