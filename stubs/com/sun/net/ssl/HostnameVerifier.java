/*
 * Stand-in for com.sun.net.ssl.HostnameVerifier, an outside class that Java 17 no longer ships.
 * Only the member the project calls is here.
 */
package com.sun.net.ssl;

/**
 * Decides whether a connection to a host may go on although the host name
 * doesn't match the name in the server's certificate.
 */
public interface HostnameVerifier {

    /** Returns true if the host may be accepted with a certificate for certHostname. */
    boolean verify(String hostname, String certHostname);
}
