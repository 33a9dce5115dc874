package com.valrirex.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * An input stream patched with given content at given positions.
 * The stream takes {@link List} of {@link Patch}
 * instances. Each patch is represented as follows:
 * <ul>
 * <li>position (zero-based)
 * <li>replaced content
 * <li>removed count
 * </ul>
 * The patches must be in ascending order by theire position.
 */
public class PatchedInputStream extends InputStream {

	private InputStream in;
	private Iterator patches;
	private int pos;
	private Patch patch;
	private int patchPos;
	
	public PatchedInputStream(InputStream in, List patches) throws IOException {
		this.in = in;
		this.patches = patches.iterator();
		this.pos = 0;
		
		nextPatch();
	}
	
	private void nextPatch() throws IOException {
		if ( this.patches.hasNext() ) {
			this.patch = (Patch)this.patches.next();
			if (this.patch.getPos() < this.pos) {
				throw new IOException("invalid: pos=" + this.pos + ", patch=" + this.patch);
			} else if (this.pos == this.patch.getPos()) {
				this.patchPos = 0;
			} else {
				//: not in patch
				this.patchPos = -1;
			}
		} else {
			this.patch = null;
			//: not in patch
			this.patchPos = -1;
		}
	}
	
	private void exitPatch() throws IOException {
		int removed = this.patch.getRemoved();
		this.pos += removed;
		
		//: skip removed bytes
		while (removed > 0) {
			int skipped = (int)this.in.skip(removed);
			if (skipped == 0) throw new IOException("tried to read past EOF in underlying stream: current patch: " + this.patch);
			removed -= skipped;
			//: now removed has exactly the number of bytes left to skip
		}
		
		nextPatch();
	}

	private void skipEmptyPatches() throws IOException {
		//: a patch that only removes bytes has no content to read
		while (this.patchPos == 0 && this.patch.getBytes().length == 0) {
			exitPatch();
		}
	}

	public int read() throws IOException {
		//: TODO: consider what happens on EOF
		int ch;
		skipEmptyPatches();

		if (this.patchPos != -1) {
			//: patch in progress

			ch = this.patch.getBytes()[this.patchPos] & 0xff;

			++this.patchPos;
			if (this.patchPos == this.patch.getBytes().length) {
				exitPatch();
			}
		
		} else {
			//: not in patch
			ch = this.in.read();
			++this.pos;
			
			//: test if time to enter patch
			if (this.patch != null && this.pos == this.patch.getPos()) {
				this.patchPos = 0;
			}
		}
		
		return ch;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		//: TODO: consider what happens on EOF
		int count;
		skipEmptyPatches();
		
		if (this.patchPos != -1) {
			//: patch in progress

			count = this.patch.getBytes().length - this.patchPos;
			if (count > len) count = len;
			
			System.arraycopy(this.patch.getBytes(), this.patchPos, b, off, count);
			this.patchPos += count;
			if (this.patchPos == this.patch.getBytes().length) {
				exitPatch();
			}
		
		} else {
			//: not in patch

			//: limit single read length in case next read would be inside patch
			int maxLen = len;
			if (this.patch != null && maxLen > this.patch.getPos() - this.pos) {
				maxLen = this.patch.getPos() - this.pos;
			}
			
			count = this.in.read(b, off, maxLen);
			this.pos += count;
			
			//: test if time to enter patch
			if (this.patch != null && this.pos == this.patch.getPos()) {
				this.patchPos = 0;
			}
		}
		
		return count;
	}
}
