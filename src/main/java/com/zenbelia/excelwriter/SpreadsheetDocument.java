package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one stream either as mini sectors or as 512-byte sectors. Each constructor fills at most
 * one of the two sources and leaves the other empty.
 */
class SpreadsheetDocument implements Storable, Writable, Exportable {
	/** The total size of this document in bytes. */
	private int size;

	/** Mini sector space document information. */
	private MiniSectorSource miniSectors;

	/** Full sector space document information. */
	private SectorSource sectors;

	/** Document information. */
	private DocumentInfo info;

	/**
	 * Create a SpreadsheetDocument from raw sector data.
	 *
	 * @param docName the name of the document
	 * @param data the raw sources holding the document's sectors
	 * @param size the size of the document (in bytes)
	 * @throws IOException if a raw source cannot be read
	 */
	public SpreadsheetDocument(String docName, RawSource[] data, int size) throws IOException {
		this.size = size;
		this.sectors = new SectorSource(data);
		// DocumentInfo is built from this.size, so the size must be assigned before it.
		this.info = new DocumentInfo(docName, this.size);
		this.miniSectors = new MiniSectorSource(new Writable[0]);
		info.register(this);
	}

	/**
	 * Create a SpreadsheetDocument from the given MiniSectors.
	 *
	 * @param docName The name of the document.
	 * @param miniSectors The list of MiniSectors in this document.
	 * @param size The total size of the document in bytes.
	 */
	public SpreadsheetDocument(String docName, MiniSector[] miniSectors, int size) {
		this.size = size;
		try {
			this.sectors = new SectorSource(new RawSource[0]);
		} catch (IOException e) {
			// Cannot happen for an empty array.
		}
		this.info = new DocumentInfo(docName, this.size);
		this.miniSectors = new MiniSectorSource(miniSectors);
		info.register(this);
	}

	/**
	 * Create a SpreadsheetDocument from content sources; they are stored as
	 * mini sectors or as sectors depending on the document size.
	 *
	 * @param docName The name of this spreadsheet document.
	 * @param sourceChain The content sources of this document.
	 * @param size The size of this document in bytes.
	 *
	 * @throws IOException if a source cannot be read
	 */
	public SpreadsheetDocument(final String docName, final ContentSource[] sourceChain, final int size) throws IOException {
		this.size = size;
		this.info = new DocumentInfo(docName, this.size);
		this.info.register(this);

		// When the size is under the mini stream cut-off, the chain becomes mini sectors and the
		// full sector source stays empty.
		if (DocumentInfo.isSmall(this.size)) {
			sectors = new SectorSource(new RawSource[0]);
			this.miniSectors = new MiniSectorSource(sourceChain);
		} else {
			this.sectors = new SectorSource(sourceChain);
			this.miniSectors = new MiniSectorSource(new Writable[0]);
		}
	}

	/**
	 * Create a SpreadsheetDocument by reading sectors from the given stream
	 * until a partial sector is read.
	 *
	 * @param name the name of the document
	 * @param inputStream an inputStream of the original input
	 * @throws IOException if an error occurs reading from the original source.
	 */
	public SpreadsheetDocument(final String name, final InputStream inputStream) throws IOException {
		// Reading stops at the first sector shorter than 512 bytes. A zero-length read is not
		// kept, so 1100 bytes give sectors of 512, 512 and 76 with a size of 1100. A stream that
		// is an exact multiple of 512 bytes ends on a dropped empty sector.
		final List list = new ArrayList();
		int docSize = 0;
		Sector sector;

		do {
			sector = new Sector(inputStream);
			final int sz = sector.getLength();

			if (sz > 0) {
				list.add(sector);
				docSize += sz;
			}

		} while (!sector.isPartial());

		sectors = new SectorSource((Sector[]) list.toArray(new Sector[0]));
		this.size = docSize;
		this.info = new DocumentInfo(name, this.size);
		this.info.register(this);
		// The mini sector choice depends on the size counted above, so info must exist first. The
		// sectors already read are then cut again as mini sectors, and the full sector source is
		// emptied.
		if (this.info.usesMiniSectors()) {
			this.miniSectors = new MiniSectorSource(MiniSector.fromSectors(((Sector[]) list.toArray(new Sector[0])), docSize));
			sectors = new SectorSource(new Sector[0]);
		} else {
			this.miniSectors = new MiniSectorSource(new Writable[0]);
		}
	}

	/***
	 * Create a SpreadsheetDocument whose content is produced by a ContentBuilder.
	 *
	 * @param name The name of this spreadsheet document.
	 * @param size The size of this document in bytes.
	 * @param contentSource The source of data.
	 * @param contentBuilder The builder that writes the content.
	 *
	 * @throws IOException if the document cannot be set up
	 */
	public SpreadsheetDocument(final String name,
	                           final int size,
	                           final ContentWriter contentSource,
	                           final ContentBuilder contentBuilder) throws IOException {
		this.size = size;
		this.info = new DocumentInfo(name, this.size);
		this.info.register(this);

		// Only the chosen source gets the builder, so isPresent stays false for the other one.
		if (this.info.usesMiniSectors()) {
			this.miniSectors = new MiniSectorSource(contentSource, name, size, contentBuilder);
			sectors = new SectorSource(new Object[0]);
		} else {
			this.miniSectors = new MiniSectorSource(new Writable[0]);
			sectors = new SectorSource(contentSource, name, size, contentBuilder);
		}
	}

	/**
	 * Retrieves the records of this SpreadsheetDocument as an array.
	 *
	 * @return The records of this SpreadsheetDocument.
	 */
	public Writable[] getRecords() {
		// Only mini sectors are returned here. A document kept in full sectors yields an empty
		// array.
		return miniSectors.resolve();
	}

	/**
	 * Get the size of the SpreadsheetDocument
	 *
	 * @return The size in bytes.
	 */
	public int getSize() { return this.size; }

	/** Copies the contents of this document, starting at the given offset, into the given array. */
	void readInto(final byte[] dst, final int offset) {
		// Picks the source the same way the constructors did, so it reads from the one that holds
		// the content.
		if (info.usesMiniSectors())
			MiniSector.copyFromSectors(miniSectors.resolve(), dst, offset);
		else
			Sector.copyFromSectors(sectors.resolve(), dst, offset);
	}

	DocumentInfo getDocument() { return info; }

	/**
	 * Writes self to output stream.
	 *
	 * @param os the output stream to write to
	 * @throws IOException if an i/o exception occurs during writing.
	 */
	public void writeTo(final OutputStream os) throws IOException {
		// Only full sector content is written here; mini sector content is never written by this
		// method.
		sectors.writeTo(os);
	}

	/***
	 * Get the number of sectors required to store this document.
	 *
	 * @return The number of sectors.
	 */
	public int getSectorCount() { return sectors.count(); }

	public void setRecordLimit(int recordLimit) {
		info.setStartBlock(recordLimit);
	}

	/**
	 * Holds either fixed sectors or a builder that produces them on demand. A size of -1 marks the
	 * fixed form.
	 */
	private class SectorSource {
		private Sector[] sectors;
		private ContentWriter writer;
		private String name;
		private int size;
		private ContentBuilder builder;

		SectorSource(Object[] sectors) throws IOException {
			this.sectors = new Sector[sectors.length];
			for (int i = 0; i < sectors.length; i++) {
				if (sectors[i] instanceof Sector) {
					this.sectors[i] = (Sector) sectors[i];
				} else {
					// Any element that is not already a Sector must be a RawSource, otherwise the
					// cast throws ClassCastException.
					this.sectors[i] = new Sector((RawSource) sectors[i]);
				}
			}
			this.writer = null;
			this.name = null;
			this.size = -1;
			this.builder = null;
		}

		SectorSource(ContentWriter contentSource,
		             String name,
		             int size,
		             ContentBuilder builder) {
			this.sectors = new Sector[0];
			this.writer = contentSource;
			this.name = name;
			this.size = size;
			this.builder = builder;
		}

		boolean isPresent() {
			return sectors.length > 0 || builder != null;
		}

		/**
		 * With a builder, every call runs the build again and replaces the stored sectors.
		 */
		Sector[] resolve() {
			if (isPresent() && builder != null) {
				final ByteArrayOutputStream os = new ByteArrayOutputStream(size);
				final SectorWriter sw = new SectorWriter(os, size);
				builder.build(new ContentContext(sw, writer, name, size));
				sectors = Sector.fromBytes(os.toByteArray(), size);
			}

			return sectors;
		}

		void writeTo(final OutputStream os) throws IOException {
			if (isPresent())
				if (builder != null) {
					final SectorWriter sw = new SectorWriter(os, size);
					builder.build(new ContentContext(sw, writer, name, size));
					// Padding extends the output to whole sectors so it matches count(). For
					// example, size 1000 gives count 2, padded to 1024 bytes.
					sw.padTo(count() * 512, Sector.getPadByte());
				} else
					for (int sectorIndex = 0; sectorIndex < sectors.length; sectorIndex++)
						sectors[sectorIndex].writeTo(os);
		}

		int count() {
			int count = 0;
			if (isPresent())
				if (builder != null)
					count = (size + 512 - 1) / 512;
				else
					count = sectors.length;
			return count;
		}
	}

	/**
	 * Mini sector counterpart of SectorSource. It has no writeTo or count.
	 */
	private class MiniSectorSource {
		private MiniSector[] miniSectors;
		private ContentWriter writer;
		private String name;
		private int size;
		private ContentBuilder builder;

		MiniSectorSource(Object[] miniSectors) {
			this.miniSectors = new MiniSector[miniSectors.length];
			for (int i = 0; i < miniSectors.length; i++)
				this.miniSectors[i] = (MiniSector) miniSectors[i];
			this.writer = null;
			this.name = null;
			this.size = -1;
			this.builder = null;
		}

		MiniSectorSource(ContentWriter contentSource,
		                 String name,
		                 int size,
		                 ContentBuilder builder) {
			this.miniSectors = new MiniSector[0];
			this.writer = contentSource;
			this.name = name;
			this.size = size;
			this.builder = builder;
		}

		boolean isPresent() {
			return miniSectors.length > 0 || builder != null;
		}

		MiniSector[] resolve() {
			if (isPresent() && builder != null) {
				final ByteArrayOutputStream os = new ByteArrayOutputStream(size);
				final SectorWriter sw = new SectorWriter(os, size);
				builder.build(new ContentContext(sw, writer, name, size));
				miniSectors = MiniSector.fromBytes(os.toByteArray(), size);
			}

			return miniSectors;
		}
	}

	/**
	 * Returns a one-element array holding the encoded content. It holds "<NO DATA>" when neither
	 * source has content, or the IOException message on failure. Full sectors take precedence over
	 * mini sectors.
	 */
	public Object[] getPreview() {
		Object[] preview = new Object[1];
		String previewString;
		try {
			final ByteArrayOutputStream spreadsheetDocument = new ByteArrayOutputStream();
			Writable[] spreadsheetRecords = null;
			if (sectors.isPresent())
				spreadsheetRecords = sectors.resolve();
			else if (miniSectors.isPresent())
				spreadsheetRecords = miniSectors.resolve();
			if (spreadsheetRecords != null) {
				for (int recordIndex = 0; recordIndex < spreadsheetRecords.length; recordIndex++) {
					spreadsheetRecords[recordIndex].writeTo(spreadsheetDocument);
				}
				byte[] docBytes = spreadsheetDocument.toByteArray();
				// Sector content is padded to whole sectors, so the bytes are cut back to the
				// document size. For example, 1000 bytes stored in two sectors write 1024 bytes,
				// trimmed to 1000.
				if (docBytes.length > info.getSize()) {
					byte[] finalBytes = new byte[info.getSize()];
					System.arraycopy(docBytes, 0, finalBytes, 0, finalBytes.length);
					docBytes = finalBytes;
				}
				previewString = RecordStringUtils.dump(docBytes, "");
			} else
				previewString = "<NO DATA>";
		} catch (final IOException err) { previewString = err.getMessage(); }
		preview[0] = previewString;
		return preview;
	}

	/**
	 * A document is a leaf and never has children.
	 */
	public Iterator getChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	public boolean isDocument() {
		return true;
	}

	public String describe() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Document: \"").append(info.getName()).append("\"");
		buffer.append(" size = ").append(getSize());
		return buffer.toString();
	}
}
