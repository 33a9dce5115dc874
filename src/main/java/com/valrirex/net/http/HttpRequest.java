package com.valrirex.net.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP Request container.
 */
public class HttpRequest extends HttpRBase {
    private String method, urlString;
    private URL url;
    private String protocol;
    private String query;
    private boolean isMultiPart;
    
    public HttpRequest(String method, String urlString) {
        this.method = method;
        this.urlString = urlString;
    }
    
    public String getMethod() {
        return method;
    }
    
    /**
     * Returns the URL that this Request should get
     */
    public String getURLString() {
        return urlString;
    }
    
    /**
     * The protocol in lower case, without the colon, eg 'http' or 'file' etc.
     * Returns null if no protocol is found.
     */
    public String getProtocol() {
        if(protocol != null) {
            // cache optimization
            return protocol;
        }
        // 1. first skip any leading whitespace, 0.. 0x20
        int len = urlString.length();
        int i;
        for (i = 0; i < len; i++) {
            if (urlString.charAt(i) > ' ')
            break;
        }
        // 2. copy protocol string up to ':' or '/'
        int j = i;
        char c;
        while (i < len && (c = urlString.charAt(i)) != '/') {
            if (c == ':') {
                protocol = urlString.substring(j, i).toLowerCase();
                break;
            }
            i++;
        }
        return protocol;
    }
    
    public void setQueryString(String query) {
        this.query = query;
    }
    
    public String getQueryString() {
        return query;
    }
    
    /**
     * Lazily returns a URL. For GET requests the query string is appended.
     */
    public URL getURL() throws MalformedURLException {
        if (this.url == null) {
            String url = urlString;
            // add request data if GET request
            if ("GET".equals(method) && query != null && query.length() > 0) {
                url += "?" + query;
            }
            this.url = new URL(url);
        }
        return url;
    }
    
    public void setMultiPart(boolean isMultiPart) {
        this.isMultiPart = isMultiPart;
    }

    public boolean isMultiPart() {
        return isMultiPart;
    }
    
    /**
     * Displays a description of this request
     */
    public String toString() {
        return getClass().getName() + ": " + method + " " + urlString;
    }
    
}
