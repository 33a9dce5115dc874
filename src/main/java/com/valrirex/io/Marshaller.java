package com.valrirex.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;

/**
 * Java stream marshaler.
 * This class marshals any Java-serializable object into binary form
 * using default Java serialization.
 */
public final class Marshaller implements ObjectStreamConstants {

	/**
	 * Java serialization stream header.
	 */
	static byte[] STREAM_HEADER = new byte[4];

	static {
		STREAM_HEADER[0] = (byte)( STREAM_MAGIC >>>  8);
		STREAM_HEADER[1] = (byte)( STREAM_MAGIC & 0xFF);
		STREAM_HEADER[2] = (byte)( STREAM_VERSION >>>  8);
		STREAM_HEADER[3] = (byte)( STREAM_VERSION & 0xFF);
	}

	/**
	 * Output stream to marshaling array.
	 */
	private ByteOutputStream bstream;
	/**
	 * Object output stream used for marshaling.
	 */
	private ObjectOutputStream ostream;

	/*
	 * Constructs new marshaller.
	 */
	public Marshaller() {
		this(64);
	}

	/*
	 * Constructs new marshaller with given initial
	 * buffer size.
	 */
	public Marshaller(int initialSize) {
		try {
			this.bstream = new ByteOutputStream(initialSize);
			this.ostream = new ObjectOutputStream(this.bstream);
		} catch (IOException e) {
			//: can't be thrown
			throw new RuntimeException(
				"internal error: I/O error while using internal byte array: " + e.getMessage()
			);
		}

		restartStream();
	}

	/**
	 * Marshals provided object and returns the result.
	 */
	public byte[] marshal(Object obj) throws IOException {
		try {
			this.ostream.writeObject(obj);
			this.ostream.flush();

			//: will not preserve internal buffer (copying)
			return this.bstream.toByteArray();
		} finally {
			restartStream();
		}
	}

	/**
	 * Copies provided object and returns the unmarshaling result.
	 */
	Object copy(Object obj, Unmarshaller unmarshaller) throws IOException {
		try {
			this.ostream.writeObject(obj);
			this.ostream.flush();

			return unmarshaller.unmarshal(bstream.getBuf(), bstream.size());
		} finally {
			restartStream();
		}
	}

	/**
	 * Returns the marshaler self to initial state.
	 */
	private void restartStream() {
		try {
			this.ostream.reset();
			this.ostream.flush();
			this.bstream.reset();
			this.bstream.write(STREAM_HEADER, 0, STREAM_HEADER.length);
		} catch (IOException e) {
			//: can't be thrown
			throw new RuntimeException(
				"internal error: I/O error in internal byte array: " + e.getMessage()
			);
		}
	}
}
