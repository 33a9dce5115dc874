package com.valrirex.net.http;

/**
 * A name/value pair, used for query fields, form fields and headers.
 */
public class NVPair {
    private String name;
    private String value;

    public NVPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
