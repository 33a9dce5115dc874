package com.valrirex.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements an input stream on a byte array.
 * Similar to <tt>java.io.ByteArrayInputStream</tt>, but not synchronized,
 * allows reading a subarray of the original byte array.
 */
public final class ByteInputStream extends InputStream {

	private byte[] buf;
	private int pos;
	private int size;
	private int mark;

	/**
	 * Creates a new stream for reading all bytes of <code>buf</code>.
	 */
	public ByteInputStream(byte[] buf) {
		this.buf = buf;
		this.pos = 0;
		this.size = buf.length;
		this.mark = 0;
	}

	/**
	 * Creates a new stream for reading <code>size</code> bytes 
	 * from <code>buf</code> starting at <code>offset</code>.
	 */
	public ByteInputStream(byte[] buf, int offset, int size) {
		init(buf, offset, size);
	}

	public void init(byte[] buf, int offset, int size) {
		this.buf = buf;
		this.pos = offset;
		this.size = Math.min(offset + size, buf.length);
		this.mark = offset;
	}

	public int read() {
		return
			(pos < size) ?
			(buf[pos++] & 0xff) :
			-1;
	}

	public int read(byte[] b, int off, int len) {
		if (pos >= size)
			return -1;

		if (pos + len > size)
			len = size - pos;

		if (len <= 0)
			return 0;

		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	public long skip(long n) {
		if (pos + n > size)
			n = size - pos;

		if (n < 0)
			return 0;

		pos += n;
		return n;
	}

	public int available() {
		return size - pos;
	}

	public boolean markSupported() { return true; }

	public void mark(int readLimit) {
		mark = pos;
	}

	public void reset() {
		pos = mark;
	}

	public void close() throws IOException {
	}
}
