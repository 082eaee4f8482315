package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads encrypted record data and returns the records decrypted to the caller. Whole records are
 * read into a buffer and decrypted there, keeping track of the crypt block position.
 *
 */
class PasswordRecordInputStream
    extends InputStream {

    public PasswordRecordInputStream(String password) {
        // A null or empty password falls back to the fixed default, so a workbook opened with no
        // password can still be decrypted.
        if ((password == null) || (password.length() == 0)) {
            password = "VelvetSweatshop";
        }
        this.password = password;
    }

    /**
     * Start reading records from the given stream.
     *
     * @return this stream, reading decrypted data
     */
    public InputStream wrap(InputStream in)  {
        // Resets the cipher position for a new stream. The buffer indexes and the started flag are
        // left as they were, so old buffered data and state can carry over.
        this.position = 0;
        this.blockIndex = -1;
        this.overflow = false;
        this.source = in;
        return this;
    }

    public int read() throws IOException {
        if ((this.bufPos == this.bufLimit) && (fillBuffer() == -1)) {
            return -1;
        }
        // Masked so that bytes come back as 0 to 255, with -1 kept for end of stream.
        return buffer[this.bufPos++] & 0xFF;
    }

    public int read(byte[] b)
        throws IOException {

        if (b == null) {
            throw new NullPointerException();
        }
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len)
        throws IOException {

        int bytesToRead = 0;
        if (b == null) {
            throw new NullPointerException();
        }
        if (off < 0 || off > b.length || len < 0 ||
                (off + len) > b.length || (off + len) < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        if ((this.bufPos == this.bufLimit) && (fillBuffer() == -1)) {
            return -1;
        }
        // A read never spans two buffer fills, so it can return fewer bytes than asked for.
        bytesToRead = Math.min(len, this.bufLimit - this.bufPos);
        System.arraycopy(this.buffer, this.bufPos, b, off, bytesToRead);
        this.bufPos += bytesToRead;
        return bytesToRead;
    }

    public int available()
        throws IOException {

        return this.source.available();
    }

    public void close()
        throws IOException {

       this.source.close();
    }

    public boolean markSupported() {
        return false;
    }

    public void throwMark() throws IOException {
        throw new IOException("mark is not implemented.");
    }

    public void reset() throws IOException {
        source.reset();
    }

    /**
     * Fill this stream's buffer with whole records from the underlying stream.
     *
     * <p>
     *
     * Once record 47 has been read, the following records are decrypted. A record that does not
     * fit into the rest of the buffer is kept for the next call.
     *
     * @return the number of buffered bytes, or -1 if nothing was read.
     */
    private int fillBuffer()
        throws IOException {

        int bytesRead = 0;
        int bytesToRead = 0;
        int bytesRequested = 0;
        int position = 0;
        int pendingBytes = 0;

        this.bufPos = 0;
        this.bufLimit = 0;
        do {
            position = this.bufLimit;
            Header h = new Header();


            // read the header. if we have overflow, copy it forward.
            if (!this.overflow) {
                // A header that no longer fits ends this fill; it is read on the next call.
                if (this.buffer.length - position < 4) {
                    break;
                }
                if (this.source.read(this.buffer, position, 4) == -1) {
                    break;
                }
            } else {
                // An overflowing header was read last time at bufEnd. It is copied to the buffer
                // start, which equals position here, since each fill starts with bufLimit at 0.
                for (int i = 0; i < 4; i++) {
                    this.buffer[i] = this.buffer[this.bufEnd + i];
                }
            }
            // Header is two little-endian 16-bit fields, type then data length. Bytes 2F 00 36 00
            // give type 47 and length 54.
            h.type = (short)(((int)this.buffer[position + 0] & 0xFF)
                    | (((int)this.buffer[position + 1] << 8 & 0xFF00)));
            h.length = ((int)this.buffer[position + 2] & 0xFF)
                     | (((int)this.buffer[position + 3] << 8 & 0xFF00));


            bytesRequested = h.length;
            bytesRead = 0;
            // see if the record will fit the leftover buffer
            if (h.length > 0) {
                // A record whose data would not fit is kept for the next fill. Its header stays at
                // bufEnd, so the next call can copy it forward.
                if (h.length > this.buffer.length - this.bufLimit - 4) {
                    this.overflow = true;
                    break;
                }
                bytesRead = this.source.read(this.buffer, position + 4, h.length);
                if (bytesRead == -1) {
                    throw new IOException();
                }
                if (bytesRead < h.length) {
                    // Only one extra read is tried; if the stream is still short, the length check
                    // below throws.
                    bytesRead += this.source.read(this.buffer, position + bytesRead + 4, h.length
                            - bytesRead);
                }
            }
            this.overflow = false;

            if (bytesRead != h.length) {
                throw new IOException("Unable to read record fully.");
            } else {
                // record has completed, add this record's size to the limit.
                this.bufLimit += 4 + h.length;
            }

            if (h.type == 47) {
                // The salt depends on whether the password starts with "%~%", and the key is
                // derived from the password and that salt.
                byte[] salt = Rc4Encryptor.createSalt(this.password.startsWith("%~%"));
                this.cryptContext = new Md5Digest();
                this.cryptState = Rc4Encryptor.deriveKeyFromPassword(this.password, salt,
                        this.cryptContext);



                // replace this record's bytes with a newly built record
                RecordHeader rh = new RecordHeader((short) 47, 54, 0L);
                BiffRecord fp = new EncryptedRecord(rh, this.cryptState, salt);
                byte[] fpBytes = fp.toBytes();
                System.arraycopy(fpBytes, 0, this.buffer, position, fpBytes.length);
                this.started = true;
                this.blockIndex = -1;
                this.position += (4 + h.length);
                // Moves the cipher state to the stream offset just past record 47, so that later
                // records decrypt at their true positions.
                this.blockIndex = Rc4Encryptor.seekAndCrypt(this.blockIndex, 0, this.position,
                        this.cryptState, this.cryptContext);
            } else if (this.started) {

                // the first four data bytes of record 133 are kept as read
                byte[] nocryptBytes = null;
                // The first four data bytes of record 133 are saved before decryption and written
                // back afterwards, so they come out as they were read.
                if (h.type == 133) {
                    nocryptBytes = new byte[4];
                    for (int i = 0; i < nocryptBytes.length; i++) {
                        nocryptBytes[i] = this.buffer[position + i + 4];
                    }
                }

                // records 2057 and 225 are not decrypted; only the crypt state is moved past them
                if ((h.type == 2057) || (h.type == 225)) {
                    // These records are left as read, but the key stream still moves past their
                    // bytes so that the following records line up.
                    this.blockIndex = Rc4Encryptor.seekAndCrypt(this.blockIndex, this.position, h
                            .length + 4, this.cryptState, this.cryptContext);
                    this.position += h.length + 4;
                    continue;
                }


                // move the crypt state past the header, then decrypt the data block by block,
                // rekeying at each block boundary
                this.blockIndex = Rc4Encryptor.seekAndCrypt(this.blockIndex, this.position, 4,
                        this.cryptState, this.cryptContext);
                this.position += 4;
                pendingBytes = h.length;
                while (true) {
                    // The loop runs until the end of the record falls in the current block. Each
                    // pass decrypts up to the next block boundary and then rekeys for the next
                    // block index.
                    if (this.blockIndex == (this.position + pendingBytes)
                            / Rc4Encryptor.blockSize) {
                        break;
                    }
                    bytesToRead = Rc4Encryptor.blockSize
                            - this.position % Rc4Encryptor.blockSize;
                    // The offset counts from the record's data start plus the bytes already done:
                    // bytesRequested - pendingBytes.
                    Rc4Encryptor.crypt(this.buffer, position + 4 + bytesRequested - pendingBytes,
                            bytesToRead, this.cryptState);
                    this.position += bytesToRead;
                    pendingBytes -= bytesToRead;
                    Rc4Encryptor.updateKey(++this.blockIndex, this.cryptState, this.cryptContext);
                }

                Rc4Encryptor.crypt(this.buffer, position + 4 + bytesRequested - pendingBytes,
                        pendingBytes, this.cryptState);
                this.position += pendingBytes;


                if (nocryptBytes != null) {
                    for (int i = 0; i < nocryptBytes.length; i++) {
                        this.buffer[position + i + 4] = nocryptBytes[i];
                    }
                }
            } else {
                // Before record 47, records pass through untouched; only the stream offset is
                // advanced.
                this.position += (4 + h.length);
            }


            // if we have room for at least another header, keep going
        } while (this.bufLimit + 4 < this.buffer.length);
        this.bufEnd = this.bufLimit;
        // Returns -1 only when no whole record was buffered, so end of stream and a bare overflow
        // header both end here.
        return this.bufLimit == 0 ? -1 : this.bufLimit;
    }


    private class Header {
        short type;
        int length;
    }

    private boolean started = false;
    /**
     * Buffer size limits how large a record can be: 8228 minus a 4-byte header. A record longer
     * than that can never fit in an empty buffer.
     */
    private byte[] buffer = new byte[8228]; // memory buffer
    private int bufPos = 0; // current read position within buffer
    private int bufLimit = 0; // end of buffered data
    /**
     * Where the last fill ended, which is also where an overflowing header sits.
     */
    private int bufEnd = 0;
    private boolean overflow = false; // a record header did not fit and is kept for the next fill
    private InputStream source;

    private Rc4State cryptState; // decryption cipher
    private Md5Digest cryptContext;
    private String password;

    /**
     * Absolute byte offset in the record stream, which drives block selection and rekeying.
     */
    private int position = 0;
    /**
     * -1 means no block has been keyed yet.
     */
    private int blockIndex = -1;

}
