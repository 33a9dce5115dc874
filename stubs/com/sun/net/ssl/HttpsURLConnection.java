/*
 * Stand-in for com.sun.net.ssl.HttpsURLConnection, an outside class that Java 17 no longer ships.
 * Only the static members the project calls are here; they hand on to the default hostname
 * verifier of javax.net.ssl.HttpsURLConnection.
 */
package com.sun.net.ssl;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Access to the default hostname verifier of HTTPS connections.
 */
public abstract class HttpsURLConnection {

    /**
     * Returns the default verifier: the one set through this class, or else
     * one that asks javax.net.ssl's default verifier (no session is known
     * to it then).
     */
    public static HostnameVerifier getDefaultHostnameVerifier() {
        final javax.net.ssl.HostnameVerifier v = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
        if (v instanceof Bridge) {
            return ((Bridge) v).verifier;
        }
        return new HostnameVerifier() {
            public boolean verify(String hostname, String certHostname) {
                return v.verify(hostname, null);
            }
        };
    }

    /**
     * Sets the default verifier of javax.net.ssl connections to one that
     * asks the given verifier with the host name of the peer certificate.
     */
    public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
        javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(new Bridge(verifier));
    }

    /** javax.net.ssl verifier that hands on to a com.sun.net.ssl verifier. */
    private static class Bridge implements javax.net.ssl.HostnameVerifier {
        private final HostnameVerifier verifier;

        Bridge(HostnameVerifier verifier) {
            this.verifier = verifier;
        }

        public boolean verify(String hostname, SSLSession session) {
            return verifier.verify(hostname, certHostname(session));
        }
    }

    /** Returns the common name of the peer certificate's subject, or null. */
    static String certHostname(SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            String dn = ((X509Certificate) certs[0]).getSubjectX500Principal().getName();
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (SSLPeerUnverifiedException | InvalidNameException e) {
            // no certificate name
        }
        return null;
    }
}
