package com.zenbelia.excelwriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
* A helper class to implement iterator-like iteration on the SST.
*/
class SstReader {
    private int totalCount;
    private int uniqueCount;
    private byte[] buffer;
    private int position = 0;
    private ChunkSource source;
    
    SstReader(ChunkSource source) throws IOException {
        this.source = source;

        totalCount  = this.source.getTotalCount();
        uniqueCount = this.source.getUniqueCount();

        buffer = this.source.getData();
    }

    /**
    * Get total count of strings in SST.
    */
    int getTotalCount() {
        return totalCount;
    }

    /**
    * Get unique count of strings in SST.
    */
    int getUniqueCount() {
        return uniqueCount;
    }

    /**
    * Get current position in buffer.
    */
    int getPosition() {
        return position;
    }

    /**
    * Move to next String in stream. Return false if there is no more.
    */
    boolean hasNextString() throws IOException {
        if (!fillBuffer()) {
            return false;
        }

        // The characters are read chunk by chunk, as each continuation starts with its own width
        // byte; only the runs and extension data after them are skipped.
        Biff8StringWrapper string = readStringHeader();
        char[] characters = new char[string.getCharCount()];
        for (int iwRead = 0; iwRead < string.getCharCount(); iwRead += readCharChunk(string, characters, iwRead));
        return skipBytes(string.getExtraSize());
    }

    /**
    * Read string header from data stream.
    *
    * @return String generated
    */
    private Biff8StringWrapper readStringHeader() throws IOException {
        int cch = 0;
        int cbExtRst = 0;
        byte flags;

        long rgbSize = 0;
        int headerSize = 3;

        if (!fillBuffer()) {
            throw new IOException("SSTHandler::getStrHeader: no more data before " + "start of header.");
        }

        // Read flags, number of runs, and far east size if necessary
        //
        byte[] lenHeader = new byte[9];
        // Every string header starts with a 2-byte character count and a 1-byte flag byte.
        if (!readBytes(lenHeader, 0, 3)) {
            throw new IOException("SSTHandler::getStrHeader: no more data reading" + " at start of header.");
        }

        cch = ByteUtil.readUnsignedShort(lenHeader, 0);
        flags = lenHeader[2];

        // Flag bit 8 adds a 2-byte count read into cbExtRst.
        if ((flags & 8) == 8) {
            if (!readBytes(lenHeader, 3, 2)) {
                throw new IOException("SSTHandler::getStrHeader: no more data while " + "reading header.");
            }

            cbExtRst = ByteUtil.readUnsignedShort(lenHeader, 3);
        }

        // Flag bit 4 adds a 4-byte size read into rgbSize.
        if ((flags & 4) == 4) {
            if (!readBytes(lenHeader, 5, 4)) {
                throw new IOException("SSTHandler::getStrHeader: no more data while " + "reading far east header.");
            }

            rgbSize = ByteUtil.readUnsignedInt(lenHeader, 5);
        }

        return new Biff8StringWrapper(cch, flags, cbExtRst, rgbSize);
    }

    /**
    * Read a string (including continuation data) from data stream.
    *
    * @return String generated
    */
    Biff8StringWrapper readString() throws IOException {
        Biff8StringWrapper string = readStringHeader();

        char[] characters = new char[string.getCharCount()];
        // Each pass reads what one chunk holds, so a string may cross several records.
        for (int iwRead = 0; iwRead < string.getCharCount(); iwRead += readCharChunk(string, characters, iwRead));
        string.setChars(characters);

        int extraSize = string.getExtraSize();
        // A negative size points to broken counts in the header.
        if (extraSize < 0) {
            throw new IOException("SSTHandler::readString: invalid size of final data.");
        }

        byte[] finaldata = readFinalData(extraSize);

        string.readTail(finaldata);

        return string;
    }

    /**
    * Read <b>amt</b> bytes of final data, growing the result only as
    * data is actually present in the stream.
    */
    private byte[] readFinalData(int amt) throws IOException {
        // The start size is capped at 8192, so a bad size in the header does not reserve huge
        // memory up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(amt, 8192));
        byte[] chunk = new byte[Math.min(amt, 8192)];
        while (amt > 0) {
            if (!fillBuffer()) {
                throw new IOException("SSTHandler::readString: no more data while reading final data.");
            }
            int read = readBytesPartial(chunk, 0, Math.min(chunk.length, amt));
            out.write(chunk, 0, read);
            amt -= read;
        }
        return out.toByteArray();
    }

    /**
    * Read as many characters as the current buffer holds.
    *
    * @return number of characters read.
    */
    private int readCharChunk(Biff8StringWrapper string, char[] chars, int iwRead) throws IOException {
        boolean bytesize = ((string.getFlags() & 1) == 0);
        // A new chunk starts with its own width byte, which can differ from the string's flags.
        if (position >= buffer.length) {
            if (!fillBuffer()) {
                throw new IOException("SSTHandler::addCharacterChunk: no more data while " + "reading character stream.");
            }

            // Skip character-width byte
            bytesize = ((buffer[0] & 1) == 0);
            position++;
        }

        // Example: 5 two-byte characters left need 10 bytes, cut to what the buffer holds.
        int byteAvail = (chars.length - iwRead) * (bytesize ? 1 : 2);
        if (byteAvail > buffer.length - position) {
            byteAvail = buffer.length - position;
        }

        // An odd byte left at the end of a two-byte chunk is skipped, not read as half a
        // character.
        int charAvail = bytesize ? byteAvail : (byteAvail / 2);

        if (bytesize) {
            for (int iwLoop = 0; iwLoop < charAvail; iwLoop++) {
                chars[iwRead + iwLoop] = (char)(buffer[position + iwLoop] & 0xFF);
            }
        } else {
            for (int iwLoop = 0; iwLoop < charAvail; iwLoop++) {
                chars[iwRead + iwLoop] = ByteUtil.readChar(buffer, position + (iwLoop * 2));
            }
        }

        position += byteAvail;

        return charAvail;
    }

    /**
    * Get total count of strings in SST.
    */
    int getFlagsLength() {
        return totalCount;
    }

    /**
    * Get unique count of strings in SST.
    */
    int getRefs() {
        return uniqueCount;
    }

    /**
    * Skip forwards by specified number of bytes.
    *
    * @param amt bytes to skip
    * @return true if successful.
    */
    private boolean skipBytes(int amt) throws IOException {
        // Continue into the next chunk if the current one is too short
        if (amt > buffer.length - position) {
            int startlen = buffer.length - position;
            position += startlen;

            // Skipping goes on into the next chunk; false means the data ended first.
            if (fillBuffer()) {
                return skipBytes(amt - startlen);
            } else {
                return false;
            }
        }

        position += amt;
        return true;
    }

    /**
    * Read <b>amt</b> bytes from the stream and store then in the byte array <b>dest</b>.
    *
    * @return true if the required number of bytes were read false if fewer bytes were
    * read, which indicates that the end of the data stream has been reached.
    */
    private boolean readBytes(byte[] dest, int start, int amt) throws IOException {
        // Continue into the next chunk if the current one is too short
        if (amt > buffer.length - position) {
            int startlen = buffer.length - position;
            System.arraycopy(buffer, position, dest, start, startlen);
            position += startlen;

            if (fillBuffer()) {
                // Copies the rest from the next chunk; false means the data ended before amt bytes
                // were read.
                return readBytes(dest, start + startlen, amt - startlen);
            } else {
                return false;
            }
        }

        System.arraycopy(buffer, position, dest, start, amt);
        position += amt;
        return true;
    }

    /**
    * Read up to <b>amt</b> bytes from the stream and store then in the byte
    * array <b>dest</b>. The <code>readBytesPartial</code> method differs
    * from <code>readBytes</code> in that it will read fewer bytes than
    * requested if not enough are available in the current buffer.
    *
    * @return the number of bytes actually read
    */
    private int readBytesPartial(byte[] dest, int start, int amt) throws IOException {
        // Reads only from the current chunk; callers call fillBuffer first and loop.
        if (amt > buffer.length - position) {
            amt = buffer.length - position;
        }

        System.arraycopy(buffer, position, dest, start, amt);
        position += amt;
        return amt;
    }

    /**
    * Loads the next chunk and resets the offset when the current buffer
    * is exhausted.
    *
    * @return false if there are no more bytes available to read.
    */
    public boolean fillBuffer() throws IOException {
        // Moves to the next chunk only when the current one is used up.
        if (position >= buffer.length) {
            if (!source.nextChunk()) {
                return false;
            }

            position = 0;
            buffer = source.getData();
        }

        // Inform outside that there is no more data.
        if (position == buffer.length) {
            return false;
        }

        return true;
    }
}
