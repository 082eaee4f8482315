package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A compound file read from a stream, or one being built that commit writes to a stream, seen
 * through the package classes.
 */
class StreamAdapter implements CompoundFile {
	private final CompoundFileSystem fs;
	private final OutputStream out;

	StreamAdapter(InputStream in) throws IOException {
		this.fs = new CompoundFileSystem(in);
		// A file read from a stream has no output stream to commit to.
		this.out = null;
	}

	StreamAdapter(OutputStream out) {
		this.fs = new CompoundFileSystem();
		this.out = out;
	}

	/**
	 * Each call wraps the same root in a new node; nothing is cached.
	 */
	public PackageBase getRootStorage() {
		return new GroupRecord(new GroupNode(fs, fs.getRoot()));
	}

	public OutputPackage getOutputRoot() {
		return new GroupNodeEntry(new GroupNode(fs, fs.getRoot()));
	}

	public void commit() throws IOException {
		fs.writeTo(out);
	}
}
