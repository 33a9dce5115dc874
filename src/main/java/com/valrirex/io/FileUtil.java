/*
 * Reads the full contents of a file or an input stream into a new byte array. The file version
 * sizes the array from the file length first and fails if fewer bytes arrive; the stream version
 * copies 512-byte chunks into a growing buffer until end of stream.
 */
package com.valrirex.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods to read data from file or InputStream
 */
public class FileUtil {

    public static byte[] getBytesFromFile(File file) throws IOException {
        long length = file.length();

        if (length > Integer.MAX_VALUE) {
            // File is too large
            throw new IOException("file too large: length=" + length);
        }

        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        FileInputStream is = null;
        try {
        	is = new FileInputStream(file);

        	// One read may return fewer bytes than asked for, so the loop repeats until the array
        	// is full or read returns -1 at end of file.
        	while (offset < bytes.length
        			&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0
        	) {
        		offset += numRead;
        	}
        } finally {
        	if (is!=null)
        		try { is.close(); } catch (IOException e) {}
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException(
            	"Could not completely read file " + file.getName()
            );
        }

        return bytes;
    }

    public static byte[] getBytesFromStream(InputStream src) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int numRead = 0;

		while ((numRead=src.read(buf, 0, buf.length)) >= 0) {
			bos.write(buf, 0, numRead);
		}
    	return bos.toByteArray();
    }
}
