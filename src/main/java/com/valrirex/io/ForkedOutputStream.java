package com.valrirex.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An output stream distributing data to several substreams using
 * thread-safe semantics.
 *
 * Unlike <tt>java.io.PrintStream</tt> each substream MAY throw an
 * {@link IOException}. This exception will be thrown only after
 * all substreams have been given the message.
 */
public class ForkedOutputStream extends OutputStream {

	private Vector forks = new Vector();
	
	public ForkedOutputStream() {}

	public ForkedOutputStream(OutputStream s) {
		this();
		addFork(s);
	}

	public void addFork(OutputStream s) {
		forks.addElement(s);
	}

	public void removeFork(OutputStream s) {
		forks.removeElement(s);
	}

	public void write(int b) throws IOException {
		IOException exception = null;

		// Exclusive use of the substream list
		synchronized(this.forks) {
			for (Enumeration e=this.forks.elements(); e.hasMoreElements(); ) {
				try {
					((OutputStream)e.nextElement()).write(b);
				} catch (IOException ex) {
					exception = ex;
				}
			}
		}

		if (exception!=null) throw exception;
	}

	public void write(byte[] b) throws IOException {
		write(b,0,b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		IOException exception = null;

		// Exclusive use of the substream list
		synchronized(this.forks) {
			for (Enumeration e=this.forks.elements(); e.hasMoreElements(); ) {
				try {
					((OutputStream)e.nextElement()).write(b,off,len);
				} catch (IOException ex) {
					exception = ex;
				}
			}
		}

		if (exception!=null) throw exception;
	}

	/**
	 * Flushes all substreams.
	 */
	public void flush() throws IOException {
		IOException exception = null;

		// Exclusive use of the substream list
		synchronized(this.forks) {
			for (Enumeration e=this.forks.elements(); e.hasMoreElements(); ) {
				try {
					((OutputStream)e.nextElement()).flush();
				} catch (IOException ex) {
					exception = ex;
				}
			}
		}

		if (exception!=null) throw exception;
	}

	/**
	 * Closes all substreams.
	 */
	public void close() throws IOException {
		IOException exception = null;

		// Exclusive use of the substream list
		synchronized(this.forks) {
			for (Enumeration e=this.forks.elements(); e.hasMoreElements(); ) {
				try {
					((OutputStream)e.nextElement()).close();
				} catch (IOException ex) {
					exception = ex;
				}
			}
		}

		if (exception!=null) throw exception;
	}
}
