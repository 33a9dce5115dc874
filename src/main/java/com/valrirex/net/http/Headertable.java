/*
 * Stores HTTP-style headers as lists of string values per name, looked up case-insensitively. Each
 * accessor wraps the name in a CIString through CIHashtable, so "Content-Type" and "content-type"
 * reach the same list. setHeader replaces a list while addHeader appends to it, and getHeaderNames
 * unwraps the keys back to the spelling stored when each entry was created.
 */
package com.valrirex.net.http;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class Headertable {
    CIHashtable headers = new CIHashtable(this);

    public String getHeader(String key) {
        // The String argument selects CIHashtable.get(String), which wraps the key; only the first
        // value is returned when several were added.
        ArrayList h = (ArrayList) headers.get(key);
        if (h != null)
            return (String)(h.get(0));
        else
            return null;
    }

    public String[] getHeaderValues(String key) {
        ArrayList h = (ArrayList) headers.get(key);
        if (h == null) {
            // An absent header yields an empty array rather than null, unlike getHeader.
            return new String[0];
        } else {
            return (String[]) h.toArray(new String[h.size()]);
        }
    }

    /**
     * Replaces any existing values with a new one-element list; Hashtable keeps the existing key
     * object, so the first spelling of the name survives.
     */
    public void setHeader(String key, String value) {
        ArrayList h = new ArrayList();
        h.add(value);
        headers.put(key, h);
    }

    public void addHeader(String key, String value) {
        // Locks the table so that the get-then-put and the append are not interleaved with another
        // addHeader on the same name.
        synchronized (headers) {
            ArrayList h = (ArrayList) headers.get(key);
            if (h == null) {
                h = new ArrayList();
                headers.put(key, h);
            }
            h.add(value);
        }
    }

    public boolean containsHeader(String key) {
        return (headers.get(key) != null);
    }

    public Enumeration getHeaderNames() {
        return headers.keys();
    }

    public int size() {
        return headers.size();
    }

    // Unwraps CIString keys back to plain strings.
    final class CIHashtableEnumeration implements Enumeration {
        Enumeration HTEnum;
        public CIHashtableEnumeration(Enumeration e) {
            HTEnum = e;
        }
        public boolean hasMoreElements() {
            return HTEnum.hasMoreElements();
        }
        public Object nextElement() {
            Object orig = HTEnum.nextElement();
            if (orig instanceof CIString) {
                return ((CIString) orig).getString();
            } else
                return orig;
        }
    }

    // Hashtable keyed case-insensitively by header name.
    static class CIHashtable extends Hashtable {
        private final Headertable outer;
        public CIHashtable(Headertable outer, int i, float f) {
            super(i, f);
            this.outer = outer;
        }
        public CIHashtable(Headertable outer, int i) {
            super(i);
            this.outer = outer;
        }
        public CIHashtable(Headertable outer) {
            this.outer = outer;
        }
        /**
         * These are overloads, not overrides: only calls whose argument is typed as String get the
         * case-insensitive wrapping.
         */
        public Object get (String key) {
            return super.get(new CIString(key));
        }
        public Object put (String key, Object value) {
            return super.put(new CIString(key), value);
        }
        public boolean containsKey(String key) {
            return super.containsKey(new CIString(key));
        }
        public Object remove(String key) {
            return super.remove(new CIString(key));
        }
        public Enumeration keys () {
           Enumeration e = super.keys();
           // Building the inner enumeration needs the enclosing Headertable, which is why every
           // constructor stores outer.
           return outer.new CIHashtableEnumeration(e);
        }
     }
}
