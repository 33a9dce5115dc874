package com.valrirex.net.http;

import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A utility class for managing cookies.
 */
public class HttpCookieHandler {

    private Hashtable cookieTable = new Hashtable();

    /**
     * Converts the headers of a URLConnection into cookies.
     */
    public void getCookies(URLConnection urlConn, boolean trace) {
        String s;
        s = urlConn.getHeaderField("Set-Cookie");
        // Warn if we get Set-Cookie2 headers; only Set-Cookie is processed.
        boolean hasSetCookie2 = (urlConn.getHeaderField("Set-Cookie2") != null);
        if (hasSetCookie2) {
            System.out.println("Warning: Set-Cookie2 ignored.");
            System.out.println("(only version 0 cookies supported");
            if (s == null) {
                return; // only cookie2 -> not supported -> return
            }
        }

        if (s == null) {
            return; // nothing to parse
        }

        Vector cookies = new Vector();
        String value;
        boolean haveFields = true;

        for (int i = 0; haveFields; i++) {
            value = urlConn.getHeaderField(i);
            if (value == null) {
                haveFields = false; // exit for loop
            } else if ("Set-Cookie".equalsIgnoreCase(urlConn.getHeaderFieldKey(i))) {
                try {
                    Cookie[] cks = Cookie.parse(value, urlConn.getURL());
                    for (int j = 0; j < cks.length; j++) {
                        cookies.addElement(cks[j]);
                    }
                } catch (ProtocolException ex) {
                    System.out.println("Warning: Parse of cookie failed: " + ex);
                }
            }
        }
        if (trace) {
            System.out.println("HttpCookieHandler: Received and parsed "
                    + cookies.size() + " cookies:");
            int count = 0;
            for (Enumeration e = cookies.elements(); e.hasMoreElements();) {
                System.out.println("  Cookie " + (count++) + ": "
                        + e.nextElement());
            }
        }

        Cookie tableCookie;

        for (Enumeration e = cookies.elements(); e.hasMoreElements();) {
            Cookie newCookie = (Cookie) e.nextElement();
            tableCookie = (Cookie) cookieTable.get(newCookie);
            if (tableCookie != null) {
                if (newCookie.hasExpired()) { // drop cookie with expires <= now
                    cookieTable.remove(tableCookie);
                    continue;
                }
            }
            cookieTable.put(newCookie, newCookie);
        }
    }

    /**
     * Insert a cookie into the cookie manager's table from the application
     */
    public void addCookie(String name, String value, String path,
            String domain, Date expirationDate, boolean secure) {
        Cookie c = new Cookie(name, value, path, domain, expirationDate, secure);

        cookieTable.put(c, c);
    }

    /**
     * Gets the cookie(s) for a URL as a HTTP header.
     * This method retrieves the stored cookies valid for the specified URL
     * and drops expired cookies from the table.
     *
     * Returns null if no cookies are valid for the URL.
     */
    public String getCookieHeader(URL url) {
        Vector cookieStrings = new Vector(); // Vector<String>, sort by path len
        Vector cookiePathLenInt = new Vector(); // Vector<Integer> in parallel

        Vector expiredCookies = new Vector();
        for (Enumeration e = cookieTable.elements(); e.hasMoreElements();) {
            Cookie c = (Cookie) e.nextElement();
            if (c.hasExpired()) {
                expiredCookies.addElement(c);
            } else if (c.validWithURL(url)) {
                int pathLen = c.getPath().length();
                int i = 0;
                for (; i < cookiePathLenInt.size(); i++) {
                    // longer (more specific) paths come first
                    if (((Integer) cookiePathLenInt.elementAt(i)).intValue()
                            < pathLen) {
                        break;
                    }
                }
                cookieStrings.insertElementAt(c.toExternalForm(), i);
                cookiePathLenInt.insertElementAt(new Integer(pathLen), i);
            }
        }
        for (int i = 0; i < expiredCookies.size(); i++) {
            cookieTable.remove(expiredCookies.elementAt(i));
        }

        if (!cookieStrings.isEmpty()) {
            StringBuffer passCookieString = new StringBuffer();
            passCookieString.append((String) cookieStrings.elementAt(0));
            for (int i = 1; i < cookieStrings.size(); i++) {
                passCookieString.append("; ");
                passCookieString.append((String) cookieStrings.elementAt(i));
            }
            return passCookieString.toString();
        } else {
            return null;
        }
    }
}
