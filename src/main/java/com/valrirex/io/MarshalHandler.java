package com.valrirex.io;

import java.io.IOException;

/**
 * Java stream marshaling class that supports one-way
 * and reversable marshaling.
 */
public class MarshalHandler {

	/**
	 * The object marshaler.
	 */
	private Marshaller marshaller;

	/**
	 * The object unmarshaler.
	 */
	private Unmarshaller unmarshaller;

	/*
	 * Constructs new handler.
	 */
	public MarshalHandler() {
		this.marshaller = new Marshaller();
		this.unmarshaller = new Unmarshaller();
	}

	/*
	 * Constructs new handler with given initial
	 * buffer size for marshalling.
	 */
	public MarshalHandler(int initialSize) {
		this.marshaller = new Marshaller(initialSize);
		this.unmarshaller = new Unmarshaller();
	}

	/**
	 * Marshals the object and returns the result.
	 */
	public byte[] marshal(Object obj) throws IOException {
		return this.marshaller.marshal(obj);
	}

	/**
	 * Unmarshals provided array and returns the object.
	 */
	public Object unmarshal(byte[] array) throws IOException {
		return this.unmarshaller.unmarshal(array);
	}

	/**
	 * Copies the object by marshaling and unmarshaling it.
	 */
	public Object copy(Object obj) throws IOException {
		return this.marshaller.copy(obj, this.unmarshaller);
	}
}
