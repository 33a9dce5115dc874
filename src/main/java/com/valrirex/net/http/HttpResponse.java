package com.valrirex.net.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * This class represents the information received from an HttpResponse.  It
 * encapsulates all the information sent from the HTTP server in response
 * to a request.
 */
public class HttpResponse extends HttpRBase {

    private int responseCode = -1;
    private String responseMessage;
    private long readByteCount;    // number of response bytes read
    private long writeByteCount;    // number of response bytes written
    private String urlString;
    private boolean HTTP_11 = false;

    public void setResponseCode(int code, String message) {
        responseCode = code;
        responseMessage = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }


    public void parseStatusLine(String inString) {
        StringTokenizer tok = new StringTokenizer(inString, " \t");
        String protocol = "HTTP/1.0";

        try {
            protocol = tok.nextToken();
            if (protocol.equalsIgnoreCase("HTTP"))
                protocol = "HTTP/1.0";
        } catch (NoSuchElementException ex) {
            protocol = "HTTP/1.0";
        }
        if (protocol.equalsIgnoreCase("HTTP/0.9") ||
                protocol.equalsIgnoreCase("HTTP/1.0")) {
            HTTP_11 = false;
        } else {
            HTTP_11 = true;
        }
    }

    /**
     * Get the content data as a string.
     */
    public String getContent() {
        byte[] data = getData();
        if (data == null)
            return null;
        else
            return new String(data);
    }

    /**
     * Returns the number of bytes read fulfilling this response.
     */
    public long getBytesRead() {
        return readByteCount;
    }

    /**
     * Returns the number of bytes written fulfilling this response.
     */
    public long getBytesWritten() {
        return writeByteCount;
    }

    /**
     * Set the number of bytes read fulfilling this response.
     *
     * @param count Total number of bytes read.
     */
    public void setBytesRead(long count) {
        readByteCount = count;
    }

    /**
     * Set the number of bytes written fulfilling this response.
     *
     * @param count Total number of bytes written.
     */
    public void setBytesWritten(long count) {
        writeByteCount = count;
    }

    /**
     * Record bytes read.
     *
     * @param count Number of bytes read fulfilling this response.
     */
    protected void addBytesRead(long count) {
        readByteCount += count;
    }

    /**
     * Record bytes written.
     *
     * @param count Number of bytes written.
     */
    protected void addBytesWritten(long count) {
        writeByteCount += count;
    }

    protected void readContent(InputStream in, int clength, boolean keepData)
            throws IOException {
        InputStream realIn = null;
        String contentEncoding = getHeader("Content-Encoding");
        if (contentEncoding == null) {
            realIn = new BufferedInputStream(in);
        } else if ("gzip".equalsIgnoreCase(contentEncoding) ||
                "x-gzip".equalsIgnoreCase(contentEncoding)) {
            realIn = new BufferedInputStream(new GZIPInputStream(in));
        } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
            realIn = new BufferedInputStream(new InflaterInputStream(in));
        } else {
            System.out.println("Warning: Content-Encoding: " + contentEncoding +
                    " not supported.");
            return;
        }

        // There's no message body
        if (clength == 0)
            return;
        if (clength > 0 && contentEncoding == null) {
            int totalRead = 0;
            if (keepData) {
                byte[] theData = new byte[clength];
                int currentRead;
                do {
                    currentRead = realIn.read(theData, totalRead, clength - totalRead);
                    // Update the total read
                    totalRead += Math.max(currentRead, 0);
                } while ((currentRead != -1) && (totalRead < clength));
                setData(theData);
            } else {
                byte[] buffer = new byte[1024];
                int currentRead;
                do {
                    currentRead = realIn.read(buffer, 0, buffer.length);
                    totalRead += Math.max(currentRead, 0);
                } while ((currentRead != -1) && (totalRead < clength));
            }
            addBytesRead(totalRead);
        } else {
            // No content length, or a compressed body whose length is not the
            // decoded length: read until the end of the stream unless the
            // connection is kept alive and no length was given
            if (clength > 0) {
                // the decoded body ends with the stream
            } else if (HTTP_11) {
                boolean noKeepAlive = true;
                String transferEncoding = getHeader("Transfer-Encoding");
                if ((transferEncoding != null) &&
                        transferEncoding.equalsIgnoreCase("chunked")) {
                    noKeepAlive = true;
                } else {
                    noKeepAlive = !isKeepAliveHeaderSet();
                }
                if (!noKeepAlive)
                    return;
            } else { // HTTP/1.0
                if (isKeepAliveHeaderSet())
                    return;
            }
            ByteArrayOutputStream outData = new ByteArrayOutputStream(1024);
            int currentRead = 0;
            byte[] buffer = new byte[1024];
            while ((currentRead = realIn.read(buffer)) > 0) {
                outData.write(buffer, 0, currentRead);
            }
            if (keepData)
                setData(outData.toByteArray());
            addBytesRead(outData.size());
            return;
        }
    }

    /**
     * Is the keep alive header set ?
     */
    private boolean isKeepAliveHeaderSet() {
        String keepAliveHeader = getHeader("Connection");
        if (keepAliveHeader == null) {
            keepAliveHeader = getHeader("Proxy-Connection");
        }
        if ((keepAliveHeader != null) &&
                (keepAliveHeader.toLowerCase().equals("keep-alive"))) {
            return true;
        }
        if (HTTP_11 && keepAliveHeader == null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the urlString used to generate this request.
     *
     * @param urlString The urlString for this request.
     */
    public void setURLString(String urlString) {
        this.urlString = urlString;
    }

    /**
     * Gets the URLString used to generate this request.
     *
     * @return The URLString for this request.
     */
    public String getURLString() {
        return urlString;
    }

    protected long calculateHeaderSize() {
        int headerSize = 0;
        Enumeration keys = getHeaderNames();
        String name;
        while (keys.hasMoreElements()) {
            name = (String) keys.nextElement();
            headerSize += name.length();
            headerSize += getHeader(name).length();
            headerSize += 2; // colon and space
        }
        return headerSize;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Response code: " + responseCode + " (" + responseMessage +
                ")\n");
        buf.append("Response Headers:\n");
        buf.append(headersToString());
        buf.append("Response Body:\n");
        buf.append(getContent());
        return buf.toString();
    }

}
