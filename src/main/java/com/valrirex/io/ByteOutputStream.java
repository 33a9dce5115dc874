package com.valrirex.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements an output stream in which the data is
 * written into a byte array. The buffer automatically grows as data
 * is written to it.  The data can be retrieved using
 * {@link #toByteArray()}.
 * <p>
 * Closing a <tt>ByteOutputStream</tt> has no effect. The methods in
 * this class can be called after the stream has been closed without
 * generating an <tt>IOException</tt>.
 * This is a simplified version of <tt>java.io.ByteArrayOutputStream</tt> class
 * which is not using synchronization.
 *
 * @see java.io.ByteArrayOutputStream
 */
public final class ByteOutputStream extends OutputStream {

	/**
	 * The buffer where data is stored.
	 */
	private byte[] buf;

	/**
	 * The number of valid bytes in the buffer.
	 */
	private int count;

	/**
	 * Creates a new byte array output stream with a default capacity.
	 */
	public ByteOutputStream() {
		this(32);
	}


	/**
	 * Creates a new byte array output stream, with a buffer capacity of 
	 * the specified size, in bytes.
	 *
	 * @param   size   the initial size.
	 * @exception  IllegalArgumentException if size is negative.
	 */
	public ByteOutputStream(int size) {
		if (size < 0) {
			throw new IllegalArgumentException(
				"Negative initial size: " + size);
		}
		buf = new byte[size];
	}

	/**
	 * Writes the specified byte to this byte array output stream. 
	 *
	 * @param   b   the byte to be written.
	 */
	public void write(int b) throws IOException {
		int newcount = count + 1;
		if (newcount > buf.length) {
			byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
		    System.arraycopy(buf, 0, newbuf, 0, count);
		    buf = newbuf;
		}
		buf[count] = (byte)b;
		count = newcount;
	}


	/**
	 * Writes <code>len</code> bytes from the specified byte array 
	 * starting at offset <code>off</code> to this byte array output stream. 
	 *
	 * @param   b     the data.
	 * @param   off   the start offset in the data.
	 * @param   len   the number of bytes to write.
	 */
	public void write(byte b[], int off, int len) throws IOException {
		if ((off < 0) || (off > b.length) || (len < 0) ||
		    ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
		    return;
		}
		int newcount = count + len;
		if (newcount > buf.length) {
			byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
		    System.arraycopy(buf, 0, newbuf, 0, count);
		    buf = newbuf;
		}
		System.arraycopy(b, off, buf, count, len);
		count = newcount;
	}

	/**
	 * Resets the <code>count</code> field of this byte array output 
	 * stream to zero, so that all curretly accumulated output in the 
	 * output stream is discarded. The output stream can be used again,
	 * reusing the already allocated buffer space. 
	 */
	public void reset() {
		count = 0;
	}

	/**
	 * Creates a newly allocated byte array. Its size is the current 
	 * size of this output stream and the valid contents of the buffer 
	 * have been copied into it. 
	 *
	 * @return  the current contents of this output stream, as a byte array.
	 * @see     #size()
	 */
	public byte toByteArray()[] {
		byte newbuf[] = new byte[count];
		System.arraycopy(buf, 0, newbuf, 0, count);
		return newbuf;
	}

	/**
	 * Returns the current size of the buffer.
	 *
	 * @return  the value of the <code>count</code> field, which is the number
	 *          of valid bytes in this output stream.
	 */
	public int size() {
	    return count;
	}


	/**
	 * Closing a <tt>ByteOutputStream</tt> has no effect. The methods in
	 * this class can be called after the stream has been closed.
	 */
	public synchronized void close() throws IOException {
	}

	/**
	 * Returns directly reference to internal buffer. Unlike {@link #toByteArray()}
	 * it does not create a new array.
	 */
	byte[] getBuf() {
		return buf;
	}
}
