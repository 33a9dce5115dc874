package com.valrirex.net.http;

import com.sun.net.ssl.HostnameVerifier;
import com.sun.net.ssl.HttpsURLConnection;

/**
 * This bit of code installs a hostname verifier that defers to the
 * platform's default hostname verifier.
 */
class InstallBogusHostnameVerifier {
    InstallBogusHostnameVerifier() {
        // Let the platform's default verifier decide whether a certificate
        // that doesn't match the hostname is accepted
        final HostnameVerifier platformVerifier =
                HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            public boolean verify(String hostname, String certHostname) {
                return platformVerifier != null
                        && platformVerifier.verify(hostname, certHostname);
            }
        });
    }
}
