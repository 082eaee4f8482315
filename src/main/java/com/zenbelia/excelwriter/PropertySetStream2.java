/*
 * Reads and writes one property set stream, either summary or document summary as chosen by
 * setType. Parsing is deferred until the first getSection call runs load. load parses the header
 * and section entries, or builds empty sections when the stream is absent. write copies the
 * untouched original, or for a loaded set serializes the header, section headers and property data
 * into a new stream.
 */
package com.zenbelia.excelwriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The property set stream.
 */
class PropertySetStream2 {

	private static final String SUMMARY_STREAM_NAME = "\005SummaryInformation";

	private static final String DOCUMENT_SUMMARY_STREAM_NAME = "\005DocumentSummaryInformation";

	private static final String STREAM_NAMES[] = {SUMMARY_STREAM_NAME,
			DOCUMENT_SUMMARY_STREAM_NAME};

	private static final byte ZERO_CLSID_SUMMARY[] = new byte[16];
	private static final byte ZERO_CLSID_DOCUMENT[] = new byte[16];

	public static final int SUMMARY_SET_INDEX = 0;
	public static final int DOCUMENT_SET_INDEX = 1;

	public static final int SECTION_ZERO = 0;
	public static final int SECTION_ONE = 1;
	public static final int SECTION_TWO = 2;

	/**
	 * Sections in stream order; getSection returns them by index.
	 */
	private ArrayList sections = new ArrayList();

	private PackageBase storage;

	/**
	 * Set by load on success; while it is false, write copies the original stream as it is.
	 */
	private boolean loaded = false;

	private byte[] byteOrder = new byte[]{(byte)0xFE, (byte)0xFF};

	private long osType = 0;

	private long formatVersion = 0x00020105;

	private ContentItem classId;

	/**
	 * Must be SUMMARY_SET_INDEX or DOCUMENT_SET_INDEX; any other value makes load throw.
	 */
	private int setType;

	static {
		for (int idx = 0; idx < 16; ++idx) {
			ZERO_CLSID_SUMMARY[idx] = 0;
			ZERO_CLSID_DOCUMENT[idx] = 0;
		}

	}

	public PropertySetStream2(PackageBase storage, int setType) {
		this.storage = storage;
		this.setType = setType;
	}

	public void load() {
		NamedInputSource inputSource;

		try {
			try {
				if (setType == SUMMARY_SET_INDEX) {
					inputSource =
							storage.getStream(SUMMARY_STREAM_NAME);
				} else {
					if (setType == DOCUMENT_SET_INDEX) {

						inputSource =
								storage
										.getStream(DOCUMENT_SUMMARY_STREAM_NAME);
					} else {
						throw new ExcelWriterException(
								"Internal error: Invalid property set type");
					}
				}
			} catch (FileNotFoundException ex) {

				// A missing stream is not an error: the set starts with empty sections, one for
				// the summary stream and two for the document summary stream, and counts as
				// loaded.
				if (setType == SUMMARY_SET_INDEX) {
					classId = new ContentItem(ZERO_CLSID_SUMMARY,
							0);
					addSection(SECTION_ZERO);
				} else {
					if (setType == DOCUMENT_SET_INDEX) {
						classId = new ContentItem(ZERO_CLSID_DOCUMENT,
								0);
						addSection(SECTION_ONE);
						addSection(SECTION_TWO);
					} else {
						throw new ExcelWriterException(
								"Internal error: Invalid property set type");
					}
				}
				loaded = true;
				return;
			}
			InputStream input = inputSource.getStream();
			byte bytes[] = new byte[input.available()];
			input.read(bytes);

			// The fixed header takes 28 bytes: 2 byte order, 2 OS type, 4 format version, 16 class
			// id and 4 section count.
			if (bytes.length < 28) {
				throw new ExcelWriterException("Invalid property set stream");
			}

			int offset = 0;
			// The byte-order field is skipped; write always emits the byteOrder field instead.
			offset += 2;

			osType = ByteUtil.readUnsignedShort(bytes, offset);
			offset += 2;

			formatVersion = ByteUtil.readUnsignedInt(bytes, offset);
			offset += 4;

			classId = new ContentItem(bytes, offset);
			offset += 16;

			long numberOfSections = ByteUtil.readUnsignedInt(bytes, offset);
			offset += 4;

			// Each section entry takes 20 bytes. A 68-byte stream leaves 40 bytes after the
			// header, so it allows at most 2 sections.
			if (numberOfSections > (bytes.length - offset) / 20) {
				throw new ExcelWriterException("Invalid property set stream");
			}

			for (int secIdx = 0; secIdx < numberOfSections; secIdx++) {
				sections.add(new PropertySetStream(bytes, offset));
				offset += 20;
			}

		} catch (IOException ex) {
			// Only the message survives the rewrap, and loaded stays false.
			throw new ExcelWriterException(ex.getMessage());
		}
		loaded = true;
	}

	private PropertySetStream addSection(int sType) {
		PropertySetStream newSection = new PropertySetStream(sType);
		sections.add(newSection);
		return newSection;
	}

	public PropertySetStream getSection(int which) {
		if (!loaded) {
			load();
		}
		if (which >= 0 && which < sections.size()) {

			return (PropertySetStream)sections.get(which);
		}

		// A one-section set asked for section 1 gains a new section of type SECTION_TWO; every
		// other out-of-range index throws.
		if (sections.size() == 1 && which == SECTION_ONE) {
			return addSection(SECTION_TWO);
		}
		throw new IllegalArgumentException("The specified index does not exist.");
	}

	public void write(OutputPackage output) throws IOException {
		int streamOffset;

		// A set nobody accessed is written by copying its original bytes rather than reparsing
		// them.
		if (!loaded) {
			copyOriginal(output);
			return;
		}
		streamOffset = 0;

		TemporaryStream stream = new TemporaryStream();

		byte bytes[] = new byte[4];

		stream.write(byteOrder);
		streamOffset += 2;

		ByteUtil.writeUnsignedShort((short)osType, bytes, 0);
		stream.write(bytes, 0, 2);
		streamOffset += 2;

		ByteUtil.writeUnsignedInt(formatVersion, bytes, 0);
		stream.write(bytes);
		streamOffset += 4;

		byte classIdBuffer[] = new byte[16];
		classId.writeTo(classIdBuffer, 0);

		stream.write(classIdBuffer);

		// streamOffset is 24 after the class id, and the section count below brings it to 28.
		streamOffset += classId.getSize();

		if (setType == SUMMARY_SET_INDEX) {
			ByteUtil.writeUnsignedInt(1L, bytes, 0);
			stream.write(bytes);
			streamOffset += 4;

			PropertySetStream firstSet = getSection(SECTION_ZERO);
			// updateOffsets runs before the section offset is set, so the header reflects the
			// current property data.
			firstSet.updateOffsets();
			firstSet.setSectionOffset(streamOffset);
			firstSet.writeHeader(stream);

			firstSet.writePropertyData(stream);

		} else {
			ByteUtil.writeUnsignedInt(2L, bytes, 0);
			stream.write(bytes);
			streamOffset += 4;

			PropertySetStream firstSet = getSection(SECTION_ZERO);
			PropertySetStream secondSet = getSection(SECTION_ONE);

			// Both section offsets are set before any header is written. The second section starts
			// right after the first one's padded size, which updateOffsets has just refreshed.
			firstSet.updateOffsets();
			streamOffset += 20;
			firstSet.setSectionOffset(streamOffset);
			streamOffset += firstSet.getPaddedSize();

			secondSet.updateOffsets();
			secondSet.setSectionOffset(streamOffset);

			firstSet.writeHeader(stream);
			secondSet.writeHeader(stream);
			firstSet.writePropertyData(stream);
			secondSet.writePropertyData(stream);

		}
		// Only the first stream.size() bytes of the buffer become the new stream's content.
		MarkableByteArrayInputStream streamWrapper =
				new MarkableByteArrayInputStream(stream.getBuffer(), 0, stream.size());

		if (setType == SUMMARY_SET_INDEX) {

			output.addStream(SUMMARY_STREAM_NAME, streamWrapper);
		} else {
			output.addStream(DOCUMENT_SUMMARY_STREAM_NAME,
					streamWrapper);
		}

	}

	/**
	 * Reached only for a set that was never loaded; if the source has no such stream, nothing is
	 * written.
	 */
	private void copyOriginal(OutputPackage output) throws IOException {
		try {
			if (setType == SUMMARY_SET_INDEX) {
				output.addStream(SUMMARY_STREAM_NAME,
						storage.getStream(SUMMARY_STREAM_NAME).getStream());
			} else {
				output.addStream(DOCUMENT_SUMMARY_STREAM_NAME,
						storage.getStream(DOCUMENT_SUMMARY_STREAM_NAME)
								.getStream());
			}
		} catch (FileNotFoundException ignored) {
			/* Ignore missing stream */
		}
	}

	/**
	 * Goes through getSection, so it loads the stream first and may add section 1 to a one-section
	 * document set.
	 */
	public void clearSections() {
		if (setType == SUMMARY_SET_INDEX) {
			getSection(SECTION_ZERO).clear();
		} else {
			getSection(SECTION_ZERO).clear();
			getSection(SECTION_ONE).clear();
		}
	}
}
