package com.valrirex.net.http.auth;

/**
 * One login to a server or proxy: the scheme, host, port and realm it is
 * valid for, and the header value that carries it.
 * Two infos are equal when they are for the same kind, host, port and realm.
 */
public class AuthenticationInfo {

    private boolean proxy;
    private String scheme;
    private String host;
    private int port;
    private String realm;
    private String headerValue;

    public AuthenticationInfo(boolean proxy, String scheme, String host,
            int port, String realm, String headerValue) {
        this.proxy = proxy;
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.realm = realm;
        this.headerValue = headerValue;
    }

    /** Returns true for a proxy login, false for a server login. */
    public boolean isProxy() {
        return proxy;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** Returns the header that carries this login. */
    public String getHeaderName() {
        return proxy ? "Proxy-Authorization" : "Authorization";
    }

    public String getHeaderValue() {
        return headerValue;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AuthenticationInfo)) {
            return false;
        }
        AuthenticationInfo a = (AuthenticationInfo) o;
        return proxy == a.proxy && port == a.port && host.equalsIgnoreCase(a.host)
                && (realm == null ? a.realm == null : realm.equals(a.realm));
    }

    public int hashCode() {
        return host.toLowerCase().hashCode() ^ port;
    }
}
