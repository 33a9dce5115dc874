package com.valrirex.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts bytes read  from a given {@link InputStream}.
 *
 * <p>
 * The input stream only counts the number of bytes actually read/skipped/moved-back,
 * it doesn't count ahead.
 *
 * <p>
 * The byte count is remembered when you invoke 
 * {@link #mark(int)}, and the counter is restored once you 
 * {@link #reset()} the stream.
 */
public class CountingInputStream extends FilterInputStream {

	private long	count = 0;
	private long	markCount;

	public CountingInputStream(InputStream in) {
		super(in);
	}

	public synchronized long getCount() {
		return count;
	}

	public synchronized void setCount(long count) {
		this.count = count;
	}

	public int read() throws IOException {
		int ch = in.read();
		if(ch!=-1) {
			synchronized(this) {
				count++;
			}
		}
		return ch;
	}

	public int read(byte[] b) throws IOException {
		return read(b,0,b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int r = in.read(b, off, len);
		if(r!=-1) {
			synchronized(this) {
				count += r;
			}
		}
		return r;
	}

	public long skip(long n) throws IOException {
		long skipped = in.skip(n);
		synchronized(this) {
			count += skipped;
		}
		return skipped;
	}

	public void mark(int readLimit) {
		in.mark(readLimit);
		synchronized(this) {
			markCount = count;
		}
	}

	public void reset() throws IOException {
		in.reset();
		synchronized(this) {
			count = markCount;
		}
	}
}
