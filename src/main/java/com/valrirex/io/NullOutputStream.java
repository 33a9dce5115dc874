/*
 * Discards all written data, but once close has been called every write and flush throws
 * IOException.
 */
package com.valrirex.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that just throws away data but checks open/closed state.
 */
public class NullOutputStream extends OutputStream {

	/**
	 * Starts open; only close clears it, and nothing sets it back.
	 */
	private boolean open = true;

	public void write(int b) throws IOException {
		if (!this.open) throw new IOException("stream closed");
	}

	public void write(byte[] b) throws IOException {
		if (!this.open) throw new IOException("stream closed");
	}

	public void write(byte[] b, int off, int len) throws IOException {
		if (!this.open) throw new IOException("stream closed");
	}

	public void flush() throws IOException {
		if (!this.open) throw new IOException("stream closed");
	}

	public void close() throws IOException {
		this.open = false;
	}
}
