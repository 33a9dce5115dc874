package com.valrirex.net.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valrirex.net.http.auth.HeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientTest {

    private HttpServer server;
    private String base;
    /** Authorization or Proxy-Authorization headers seen by the server, "-" when absent. */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        HttpClient.setNoProxy();
        System.clearProperty("http.nonProxyHosts");
        server.stop(0);
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getRequestBody().readAllBytes();
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Answers with the request line, the X-Test and Cookie headers, and the body. */
    private final HttpHandler echo = ex -> {
        String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
        reply(ex, 200, "text/plain", (ex.getRequestMethod() + " " + ex.getRequestURI()
                + "\nX-Test: " + ex.getRequestHeaders().getFirst("X-Test")
                + "\nCookie: " + ex.getRequestHeaders().getFirst("Cookie")
                + "\n" + body).getBytes("ISO-8859-1"));
    };

    /** Demands Basic user:secret in the given header, answering with the given code otherwise. */
    private HttpHandler basic(String header, int code, String challenge) {
        return basic(header, code, challenge, "user:secret", "test");
    }

    /** Demands Basic login for the realm in the given header, answering with the given code otherwise. */
    private HttpHandler basic(String header, int code, String challenge, String login, String realm) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(login.getBytes());
        return ex -> {
            String auth = ex.getRequestHeaders().getFirst(header);
            seen.add(auth == null ? "-" : auth);
            if (expected.equals(auth)) {
                reply(ex, 200, "text/plain", "welcome".getBytes());
            } else {
                ex.getResponseHeaders().set(challenge, "Basic realm=\"" + realm + "\"");
                reply(ex, code, "text/plain", "denied".getBytes());
            }
        };
    }

    @Test
    public void getSendsQueryAndHeaders() throws IOException {
        server.createContext("/echo", echo);
        HttpClient client = new HttpClient();
        HttpResponse rsp = client.get(base + "/echo",
                new NVPair[] {new NVPair("a", "1"), new NVPair("b", "x y")},
                new NVPair[] {new NVPair("X-Test", "yes")});
        assertEquals(200, rsp.getResponseCode());
        assertEquals("text/plain", rsp.getHeader("Content-Type"));
        assertTrue(rsp.getContent(), rsp.getContent().startsWith("GET /echo?a=1&b=x+y\nX-Test: yes\n"));
        assertEquals("yes", client.getLastRequest().getHeader("X-Test"));
    }

    @Test
    public void compressedBodiesAreDecoded() throws IOException {
        String longText = String.join("", Collections.nCopies(300, "compressible text "));
        for (String text : new String[] {longText, "short"}) {
            for (String encoding : new String[] {"gzip", "deflate"}) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                OutputStream z = encoding.equals("gzip") ? new GZIPOutputStream(bos) : new DeflaterOutputStream(bos);
                z.write(text.getBytes());
                z.close();
                server.createContext("/" + encoding, ex -> {
                    ex.getResponseHeaders().set("Content-Encoding", encoding);
                    reply(ex, 200, "text/plain", bos.toByteArray());
                });
                HttpResponse rsp = new HttpClient().get(base + "/" + encoding);
                assertEquals(encoding, text, rsp.getContent());
                server.removeContext("/" + encoding);
            }
        }
    }

    @Test
    public void postSendsFormAndMultipartData() throws IOException {
        server.createContext("/echo", echo);
        HttpClient client = new HttpClient();
        NVPair[] fields = {new NVPair("name", "a b"), new NVPair("n", "2")};
        assertTrue(client.post(base + "/echo", fields, null).getContent().endsWith("\nname=a+b&n=2"));

        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("file body".getBytes());
        }
        String body = client.post(base + "/echo", fields, file.getPath(), "text/plain", null, null, null).getContent();
        assertTrue(body, body.contains("name=\"n\"\r\n\r\n2\r\n"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: text/plain\r\n\r\nfile body\r\n"));
        assertTrue(client.getLastRequest().getHeader("Content-Type").startsWith("multipart/form-data; boundary="));

        body = client.post(base + "/echo", fields, "note.txt", "text/plain", null, new StringBuffer("given text"), null).getContent();
        assertTrue(body, body.contains("filename=\"note.txt\"\r\nContent-Type: text/plain\r\n\r\ngiven text\r\n"));
        body = client.post(base + "/echo", fields, "data.bin", "application/octet-stream", "base64", new StringBuffer("AAECfw=="), null).getContent();
        assertTrue(body, body.contains("Content-Type: application/octet-stream\r\n\r\n\u0000\u0001\u0002\u007f\r\n"));
    }

    @Test
    public void cookiesGoBackToMatchingPaths() throws IOException {
        server.createContext("/echo", echo);
        server.createContext("/app", ex -> {
            if (ex.getRequestURI().getPath().equals("/app/set")) {
                ex.getResponseHeaders().add("Set-Cookie", "session=abc; path=/app");
                ex.getResponseHeaders().add("Set-Cookie", "old=1; path=/");
                ex.getResponseHeaders().add("Set-Cookie", "short=1; path=/; expires=Thursday, 03-Jan-36 21:25:08 GMT");
            } else if (ex.getRequestURI().getPath().equals("/app/expire")) {
                ex.getResponseHeaders().add("Set-Cookie", "old=1; path=/; expires=Thu, 01-Jan-1970 00:00:00 GMT");
            }
            echo.handle(ex);
        });
        HttpClient client = new HttpClient();
        client.addCookie("manual", "m", "/", "127.0.0.1", null, false);
        client.get(base + "/app/set");
        assertTrue(client.get(base + "/app/page").getContent().contains("Cookie: session=abc; "));
        String other = client.get(base + "/echo").getContent();
        assertFalse(other, other.contains("session"));
        assertTrue(other, other.contains("old=1") && other.contains("short=1"));
        client.get(base + "/app/expire");
        String after = client.get(base + "/app/page").getContent();
        assertTrue(after, after.contains("session=abc") && after.contains("manual=m"));
        assertFalse(after, after.contains("old=1"));
    }

    @Test
    public void proxyTraceAndContentTypes() throws IOException {
        server.createContext("/", echo);
        server.createContext("/bin", ex -> reply(ex, 200, "application/octet-stream", "binary".getBytes()));
        HttpClient client = new HttpClient();
        HttpClient.setProxy("127.0.0.1", server.getAddress().getPort());
        assertTrue(client.get("http://proxied.test/page").getContent().startsWith("GET http://proxied.test/page\n"));

        System.setProperty("http.nonProxyHosts", "");
        HttpServer target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        target.createContext("/", ex -> reply(ex, 200, "text/plain", "direct".getBytes()));
        target.start();
        try {
            String url = "http://localhost:" + target.getAddress().getPort() + "/page";
            assertTrue(client.get(url).getContent().startsWith("GET " + url));
            HttpClient.setNoProxy();
            assertEquals("direct", client.get(url).getContent());
        } finally {
            target.stop(0);
        }

        assertNull(client.get(base + "/bin").getContent());
        client.setReadContentTypes(Arrays.asList("application/"));
        assertEquals("binary", client.get(base + "/bin").getContent());
        client.setReadContentTypes(Arrays.asList("image/"));
        client.setReadContent(true);
        assertEquals("binary", client.get(base + "/bin").getContent());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            client.setTraceFlags(HttpClient.TRACE_ON | HttpClient.TRACE_HEADERS);
            client.get(base + "/bin");
        } finally {
            System.setOut(old);
        }
        String trace = out.toString();
        assertTrue(trace, trace.contains("Connecting to: " + base + "/bin") && trace.contains("HTTP Response: 200"));
        assertTrue(trace, trace.contains("Response Headers:") && trace.contains("Content-type: application/octet-stream"));
    }

    @Test
    public void basicServerAuthentication() throws IOException {
        server.createContext("/secure", basic("Authorization", 401, "WWW-Authenticate"));
        HttpClient client = new HttpClient();
        client.setPasswordAuthentication(new PasswordAuthentication("user", "secret".toCharArray()));
        assertEquals(200, client.get(base + "/secure").getResponseCode());
        assertEquals("welcome", client.get(base + "/secure").getContent());
        String ok = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes());
        assertEquals(Arrays.asList("-", ok, ok), seen);

        client.clearAuthenticationCache();
        seen.clear();
        client.get(base + "/secure");
        assertEquals(Arrays.asList("-", ok), seen);

        client.setPasswordAuthentication(new PasswordAuthentication("user", "wrong".toCharArray()));
        client.clearAuthenticationCache();
        seen.clear();
        assertEquals(401, client.get(base + "/secure").getResponseCode());
        assertTrue(seen.toString(), seen.size() <= 4);
    }

    @Test
    public void switchedLoginAnswersAnotherRealm() throws IOException {
        server.createContext("/r1", basic("Authorization", 401, "WWW-Authenticate", "alice:a", "r=1"));
        server.createContext("/r2", basic("Authorization", 401, "WWW-Authenticate", "bob:b", "r=2"));
        HttpClient client = new HttpClient();
        client.setPasswordAuthentication(new PasswordAuthentication("alice", "a".toCharArray()));
        assertEquals(200, client.get(base + "/r1").getResponseCode());
        client.setPasswordAuthentication(new PasswordAuthentication("bob", "b".toCharArray()));
        assertEquals(200, client.get(base + "/r2").getResponseCode());
        assertEquals(200, client.get(base + "/r1").getResponseCode());
    }

    @Test
    public void challengeWithManyParametersIsParsed() {
        HeaderParser parser = new HeaderParser("Basic realm=\"r\", a=1, b=2, c=3, d=4, e=5, f=6, g=7, h=8, i=9, j=10");
        assertEquals("basic", parser.findKey(0));
        assertEquals("10", parser.findValue("j"));
    }

    @Test
    public void basicProxyAuthentication() throws IOException {
        server.createContext("/", basic("Proxy-Authorization", 407, "Proxy-Authenticate"));
        HttpClient client = new HttpClient();
        client.setPasswordAuthentication(new PasswordAuthentication("user", "secret".toCharArray()));
        HttpClient.setProxy("127.0.0.1", server.getAddress().getPort());
        HttpResponse rsp = client.get("http://proxied.test/page");
        assertEquals(200, rsp.getResponseCode());
        assertEquals("welcome", rsp.getContent());
        assertEquals(2, seen.size());
        assertEquals("-", seen.get(0));
    }
}
