package com.valrirex.net.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

public class HttpsTest {

    @Test
    public void getOverHttpsWithTrustedSelfSignedCertificate() throws Exception {
        File dir = new File("target");
        // Deleting the new temp file keeps only its name, so keytool creates the store itself
        // instead of finding an empty file; the file goes under target when that directory exists.
        File store = File.createTempFile("localhost", ".p12", dir.isDirectory() ? dir : null);
        store.delete();
        store.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).start();
        // Reading the merged output keeps keytool from stalling on a full pipe before waitFor.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);

        // Set before any request, so the client's first HTTPS connection uses the generated store
        // as its trust anchors.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", ex -> HttpClientTest.reply(ex, 200, "text/plain", "secure hello".getBytes()));
        server.start();
        try {
            int port = server.getAddress().getPort();
            // Read before the client's first request, so the later assertNotSame shows the default
            // was replaced.
            Object platformVerifier = javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier();
            HttpResponse rsp = new HttpClient().get("https://localhost:" + port + "/");
            assertEquals(200, rsp.getResponseCode());
            assertEquals("secure hello", rsp.getContent());
            // initSSL ran on the way and installed the client's verifier
            assertNotSame(platformVerifier, javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier());
            try {
                // the certificate names localhost only, and the verifier refuses the mismatch
                new HttpClient().get("https://127.0.0.1:" + port + "/");
                fail("host name mismatch accepted");
            } catch (IOException expected) {
            }
        } finally {
            server.stop(0);
        }
    }
}
