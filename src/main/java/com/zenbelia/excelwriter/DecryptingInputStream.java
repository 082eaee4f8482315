/*
 * Turns the Workbook stream of a BIFF8 compound file back into plain records, and rebuilds the
 * file around it. setSource points the instance at a stream and resets its position state. The
 * read methods serve bytes from an internal buffer that fillBuffer refills with whole records.
 * fillBuffer parses each 4-byte header, checks the password at the FILEPASS record and then
 * decrypts later record bodies, tracking streamOffset and blockIndex so the RC4 key follows the
 * position in the original stream. decryptWorkbook runs one fillBuffer to probe for encryption,
 * then writes a new in-memory compound file whose Workbook and _SX_DB_CUR streams are read through
 * this instance.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;

/***
 * Input stream that decrypts an RC4-encrypted BIFF8 Workbook stream.
 */
class DecryptingInputStream extends InputStream {
	/**
	 * Stream that records are read from; setSource replaces it.
	 */
	private InputStream source;
	private String password;
	/**
	 * bufferPos and bufferEnd bound the unread decoded bytes; when they are equal, the next read
	 * calls fillBuffer.
	 */
	private int bufferPos = 0;
	private int bufferEnd = 0;
	/**
	 * Offset of a record header that did not fit in the last fill; the next fill copies it to the
	 * front of the buffer.
	 */
	private int savedBufferEnd = 0;
	/**
	 * Holds whole records, each a header followed by its body, packed back to back.
	 */
	private byte buffer[] = new byte[8228];
	private boolean overflow = false;
	private Rc4State rc4State;
	private Md5Digest digest;
	/**
	 * Position in the original stream, counting the FILEPASS record and unencrypted records, so
	 * key updates match the encrypted layout.
	 */
	private int streamOffset = 0;
	/**
	 * -1 means no block key has been reached yet.
	 */
	private int blockIndex = -1;
	/**
	 * Starts at -1, so the first record counts as 0 and the second as 1, the record tested for
	 * FILEPASS.
	 */
	private int recordCount = -1;
	private boolean decrypting = false;
	private boolean passThrough = false;
	private boolean defaultPassword = false;

	public DecryptingInputStream(final String password) {
		this.password = password;
	}

	/**
	 * Clears offset, block and overflow state so one instance can read several streams in turn,
	 * and returns this so it can be handed on as the stream. recordCount, decrypting and
	 * passThrough are left as they are.
	 */
	public InputStream setSource(final InputStream source) {
		streamOffset = 0;
		blockIndex = -1;
		overflow = false;
		this.source = source;
		return this;
	}

	public int read() throws IOException {
		if (passThrough)
			return source.read();

		if (bufferPos == bufferEnd)
			if (fillBuffer() == -1)
				return -1;
		return buffer[bufferPos++] & 0xff;
	}

	public int read(final byte buffer[]) throws IOException {
		if (buffer == null)
			throw new NullPointerException();
		return read(buffer, 0, buffer.length);
	}

	/**
	 * Copies at most what is left in the buffer and refills at most once, so it may return fewer
	 * bytes than asked. For example, asking for 100 bytes with 30 buffered returns 30.
	 */
	public int read(final byte buffer[], final int offset, final int length) throws IOException {
		int retValue = 0;
		if (buffer == null)
			throw new NullPointerException();
		if (offset < 0 || offset > buffer.length ||
				(length < 0) || (offset + length > buffer.length) || ((offset + length) < 0))
			throw new IndexOutOfBoundsException();
		if (length == 0)
			return 0;

		if (passThrough)
			return source.read(buffer, offset, length);

		if (bufferPos == bufferEnd)
			if (fillBuffer() == -1)
				return -1;

		retValue = Math.min(length, bufferEnd - bufferPos);
		System.arraycopy(this.buffer, bufferPos, buffer, offset, retValue);
		bufferPos += retValue;

		return retValue;
	}

	/**
	 * Counts only the source, not bytes already buffered.
	 */
	public int available() throws IOException { return source.available(); }

	public void close() throws IOException { source.close(); }

	public boolean markSupported() { return false; }

	public void markNotSupported() throws IOException { throw new IOException("mark is not implemented."); }

	public void reset() throws IOException { source.reset(); }

	/**
	 * Resets the buffer, then appends records until no header fits, the source ends or a body
	 * overflows. Returns the buffered length, or -1 when nothing was added.
	 */
	private int fillBuffer() throws IOException {
		int bytesRead = 0;
		int size = 0;
		bufferPos = 0;
		bufferEnd = 0;

		do {
			int idx = bufferEnd;
			final RawRecord rec = new RawRecord();

			// If we overflowed, we already have the new buffer data loaded.
			if (!overflow) {
				// Stops when fewer than 4 bytes of room remain or the source is exhausted.
				if (buffer.length - idx < 4 || source.read(buffer, idx, 4) == -1)
					break;
			} else {
				// Move the overflow data into position.
				for (int i = 0; i < 4; i++)
					buffer[i] = buffer[savedBufferEnd + i];
			}

			// Type and length are little-endian 16-bit values.
			rec.type = (short) (((buffer[idx + 0] & 0xff) << 0) | ((buffer[idx + 1] << 8) & 0xff00));
			rec.length = ((buffer[idx + 2] & 0xff)) | ((buffer[idx + 3] << 8) & 0xff00);

			bytesRead = 0;
			if (rec.length > 0) {
				// prevent buffer overrun
				size = buffer.length - bufferEnd - 4;
				// The body does not fit, so its header stays past bufferEnd and the next fill
				// begins with it.
				if (rec.length > size) {
					overflow = true;
					break;
				}

				// At most two reads are tried before a short record is reported.
				bytesRead = source.read(buffer, idx + 4, rec.length);
				if (bytesRead < rec.length)
					bytesRead += source.read(buffer, idx + bytesRead + 4, rec.length - bytesRead);
			}

			overflow = false;
			recordCount++;
			if (bytesRead != rec.length)
				throw new IOException("Unable to read record fully.");
			bufferEnd += 4 + rec.length;

			// If the second record isn't FILEPASS the stream is not encrypted.
			if (recordCount == 1 && rec.type != (short) 0x002f) {
				passThrough = true;
				break;
			}

			// We are at the FILEPASS record, do decryption setup
			if (rec.type == (short) 0x002f) {
				String cryptoPassword;
				final int transformCount = 2;

				// Only a 54-byte body is accepted, so the FILEPASS record is 58 bytes with its
				// header. That is the amount later offsets are moved back.
				if (rec.length != 0x36) {
					throw new IOException("Unable to decrypt spreadsheet: unsupported encryption type.");
				}
				EncryptedRecord encryptedRecord = new EncryptedRecord((short) 0x2f, 0x36, 0L);
				encryptedRecord.processRange(buffer, idx, rec.length + 4);
				if (encryptedRecord.getVersionMajor() != 0x1 ||
						encryptedRecord.getVersionMinor() != 0x1 ||
						encryptedRecord.getFlags() != 0x1) {
					throw new IOException("Unable to decrypt spreadsheet: unsupported encryption type.");
				}

				// Try the supplied password first, then the default one.
				for (int t = 0; t < transformCount; t++) {
					cryptoPassword = null;
					if (password == null || (password != null && password.length() == 0)) {
						cryptoPassword = "VelvetSweatshop";
						defaultPassword = true;
					} else
						cryptoPassword = password;
					digest = new Md5Digest();
					rc4State = Rc4Encryptor.deriveKeyFromPassword(cryptoPassword, encryptedRecord.getSalt(), digest);
					if (!Rc4Encryptor.verifyPassword(
							rc4State,
							encryptedRecord.getEncryptedVerifier(),
							encryptedRecord.getVerifierHash())) {
						if (t == 0) {
							// Clear stored password.
							password = null;
						} else {
							throw new IOException("Unable to decrypt spreadsheet: The supplied password is incorrect.");
						}
					} else {
						break;
					}
				}

				// Drop the FILEPASS record from the output.
				bufferEnd -= 4 + rec.length;

				this.decrypting = true;
				blockIndex = -1;
				// Moves past FILEPASS and brings the key state up to that position from offset 0.
				streamOffset += 4 + rec.length;
				blockIndex = Rc4Encryptor.seekAndCrypt(
						blockIndex, 0, streamOffset, rc4State, digest);
			} else {
				// Decrypt this record
				if (decrypting) {
					byte[] dateBytes = null;
					// The first 4 body bytes of BOUNDSHEET are read before decryption and stored
					// adjusted, then written back afterwards. For example, 1000 becomes 942.
					if (rec.type == (short) 0x0085) {
						// Keep the unencrypted BOUNDSHEET stream position, moved back by 58 bytes.
						dateBytes = new byte[4];
						long date = ((buffer[idx + 3 + 4] << 24) & (~0xffffff)) |
								((buffer[idx + 2 + 4] << 16) & 0xff0000) |
								((buffer[idx + 1 + 4] << 8) & 0xff00) |
								((buffer[idx + 0 + 4] << 0) & 0xff);
						date = date - 58;
						for (int i = 3; i >= 0; i--) {
							dateBytes[i] = (byte) ((date >> (i * 8)) & 0xff);
						}
					}

					// The key state is still moved over these records so the offsets of later
					// records stay aligned.
					if (rec.type == (short) 0x0809 ||
							rec.type == (short) 0x00e1) {
						// BOF and INTERFACEHDR records are never encrypted
						// but must be skipped in the seek stream.
						blockIndex = Rc4Encryptor.seekAndCrypt(
								blockIndex, streamOffset, 4 + rec.length, rc4State, digest);
						streamOffset += 4 + rec.length;
					} else {
						// Otherwise, we decrypt this record

						// seek to and skip record header
						blockIndex = Rc4Encryptor.seekAndCrypt(
								blockIndex, streamOffset, 4, rc4State, digest);
						streamOffset += 4;
						int bytesLeftOfRecord = rec.length;
						int dataOffset = idx + 4;

						// Decrypt the record body, re-keying at every block boundary.
						while (blockIndex != (streamOffset + bytesLeftOfRecord) / Rc4Encryptor.blockSize) {
							final int bytesToEncrypt =
									Rc4Encryptor.blockSize - (streamOffset % Rc4Encryptor.blockSize);
							Rc4Encryptor.crypt(buffer, dataOffset, bytesToEncrypt, rc4State);

							dataOffset += bytesToEncrypt;
							streamOffset += bytesToEncrypt;
							bytesLeftOfRecord -= bytesToEncrypt;
							blockIndex++;
							Rc4Encryptor.updateKey(blockIndex, rc4State, digest);
						}

						// Decrypt what remains of the record in the current block.
						Rc4Encryptor.crypt(buffer, dataOffset, bytesLeftOfRecord, rc4State);
						streamOffset += bytesLeftOfRecord;

						if (rec.type == (short) 0x020b) {
							// INDEX record: move each stream offset back by 58 bytes.
							for (int n = 16; n < rec.length; n += 4) {
								long date = ((buffer[idx + n + 3 + 4] << 24) & (~0xffffff)) |
										((buffer[idx + n + 2 + 4] << 16) & 0xff0000) |
										((buffer[idx + n + 1 + 4] << 8) & 0xff00) |
										((buffer[idx + n + 0 + 4] << 0) & 0xff);
								date = date - 58;
								for (int i = 3; i >= 0; i--) {
									buffer[idx + n + i + 4] = (byte) ((date >> (i * 8))
											& 0xff);
								}
							}
						}

						if (null != dateBytes) {
							for (int n = 0; n < 4; n++) {
								buffer[idx + n + 4] = dateBytes[n];
							}
						}
					}
				} else {
					// Records before FILEPASS are left unchanged; only the offset is moved on.
					streamOffset += rec.length + 4;
				}
			}
		} while (bufferEnd + 4 < buffer.length);

		// Kept so an overflowing header can be found on the next fill.
		savedBufferEnd = bufferEnd;

		return bufferEnd == 0 ? -1 : bufferEnd;
	}

	public PackageBase decryptWorkbook(final PackageBase packageBase) throws IOException, TraceableError {
		final PackageBase encrypted = packageBase;
		final NamedInputSource is;
		PackageBase decrypted = packageBase;

		// Make sure there's a Workbook in there at all.
		try {
			is = encrypted.getStream("Workbook");
		} catch (final IOException e) {
			// A file without a Workbook stream is returned unchanged.
			return packageBase;
		}

		// We might not actually need to decrypt this workbook.
		setSource(is.getStream());
		// The probe fills the buffer, so the decoded records it read are served first when this
		// instance is later read as the Workbook.
		fillBuffer();
		if (this.passThrough)
			return packageBase;

		// Decrypt it.
		final TemporaryStream tmpStream = new TemporaryStream(512);
		final CompoundFile cfOut = ResourceStreams.wrapOutput(tmpStream);
		final OutputPackage cfOutPackage = cfOut.getOutputRoot();

		// Copy everything except the workbook and the _SX_DB_CUR storage.
		encrypted.copyTo(new String[]{"Workbook", "_SX_DB_CUR"}, cfOutPackage);
		cfOutPackage.addStream("Workbook", this);

		// Decrypt each stream of the _SX_DB_CUR storage.
		PackageBase database = null;
		try {
			database = encrypted.getStorage("_SX_DB_CUR");
		} catch (IOException ioe) {
		}
		if (database != null) {
			final OutputPackage crypto = cfOutPackage.openFolder("_SX_DB_CUR");
			final SourceProvider entries = database.getEntries();
			while (entries.isReady()) {
				final PackageEntry de = entries.getSource();
				if (de.isStream()) {
					final String name = de.getName();
					// Each stream reuses this same instance, with its position reset by setSource.
					crypto.addStream(name, this.setSource(database.getStream(name).getStream()));
				}
			}
		}

		cfOut.commit();

		// The committed bytes are read back as the root storage that is returned.
		final byte[] output = tmpStream.getBuffer();
		int outputLength = tmpStream.size();

		final MarkableByteArrayInputStream decryptedStream =
				new MarkableByteArrayInputStream(output, 0, outputLength);
		final CompoundFile decrypt = ResourceStreams.wrapInput(decryptedStream);
		decrypted = decrypt.getRootStorage();

		return decrypted;
	}

	/**
	 * True once the default password was tried because no password was supplied or the supplied
	 * one failed.
	 */
	public boolean isDefaultPassword() {
		return this.defaultPassword;
	}

	/***
	 * Type and length of a BIFF8 record header.
	 */
	private class RawRecord {
		short type;
		int length;
	}
}
