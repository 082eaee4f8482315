package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Date;

/**
 * Record holding RC4 encryption parameters.
 */
class EncryptedRecord extends BiffRecord {
	private short versionMajor;
	private short versionMinor;
	private short flags;
	private byte[] salt;
	private byte[] encryptedVerifier;
	private byte[] verifierHash;

	public EncryptedRecord(short type, int size, long position) {
		super(type, size, position);
		initDefaults();
	}

	/**
	 * 6 + 48 = 54 (0x36), the exact length DecryptingInputStream requires for FILEPASS.
	 */
	protected int defaultLength() {
		// three shorts and three 16-byte arrays
		return 0x6 + 48;
	}

	/**
	 * The field order must match readFields.
	 */
	protected void writeData() {
		super.buffer.writeShort(versionMajor);
		super.buffer.writeShort(versionMinor);
		super.buffer.writeShort(flags);
		super.buffer.writeBytesRange(salt, 0, 16);
		super.buffer.writeBytesRange(encryptedVerifier, 0, 16);
		super.buffer.writeBytesRange(verifierHash, 0, 16);
	}

	protected void readData() {
		versionMajor = super.buffer.readShort();
		versionMinor = super.buffer.readShort();
		flags = super.buffer.readShort();
		super.buffer.readBytes(salt, 0, 16);
		super.buffer.readBytes(encryptedVerifier, 0, 16);
		super.buffer.readBytes(verifierHash, 0, 16);
	}

	/***
	 * Builds an encryption record with the given salt, a new verifier
	 * and its hash, both encrypted with the given key.
	 */
	public EncryptedRecord(RecordHeader info, Rc4State rc4State, byte[] encryptedVerifier) {
		// The parameter named encryptedVerifier supplies the salt. This record's own verifier is
		// generated below.
		super(info.getRecordType(), info.getLength(), info.getStreamPosition());
		initDefaults();
		Md5Digest digest1 = new Md5Digest();
		Md5Digest digest2 = new Md5Digest();
		// Only the first 16 bytes are filled. The remaining 48 stay zero, but all 64 bytes are
		// digested.
		byte[] salt = new byte[64];
		byte[] block = new byte[64];
		int blockIndex;

		// Store the given bytes as the salt.
		for (blockIndex = 0; blockIndex < 16; blockIndex++) {
			this.salt[blockIndex] = encryptedVerifier[blockIndex];
		}

		// Fixed bytes when the salt starts with AB CD EF, time-derived bytes otherwise.
		if (encryptedVerifier[0] == (byte) 0xab &&
				encryptedVerifier[1] == (byte) 0xcd &&
				encryptedVerifier[2] == (byte) 0xef) {
			for (blockIndex = 0; blockIndex < 16; blockIndex++) {
				salt[blockIndex] = (byte) blockIndex;
			}
		} else {
			long ticks = (new Date()).getTime();
			for (blockIndex = 0; blockIndex < 16; blockIndex++) {
				// Only 8 bytes of the time are used, so bytes 8 to 15 repeat bytes 0 to 7. For
				// example, index 9 uses a shift of 8.
				salt[blockIndex] = (byte) ((ticks >> ((blockIndex % 8) * 8)) & 0xff);
			}
		}

		// The digest of these bytes becomes the verifier.
		digest1.update(salt, salt.length);
		byte[] blockKey = digest1.getStateBytes();
		for (blockIndex = 0; blockIndex < 16; blockIndex++) {
			// The plain verifier is kept in block so its hash can be taken after the verifier is
			// encrypted in place.
			block[blockIndex] = blockKey[blockIndex];
			this.encryptedVerifier[blockIndex] = blockKey[blockIndex];
		}

		Rc4Encryptor.crypt(this.encryptedVerifier, 0, 16, rc4State);

		// Starts at 17 because block[16] is set just below, and bytes 0 to 15 hold the verifier.
		for (blockIndex = 17; blockIndex < 64; blockIndex++) {
			block[blockIndex] = (byte) 0;
		}

		block[16] = (byte) 0x80;
		block[56] = (byte) 0x80;

		digest2.update(block, block.length);
		byte[] digestValue = digest2.getStateBytes();
		for (blockIndex = 0; blockIndex < 16; blockIndex++) {
			this.verifierHash[blockIndex] = digestValue[blockIndex];
		}

		// Uses the same rc4State after the verifier, so the verifier must be encrypted first to
		// keep the keystream order.
		Rc4Encryptor.crypt(this.verifierHash, 0, 16, rc4State);
	}

	/**
	 * Version 1.1 with flags 1 is the only combination DecryptingInputStream accepts.
	 */
	private void initDefaults() {
		// Default values.
		versionMajor = (short) 0x0001;
		versionMinor = (short) 0x0001;
		flags = (short) 0x0001;
		salt = new byte[16];
		encryptedVerifier = new byte[16];
		verifierHash = new byte[16];
	}

	/**
	 * Gets the versionMajor field.
	 */
	public short getVersionMajor() { return versionMajor; }

	/**
	 * Gets the versionMinor field.
	 */
	public short getVersionMinor() { return versionMinor; }

	/**
	 * Gets the flags field.
	 */
	public short getFlags() { return flags; }

	/**
	 * Returns the record's own arrays, so changes to them change the record.
	 */
	public byte[] getSalt() { return salt; }

	public byte[] getEncryptedVerifier() { return encryptedVerifier; }

	public byte[] getVerifierHash() { return verifierHash; }

	/**
	 * Take data from the buffer and sets the value
	 * of this object to that of the data provided.
	 * @param buffer the buffer to read data from.
	 * @exception IOException if the data cannot be read.
	 */
	public void processBytes(final byte buffer[]) throws IOException { super.read(buffer); }

	/**
	 * Take data from the buffer and sets the value
	 * of this object to that of the data provided.
	 * @param buffer the buffer to read data from.
	 * @param pos offset of first byte to read from
	 * @param size number of bytes to read
	 * @exception IOException if the data cannot be read.
	 */
	public void processRange(final byte buffer[], final int pos, final int size) throws IOException {
		// DecryptingInputStream passes the range including the 4-byte record header.
		super.read(buffer, pos, size);
	}

}
