package com.valrirex.security;

/**
 * Sets up HTTPS support for the HTTP client.
 */
public final class BogusUtil {

    private BogusUtil() {
    }

    /**
     * Installs the client's hostname verifier. The installing class is
     * package private to the HTTP client, so it is created by name.
     */
    public static void initBogusSSL() throws Exception {
        Class c = Class.forName("com.valrirex.net.http.InstallBogusHostnameVerifier");
        java.lang.reflect.Constructor ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        ctor.newInstance();
    }
}
