package com.valrirex.io;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamConstants;

/**
 * Java stream unmarshaler.
 * 
 */
public final class Unmarshaller implements ObjectStreamConstants {

	/**
	 * Input stream to unmarshaling array.
	 */
	private ByteInputStream bstream;
	/**
	 * Object input stream used for unmarshaling.
	 */
	private ObjectInputStream ostream;

	/*
	 * Constructs new unmarshaller.
	 */
	public Unmarshaller() {
		try {
			this.bstream = new ByteInputStream(Marshaller.STREAM_HEADER);
			this.ostream = new ObjectInputStream(this.bstream);
		} catch (IOException e) {
			//: can't be thrown
			throw new RuntimeException(
				"internal error: I/O error while using internal byte array: " + e.getMessage()
			);
		}
	}

	/**
	 * Unmarshals provided object and returns the result.
	 */
	public Object unmarshal(byte[] array) throws IOException {
		return unmarshal(array, array.length);
	}

	/**
	 * Unmarshals provided object and returns the result.
	 */
	Object unmarshal(byte[] array, int len) throws IOException {
		//: the object stream has already read its header, so the last header
		//: byte is temporarily replaced by a reset marker (TC_RESET) and reading starts there
		byte lastHeaderByte = array[3];
		array[3] = TC_RESET;
		try {
			this.bstream.init(array, 3, len - 3);

			return this.ostream.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("bytes contained invalid class: " + e.getMessage());
		} finally {
			array[3] = lastHeaderByte;
		}
	}
}
