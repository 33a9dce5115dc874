package com.valrirex.net.http;

import com.valrirex.net.http.auth.AuthenticationInfo;
import com.valrirex.net.http.auth.HttpAuthenticationHandler;
import com.valrirex.security.BogusUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * HTTP Client Utility class.<br> Wraps the java.net.HttpURLConnection class
 * providing and easier to use methods.
 */
public class HttpClient {
    public static final String version = "Minq HttpClient/1.0";

    private Headertable defaultHeaders = new Headertable();
    private boolean useDefaultAuthenticator = false;
    HttpAuthenticationHandler authHandler;
    private HttpCookieHandler cookieHandler = new HttpCookieHandler();

    private HttpRequest lastRequest;
    private boolean doReadContent; // always read content  
    private ArrayList doReadContentTypes;

    public static final int TRACE_OFF = 0;
    public static final int TRACE_ON = 1;
    public static final int TRACE_HEADERS = 2;
    private int traceFlags;

    private static boolean sslInitiated = false;

    static final String[] stdReqHeaders = {
        "Cookie", "User-Agent", "Host", "Authorization",
        "Proxy-Authorization", "Accept", "Accept-Encoding", "Proxy-Connection",
        "Connection", "If-Modified-Since", "Content-Type", "Content-Length"
    };

    static {
        // disable auto-redirection
        setFollowRedirects(false);
    }

    public HttpClient() {
        defaultHeaders.setHeader("User-Agent", version);
        authHandler = new HttpAuthenticationHandler();

        doReadContentTypes = new ArrayList(2);
        doReadContentTypes.add("text");
    }

    /**
     * Use the default Authenticator to manage authentication.<br>
     * The default behavior is that the application-specific authenticator
     * is used with the <code>setPasswordAuthentication()</code> method.
     */
    public void useDefaultAuthenticator(boolean value) {
        this.useDefaultAuthenticator = value;
    }

    /**
     * Install a PasswordAuthentication object that is used for authentication.
     * The object is used for both HTTP and HTTP Proxy authentication. In cases
     * where only one will be invoked, username/password may be left blank for
     * the other type.
     * <p> If username and password are invalid the operation will still succeed,
     * but the response code will be 401 or 403
     * </p>
     *
     * @param pw the PasswordAuthentication or null
     */
    public void setPasswordAuthentication(PasswordAuthentication pw) {
        authHandler.setPasswordAuthentication(pw);
    }

    /**
     * Return the current PasswordAuthentication object used for authentication.
     *
     * @return the current PasswordAuthentication
     */
    public PasswordAuthentication getPasswordAuthentication() {
        return authHandler.getPasswordAuthentication();
    }

    /**
     * Removes all passwords inserted by <code>setPasswordAuthentication()</code>
     * from the cache.
     */
    public void clearAuthenticationCache() {
        authHandler.clearCache();
    }

    public void setTraceFlags(int flags) {
        this.traceFlags = flags;
    }

    /**
     * Sets flag that determines whether HTTP Response Content is downloaded.
     *
     * @param doReadContent true means read content, false otherwise.
     */
    public void setReadContent(boolean doReadContent) {
        this.doReadContent = doReadContent;
    }

    /**
     * List of content types that will be downloaded
     * when reading the Response.
     */
    public void setReadContentTypes(Collection validTypes) {
        doReadContentTypes.clear();
        doReadContentTypes.addAll(validTypes);
    }

    public void addCookie(String name, String value, String path,
            String domain, Date expires, boolean secure) {

        cookieHandler.addCookie(name, value, path, domain, expires, secure);
    }

    /**
     * Enable or disable keep-alives. By default, keep-alives is <b>enabled</b>.
     */
    public static void setKeepAlive(boolean c) {
        System.setProperty("http.keepAlive", c ? "true" : "false");
    }

    /**
     * Set whether auto-redirection is enabled.<br>
     */
    public static void setFollowRedirects(boolean c) {
        HttpURLConnection.setFollowRedirects(c);
    }

    /**
     * Sets a common http and https proxy for all URL connections
     */
    public static void setProxy(String proxyHost, int proxyPort) {
        System.setProperty("http.proxyHost", proxyHost);
        System.setProperty("http.proxyPort", "" + proxyPort);

        System.setProperty("https.proxyHost", proxyHost);
        System.setProperty("https.proxyPort", "" + proxyPort);
    }

    /**
     * Sets default no proxy.
     */
    public static void setNoProxy() {
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "0");
        System.setProperty("https.proxyHost", "");
        System.setProperty("https.proxyPort", "0");
    }

    /**
     * Convenience method for a GET request.
     */
    public HttpResponse get(String location) throws IOException {
        return get(location, (String) null, (NVPair[]) null);
    }

    /**
     * Convenience method for a GET request.<br>
     * The query fields are encoded into the query string of the request.
     */
    public HttpResponse get(String location, NVPair[] queryFields,
            NVPair[] headers) throws IOException {

        return get(location, nv2query(queryFields), headers);
    }
    
    public HttpResponse get(String location, String query,
            NVPair[] headers) throws IOException {

        HttpRequest req = new HttpRequest("GET", location);
        req.setQueryString(query);

        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                req.addHeader(headers[i].getName(), headers[i].getValue());
            }
        }
        return execute(req);
    }

    /**
     * Convenience method for posting data to the server.
     */
    public HttpResponse post(String location, NVPair[] fields,
            NVPair[] headers) throws IOException {

        HttpRequest req = new HttpRequest("POST", location);
        req.setData(nv2query(fields));

        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                req.addHeader(headers[i].getName(), headers[i].getValue());
            }
        }
        return execute(req);
    }

    /**
     * Convenience method for posting data to the server.
     */
    public HttpResponse post(String location, NVPair[] fields, String filename,
            String contentType, String contentTransferEncoding, StringBuffer sb, NVPair[] headers) throws IOException {

        HttpRequest req = new HttpRequest("POST", location);
        req.setMultiPart(true);
        MultiPart data = new MultiPart(fields, "file", filename,
                contentType, sb);
        
        req.addHeader("Content-Type", data.getContentTypeHeader());
        req.setData(data.getEncodedData());

        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                req.addHeader(headers[i].getName(), headers[i].getValue());
            }
        }
        return execute(req);
    }
    
    /**
     * Main Request-Response method.
     */
    public HttpResponse execute(HttpRequest req) throws IOException {
        this.lastRequest = req;

        final String protocol = req.getProtocol();

        if (("https".equals(protocol) || "shttp".equals(protocol))
                && !sslInitiated) {
            initSSL((traceFlags & TRACE_ON) == TRACE_ON);
        }

        HttpResponse rsp = new HttpResponse();
        rsp.setURLString(req.getURLString());

        trace("Connecting to: " + req.getURL());

        URLConnection urlConn = null;

        if (!useDefaultAuthenticator && getPasswordAuthentication() != null) {
            urlConn = connectAndCheckAuthentication(req, rsp);
        } else {
            urlConn = doConnect(req, rsp);
        }

        // receive cookies
        cookieHandler.getCookies(urlConn, (traceFlags & TRACE_ON) == TRACE_ON);

        // update response and read content
        updateResponse(urlConn, rsp);

        // update request headers with standard headers
        updateRequestHeaders(urlConn, req);

        traceHeaders(urlConn, req, rsp);

        return rsp;
    }

    public HttpRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * Iterate over NVPairs and concatenate values as a query String.
     *
     * @return the query string or null if no data to convert
     */
    public static String nv2query(NVPair[] pairs) {
        if (pairs == null) {
            return null;
        }
        StringBuffer query = new StringBuffer();

        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                query.append("&");
            }

            query.append(URLEncoder.encode(pairs[i].getName()));
            query.append("=");
            query.append(URLEncoder.encode(pairs[i].getValue()));
        }
        return query.toString();
    }

    /**
     * Perform a connection and authentication and return the URLConnection
     * object.
     * <p> Re-tries the connection up to three times when authentication is required.</p>
     */
    protected URLConnection connectAndCheckAuthentication(HttpRequest req,
            HttpResponse resp)
            throws IOException {
        int numAttempts = 0;
        URLConnection urlConn = null;
        AuthenticationInfo serverAuthenticationInfo = null, proxyAuthenticationInfo = null;

        do {
            resp.setResponseCode(-1, null);
            urlConn = doConnect(req, resp);

            if (!(urlConn instanceof HttpURLConnection)) {
                // not HTTP; cannot authenticate
                return (urlConn);
            }

            int responseCode = resp.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                if (proxyAuthenticationInfo != null) {
                    authHandler.removeFromCache(proxyAuthenticationInfo);
                }
                proxyAuthenticationInfo = authHandler.getProxyAuthentication(urlConn, req);
                if (proxyAuthenticationInfo != null) {
                    ((HttpURLConnection) urlConn).disconnect();
                    numAttempts++;
                    trace("Proxy authentication required. Re-trying...");
                    continue;
                }
            }

            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (serverAuthenticationInfo != null) {
                    authHandler.removeFromCache(serverAuthenticationInfo);
                }
                serverAuthenticationInfo = authHandler.getServerAuthentication(urlConn, req);
                if (serverAuthenticationInfo != null) {
                    ((HttpURLConnection) urlConn).disconnect();
                    numAttempts++;
                    trace("Server authentication required. Re-trying...");
                    continue;
                }
            }

            if (responseCode == HttpURLConnection.HTTP_OK
                    || (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE
                    && responseCode <= HttpURLConnection.HTTP_USE_PROXY)) {
                // If HTTP Status 200 or 3xx, cache password

                if (proxyAuthenticationInfo != null) {
                    authHandler.addToCache(proxyAuthenticationInfo);
                }
                if (serverAuthenticationInfo != null) {
                    authHandler.addToCache(serverAuthenticationInfo);
                }
            }
            return (urlConn);
        } while (numAttempts < 3);

        return (urlConn);
    }

    /**
     * Connect to a URL, send the body, and return the URLConnection
     * object
     */
    protected URLConnection doConnect(HttpRequest req, HttpResponse resp)
            throws IOException {
        authHandler.setPreemtiveAuthHeader(req);
        URLConnection urlConn = openConnection(req);
        int headerSize = sendBody(req, urlConn);
        urlConn.connect();
        headerSize += estimateRequestHeaderSize(urlConn);
        resp.addBytesWritten(headerSize);
        
        getResponseCode(urlConn, resp);
        return (urlConn);
    }

    private int estimateRequestHeaderSize(URLConnection urlConn) {
        int size = 0;
        String name, value;
        for (int i = 0; i < stdReqHeaders.length; i++) {
            name = stdReqHeaders[i];
            size += name.length();
            value = urlConn.getRequestProperty(name);
            if(value != null) {
                size += value.length();
                size += 2;
            }
        }
        return size;
    }

    /**
     * Open connection to a URL
     */
    protected URLConnection openConnection(HttpRequest req)
            throws IOException {
        final URL url = req.getURL();
        URLConnection urlConn = url.openConnection();

        if ("POST".equals(req.getMethod()) && !req.isMultiPart()) {
            if (req.getData() != null) {
                trace(" Using POST data: " + new String(req.getData()));
            }
        }

        urlConn.setDoInput(true);

        // set cookies
        Headertable headers = new Headertable();
        String cookie = cookieHandler.getCookieHeader(url);
        if (cookie != null) {
            headers.setHeader("Cookie", cookie);
        }

        // add default headers
        Enumeration e = defaultHeaders.getHeaderNames();
        String n;
        while (e.hasMoreElements()) {
            n = (String) e.nextElement();
            headers.setHeader(n, defaultHeaders.getHeader(n));
        }

        // set headers
        e = req.getHeaderNames();
        while (e.hasMoreElements()) {
            n = (String) e.nextElement();
            headers.setHeader(n, req.getHeader(n));
        }


        // send request headers to HTTP server
        e = headers.getHeaderNames();
        while (e.hasMoreElements()) {
            n = (String) e.nextElement();
            urlConn.setRequestProperty(n, headers.getHeader(n));
        }

        // setup
        if (urlConn instanceof HttpURLConnection) {
            ((HttpURLConnection) urlConn).setRequestMethod(req.getMethod());
            if ("POST".equals(req.getMethod())) {
                urlConn.setDoOutput(true);
            }
        }
        return (urlConn);
    }

    /**
     * Write the body to the URLConnection
     */
    protected int sendBody(HttpRequest req, URLConnection urlConn) throws IOException {
        DataOutputStream out;
        int size = 0;
        // send messagedata
        if ((urlConn instanceof HttpURLConnection)
                && "POST".equals(req.getMethod()) && req.getData() != null) {
            out = new DataOutputStream(urlConn.getOutputStream());
            out.write(req.getData());
            size = out.size();
        }
        return size;
    }

    /**
     * Update Response object with response from server and optionally download
     * content if specified.
     */
    protected void updateResponse(URLConnection urlConn,
            HttpResponse resp) throws IOException {

        if ((traceFlags & TRACE_ON) == TRACE_ON) {
            System.out.print("Connected. ");
            int rc = resp.getResponseCode();
            if (rc > -1) {
                System.out.print("HTTP Response: " + rc);
                String msg = resp.getResponseMessage();
                if (msg != null) {
                    System.out.print(" [" + msg + "]");
                }
                System.out.println();
            } else {
                System.out.println();
            }

        }

        String headerValue, headerKey;
        for (int i = 0; ; i++) {
            headerValue = urlConn.getHeaderField(i);
            if (headerValue == null) {
                break;
            }
            headerKey = urlConn.getHeaderFieldKey(i);
            if (headerKey == null) { // status line
                resp.parseStatusLine(headerValue);
            } else { // header
                resp.addHeader(headerKey, headerValue);
            }
        }
        resp.addBytesRead(resp.calculateHeaderSize());
        
        final int rc = resp.getResponseCode();

        // do not read content if:
        // status 1xx, HTTP_NO_CONTENT, HTTP_MOVED_TEMP, HTTP_NOT_MODIFIED

        if (!(rc >= 100 && rc < 200) && rc != HttpURLConnection.HTTP_NO_CONTENT
                && rc != HttpURLConnection.HTTP_MOVED_TEMP
                && rc != HttpURLConnection.HTTP_NOT_MODIFIED) {

            InputStream in = null;
            boolean isContentText = false;
            int contentLength = 0;
            try {
                isContentText = isReadContentType(urlConn.getContentType());
                contentLength = urlConn.getContentLength();
                in = urlConn.getInputStream();
            } catch (IOException ex) {
                // ignore
            }

            if (in != null) {
                resp.readContent(in, contentLength, isContentText);
            }
        }
    }

    /**
     * Return true if content type should be read.
     */
    protected boolean isReadContentType(String contentType) {
        if(doReadContent) {
            return true;
        }
        
        if(contentType == null || contentType.trim().equals("")) {
            return true;
        }
        for(String type : (ArrayList<String>)doReadContentTypes) {
            if(contentType.startsWith(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Detects whether the content is text by inspecting the Content-Type
     * header
     */
    protected boolean isContentTypeText(String contentType) {
        if (contentType != null && contentType.toLowerCase().startsWith("text/")) {
            return true;
        }
        return false;
    }

    protected int getResponseCode(URLConnection urlConn, HttpResponse resp) {
        int i = resp.getResponseCode();
        // Could be already determined
        if (i != -1) {
            return i;
        }

        // HttpURLConnection's status line retrieval methods don't work if there
        // was no status line from the server, so we try to "simulate" them by
        // getting the first header.

        try {
            urlConn.getInputStream(); // must deref to get first header
        } catch (IOException ex) {
            // ignore
        }
        String s = urlConn.getHeaderField(0);
        if (s == null) {
            return -1;
        }
        StringTokenizer tok = new StringTokenizer(s, " \t");

        try {
            tok.nextToken(); // skip version
            i = Integer.valueOf(tok.nextToken()).intValue();
        } catch (NoSuchElementException e) {
            // ignore - we probably have an 0.9 response
        }

        String message;
        try {
            message = tok.nextToken("").trim();
        } catch (NoSuchElementException e) {
            message = null;
        }
        resp.setResponseCode(i, message);
        return (i);
    }

    protected void trace(String message) {
        if ((traceFlags & TRACE_ON) == TRACE_ON) {
            System.out.println(message);
        }
    }

    protected void traceHeader(String message) {
        traceHeader(0, message, null);
    }

    protected void traceHeaders(URLConnection urlConn, HttpRequest req,
            HttpResponse resp) {

        if ((traceFlags & TRACE_HEADERS) == TRACE_HEADERS) {
            traceHeader("Request Headers:");
            Enumeration e = req.getHeaderNames();
            String n;
            while (e.hasMoreElements()) {
                n = (String) e.nextElement();
                traceHeader(2, n, req.getHeader(n));
            }

            traceHeader("Response Headers:");
            e = resp.getHeaderNames();
            while (e.hasMoreElements()) {
                n = (String) e.nextElement();
                traceHeader(2, n, resp.getHeader(n));
            }
        }
    }

    protected void updateRequestHeaders(URLConnection urlConn, HttpRequest req) {
        String name, value;

        for (int i = 0; i < stdReqHeaders.length; i++) {
            name = stdReqHeaders[i];
            if (!req.containsHeader(name)) {
                value = urlConn.getRequestProperty(name);
                if (value != null) {
                    req.addHeader(name, value);
                }
            }
        }

    }

    protected void traceHeader(int leading, String name, String value) {
        if ((traceFlags & TRACE_HEADERS) == TRACE_HEADERS) {
            for (int i = 0; i < leading; i++) {
                System.out.print(" ");
            }

            System.out.print(name);
            if (value != null) {
                System.out.print(": " + value);
            }
            System.out.println();
        }
    }

    /**
     * Initialize SSL (HTTPS) support through BogusUtil. Runs only once.
     */
    public static void initSSL(boolean trace) {
        if (sslInitiated) {
            return;
        }

        if (trace) {
            System.out.println("Init HTTPS/SSL package");
        }

        try {
            // init bogus SSL support
            BogusUtil.initBogusSSL();
        } catch (Exception e) {
            System.out.println("Warning: could not initialize SSL support");
        }
        sslInitiated = true;
    }
}
