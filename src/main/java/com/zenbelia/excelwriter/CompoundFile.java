package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A compound document file seen as packages: the root storage of a file that was read, or the
 * root of one being written, which commit puts out.
 *
 * @see ResourceStreams
 */
interface CompoundFile {
	PackageBase getRootStorage() throws IOException;

	OutputPackage getOutputRoot() throws IOException;

	/**
	 * Puts out the file built under getOutputRoot.
	 */
	void commit() throws IOException;
}
