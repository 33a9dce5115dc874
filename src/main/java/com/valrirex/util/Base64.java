package com.valrirex.util;

/**
 * Base64 decoding of byte data.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Decodes base64 encoded bytes; line breaks in the input are allowed.
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
