/*
 * Holds the header table and raw body bytes shared by HTTP messages; HttpRequest extends it, and
 * HttpClient copies its headers onto the connection and writes getData as the POST body.
 */
package com.valrirex.net.http;

import java.util.Enumeration;

public class HttpRBase {
    private Headertable headers = new Headertable();
    private byte[] data;
    
    protected HttpRBase() {
    }
    
    public String getHeader(String name) {
        return headers.getHeader(name);
    }

    public Headertable getHeadertable()
    {
      return headers;
    }
    
    public String[] getHeaderValues(String name)
    {
    	return headers.getHeaderValues(name);
    }
    
    public void setHeader(String name, String value) {
        headers.setHeader(name, value);
    }

    public void addHeader(String name, String value)
    {
    	headers.addHeader(name, value);
    }
    
    public boolean containsHeader(String name) {
        return headers.containsHeader(name);
    }
    
    public Enumeration getHeaderNames()
    {
      return headers.getHeaderNames();
    } 

    
    public byte[] getData() {
        // Returns the stored array itself, so changes a caller makes to it alter the body later
        // sent.
        return data;
    }
    
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Null or empty strings are ignored and leave any earlier data in place; others are encoded
     * with the platform default charset.
     */
    public void setData(String value) {
        if(value != null && value.length() > 0) {
          setData(value.getBytes());
        }
    }
    
    public String headersToString() {
        StringBuffer flds = new StringBuffer();
        if(headers != null) {
          
          Enumeration en = headers.getHeaderNames();
          String k, v;
          while(en.hasMoreElements()) {
             k = (String)en.nextElement();
             v = headers.getHeader(k);
             
             // Each header becomes one line indented by two spaces, for example "  Accept:
             // text/html".
             flds.append("  " + k + ": " + v + "\n");
              
          }          
        }
        return flds.toString();
    }
}
