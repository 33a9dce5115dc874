/*
 * Builds a multipart/form-data request body in memory: each name/value pair becomes its own part,
 * then one file part follows, then a closing delimiter. The file part's bytes come from a file on
 * disk, from text content, or from Base64-decoded content. The constructor picks a random boundary
 * once; getEncodedData writes every part into one byte buffer, and getContentTypeHeader returns
 * the header value carrying that same boundary. Text goes through a PrintWriter while raw bytes go
 * straight to the underlying stream, so the writer is flushed before each direct byte write to
 * keep the output in order.
 */
package com.valrirex.net.http;

import com.valrirex.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Random;

/**
 * MultiPart mime multipart/form-data object.
 */
class MultiPart {

    static final String MULTIPART = "multipart/form-data; boundary=";
    static final String CONTENT_DISP = "Content-Disposition: form-data; ";
    static final String CONTENT_TYPE = "Content-Type: ";

    private NVPair[] params;
    private StringBuffer content;
    private String boundary;
    private String name;
    private String fileName;
    private String contentType;
    private String realBoundary;

    MultiPart(
            NVPair[] params,
            String name,
            String fileName,
            String contentType,
            StringBuffer content
    ) {
        this.params = params;
        this.name = name;
        this.fileName = fileName;
        // A null or empty type becomes text/plain, which also makes any supplied content be
        // written as text instead of Base64-decoded.
        if ((contentType == null) ||
                (contentType.length() == 0))
            contentType = "text/plain";
        this.contentType = contentType;
        this.content = content;
        // The boundary is fixed per object so the header value and the body delimiters match;
        // realBoundary is the delimiter-line form with the leading "--".
        this.boundary = genBoundary();
        this.realBoundary = "--" + boundary;
    }

    byte[] getEncodedData() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
        PrintWriter out = new PrintWriter(bout);
        formDataEncode(params, out);
        fileDataEncode(name, fileName, contentType, content, bout, out);
        // put ending boundary
        out.print(realBoundary);
        out.print("--");
        out.print("\r\n");
        // Closing the writer pushes its remaining buffered text into bout before the bytes are
        // taken.
        out.close();
        return bout.toByteArray();
    }

    String getContentTypeHeader() {
        return MULTIPART + boundary;
    }

    void formDataEncode(NVPair[] params, PrintWriter out) {
        // params must not be null; an empty array writes no field parts.
        int length = params.length;
        for (int i = 0; i < length; i++) {
            formDataEncode(params[i].getName(),
                    params[i].getValue(),
                    out);
        }
        out.flush();
    }

    /**
     * Each field part is a delimiter line, a Content-Disposition header, a blank line, the value,
     * then CRLF.
     */
    void formDataEncode(String name, String value, PrintWriter out) {
        // put boundary
        out.print(realBoundary);
        out.print("\r\n");
        // put content disposition
        out.print(CONTENT_DISP);
        out.print("name=\"");
        out.print(name);
        out.print("\"\r\n");
        // put the headers blank line
        out.print("\r\n");
        // put the value
        out.print(value);
        out.print("\r\n");
    }

    /**
     * Encode the file content into the multipart.
     */
    private void fileDataEncode(
            String fieldName,
            String fileName,
            String contentType,
            StringBuffer content,
            OutputStream bout,
            PrintWriter out) throws IOException {

        File f = null;
        // Supplied content takes precedence; the file is read only when there is no content and a
        // non-empty file name.
        if ((content == null || content.length() == 0) &&		// no content and a filename
                ! (fileName == null || fileName.length() <= 0)) {
            f = new File(fileName);
            if (!f.canRead()) {
                throw new IOException("Can't read file: " + f + " (and no file content specified)");
            }
            // Only the last path component is sent as the filename, so "/tmp/a.txt" becomes
            // "a.txt".
            fileName = f.getName();
        }

        // boundary
        out.print(realBoundary);
        out.print("\r\n");
        // content disposition
        out.print(CONTENT_DISP);
        out.print("name=\"");
        out.print(fieldName);
        out.print("\"; ");
        out.print("filename=\"");
        out.print(fileName);
        out.print("\"\r\n");
        // put the type
        out.print(CONTENT_TYPE);
        out.print(contentType);
        // put the headers blank line
        out.print("\r\n");
        out.print("\r\n");
        out.flush();

        // put the contents
        if (f != null) {
            BufferedInputStream fin = new BufferedInputStream(new FileInputStream(f), 2048);
            int length;
            byte[] buffer = new byte[2048];
            while ((length = fin.read(buffer)) > 0) {
                bout.write(buffer, 0, length);
            }
            fin.close();
        } else if (content != null && content.length() > 0) { // put the content

            // A type starting with "text" in any case is written as characters; any other type
            // treats the content as Base64 and writes the decoded bytes.
            if (contentType.toLowerCase().startsWith("text")) {
                out.print(content);
            } else {
                byte[] buffer = Base64.decode(content.toString().getBytes());
                try {
                    bout.write(buffer);
                } catch (IOException ignored) {
                }
            }
        }
        // write end of the contents
        out.print("\r\n");
        // The CRLF ends the part data so the next delimiter starts on its own line.
        out.flush();
    }

    private String genBoundary() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("---------------------------");
        // Long.toHexString treats the value as unsigned, so 255 gives "ff" and a negative value
        // gives 16 hex digits.
        long random = (new Random()).nextLong();
        buffer.append(Long.toHexString(random));
        return buffer.toString();
    }
}
