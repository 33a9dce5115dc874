package com.valrirex.net.http.auth;

import com.valrirex.net.http.HttpRequest;

import java.io.IOException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Answers authentication challenges of servers (401) and proxies (407) with
 * the PasswordAuthentication set by the application, and keeps the logins
 * that succeeded so that later requests send them at once.
 * Only the Basic scheme is supported.
 */
public class HttpAuthenticationHandler {

    private PasswordAuthentication passwordAuthentication;
    private Vector cache = new Vector();

    public void setPasswordAuthentication(PasswordAuthentication pw) {
        this.passwordAuthentication = pw;
    }

    public PasswordAuthentication getPasswordAuthentication() {
        return passwordAuthentication;
    }

    /** Forgets all cached logins. */
    public void clearCache() {
        cache.removeAllElements();
    }

    /**
     * Answers the WWW-Authenticate challenge of a 401 response: puts the
     * Authorization header on the request and returns the login, or returns
     * null if the challenge can't be answered.
     */
    public AuthenticationInfo getServerAuthentication(URLConnection urlConn,
            HttpRequest req) throws IOException {
        URL url = req.getURL();
        return getAuthentication(false, urlConn.getHeaderField("WWW-Authenticate"),
                url.getHost(), serverPort(url), req);
    }

    /**
     * Answers the Proxy-Authenticate challenge of a 407 response: puts the
     * Proxy-Authorization header on the request and returns the login, or
     * returns null if the challenge can't be answered.
     */
    public AuthenticationInfo getProxyAuthentication(URLConnection urlConn,
            HttpRequest req) throws IOException {
        String protocol = req.getURL().getProtocol();
        return getAuthentication(true, urlConn.getHeaderField("Proxy-Authenticate"),
                System.getProperty(protocol + ".proxyHost"), proxyPort(protocol), req);
    }

    private AuthenticationInfo getAuthentication(boolean proxy, String challenge,
            String host, int port, HttpRequest req) {
        if (challenge == null || passwordAuthentication == null || host == null) {
            return null;
        }
        HeaderParser parser = new HeaderParser(challenge);
        if (!"basic".equals(parser.findKey(0))) {
            return null;
        }
        String credentials = passwordAuthentication.getUserName() + ":"
                + new String(passwordAuthentication.getPassword());
        AuthenticationInfo info = new AuthenticationInfo(proxy, "Basic", host, port,
                parser.findValue("realm"),
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
        req.setHeader(info.getHeaderName(), info.getHeaderValue());
        return info;
    }

    private static int serverPort(URL url) {
        return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
    }

    private static int proxyPort(String protocol) {
        try {
            return Integer.parseInt(System.getProperty(protocol + ".proxyPort"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void addToCache(AuthenticationInfo info) {
        cache.removeElement(info);
        cache.addElement(info);
    }

    public void removeFromCache(AuthenticationInfo info) {
        cache.removeElement(info);
    }

    /**
     * Puts the cached logins for the request's host and port, and for the
     * proxy in use, on the request, unless it already carries that header
     * (the answer to a challenge).
     */
    public void setPreemtiveAuthHeader(HttpRequest req) throws IOException {
        URL url = req.getURL();
        String proxyHost = System.getProperty(url.getProtocol() + ".proxyHost");
        int proxyPort = proxyPort(url.getProtocol());
        for (Enumeration e = cache.elements(); e.hasMoreElements();) {
            AuthenticationInfo info = (AuthenticationInfo) e.nextElement();
            if (!req.containsHeader(info.getHeaderName()) && (info.isProxy()
                    ? info.getHost().equalsIgnoreCase(proxyHost) && info.getPort() == proxyPort
                    : info.getHost().equalsIgnoreCase(url.getHost()) && info.getPort() == serverPort(url))) {
                req.setHeader(info.getHeaderName(), info.getHeaderValue());
            }
        }
    }
}
