package com.valrirex.net.http;

import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * A version 0 (Netscape) cookie as sent in a Set-Cookie header.
 * Cookies are equal when their name, domain and path are equal.
 */
public class Cookie {

    /**
     * Date formats seen in the expires attribute. A short or full weekday
     * name and a two- or four-digit year parse with either.
     */
    private static final String[] DATE_FORMATS = {
        "EEE, dd-MMM-yy HH:mm:ss zzz",
        "EEE, dd MMM yy HH:mm:ss zzz"
    };

    private String name;
    private String value;
    private String path;
    private String domain;
    private Date expires;
    private boolean secure;

    public Cookie(String name, String value, String path, String domain,
            Date expires, boolean secure) {
        this.name = name;
        this.value = value;
        this.path = path != null ? path : "/";
        this.domain = domain != null ? domain.toLowerCase() : null;
        this.expires = expires;
        this.secure = secure;
    }

    /**
     * Parses the value of a Set-Cookie header. Path and domain default to
     * those of the URL the header came from.
     */
    public static Cookie[] parse(String setCookie, URL url) throws ProtocolException {
        String name = null;
        String value = null;
        String path = null;
        String domain = url.getHost();
        Date expires = null;
        boolean secure = false;

        StringTokenizer tok = new StringTokenizer(setCookie, ";");
        while (tok.hasMoreTokens()) {
            String token = tok.nextToken().trim();
            int eq = token.indexOf('=');
            String key = (eq < 0 ? token : token.substring(0, eq)).trim();
            String val = eq < 0 ? "" : token.substring(eq + 1).trim();
            if (name == null) {
                if (eq <= 0) {
                    throw new ProtocolException("bad cookie: " + setCookie);
                }
                name = key;
                value = val;
            } else if (key.equalsIgnoreCase("path")) {
                path = val;
            } else if (key.equalsIgnoreCase("domain")) {
                domain = val;
            } else if (key.equalsIgnoreCase("expires")) {
                expires = parseDate(val);
            } else if (key.equalsIgnoreCase("secure")) {
                secure = true;
            }
        }
        if (name == null) {
            throw new ProtocolException("bad cookie: " + setCookie);
        }
        if (path == null) {
            path = url.getPath();
            int slash = path.lastIndexOf('/');
            path = slash > 0 ? path.substring(0, slash) : "/";
        }
        return new Cookie[] {new Cookie(name, value, path, domain, expires, secure)};
    }

    private static Date parseDate(String date) throws ProtocolException {
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(date);
            } catch (ParseException e) {
                // try the next format
            }
        }
        throw new ProtocolException("bad cookie date: " + date);
    }

    /**
     * Returns true if the cookie has an expiry date that is not in the future.
     */
    public boolean hasExpired() {
        return expires != null && !expires.after(new Date());
    }

    /**
     * Returns true if the cookie is to be sent with a request for the URL:
     * the host lies in the domain, the path starts with the cookie's path,
     * and a secure cookie goes over https only.
     */
    public boolean validWithURL(URL url) {
        String host = url.getHost().toLowerCase();
        if (domain != null && !host.equals(domain)
                && !(domain.startsWith(".") ? host.endsWith(domain) : host.endsWith("." + domain))) {
            return false;
        }
        String urlPath = url.getPath().length() == 0 ? "/" : url.getPath();
        if (!urlPath.startsWith(path)) {
            return false;
        }
        return !secure || "https".equalsIgnoreCase(url.getProtocol());
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the cookie as sent in a Cookie header.
     */
    public String toExternalForm() {
        return name + "=" + value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Cookie)) {
            return false;
        }
        Cookie c = (Cookie) o;
        return name.equals(c.name) && path.equals(c.path)
                && (domain == null ? c.domain == null : domain.equals(c.domain));
    }

    public int hashCode() {
        return name.hashCode() ^ path.hashCode() ^ (domain == null ? 0 : domain.hashCode());
    }

    public String toString() {
        return "Cookie[" + toExternalForm() + "; path=" + path + "; domain=" + domain
                + (expires != null ? "; expires=" + expires : "") + (secure ? "; secure" : "") + "]";
    }
}
