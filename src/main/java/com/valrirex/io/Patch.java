package com.valrirex.io;

/**
 * One patch of a {@link PatchedInputStream}: at the given position
 * (zero-based, in the underlying stream) the given bytes are read
 * in place of the given count of removed bytes.
 */
public class Patch {

	private int pos;
	private byte[] bytes;
	private int removed;

	public Patch(int pos, byte[] bytes, int removed) {
		this.pos = pos;
		this.bytes = bytes;
		this.removed = removed;
	}

	public int getPos() {
		return this.pos;
	}

	public byte[] getBytes() {
		return this.bytes;
	}

	public int getRemoved() {
		return this.removed;
	}

	public String toString() {
		return "Patch[pos=" + this.pos + ", bytes=" + this.bytes.length + ", removed=" + this.removed + "]";
	}
}
