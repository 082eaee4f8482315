package com.zenbelia.excelwriter;

import java.io.IOException;

/**
 * A BIFF record that inherits from {@link BiffRecord}. This version
 * does not write or read any data -- for Excel records in which no
 * fields are staffed.
 */
abstract class AbstractRecord2 extends BiffRecord
{

    /**
     * The record's whole length is pre-reserved and the position returned to 0, so the buffer
     * reports its full size before anything is written.
     */
    public AbstractRecord2(short code, int headerSize, long internalMessaging) {
        super(code, headerSize, internalMessaging);

        // Provide a buffer to hold the contents of the record.
        buffer = new DataBuffer(length);

        // Skip past the full length, then return to the start.
        buffer.skip(length);
        buffer.setPosition(0);
    }

    /**
     * {@inheritDoc} This version does nothing. Subclasses should override this
     * method to do any processing required before writing.
     *
     * @throws IOException if an IO error occurs
     */
    public void prepareWrite() throws IOException {
    }

    /**
     * {@inheritDoc} This version does nothing. Subclasses should override this
     * method to do any processing required after reading.
     *
     * @throws IOException if an IO error occurs
     */
    public void afterRead() throws IOException {
    }

    ///////////////////////////////////////////////////////////////////////////
    // NOTE WELL: These methods are NOT part of the public API.
    ///////////////////////////////////////////////////////////////////////////    
    /**
     * No-op code that is called when this record writes its buffer.
     * Subclasses should override this method to write their buffer.
     *
     * @exception IOException if an IO error occurs
     */
    protected void writeData() throws IOException {
        // Do nothing. Subclasses should override this method.
    }

    /**
     * No-op code that is called when this record reads its buffer.
     * Subclasses should override this method to read their buffer.
     *
     * @exception IOException if an IO error occurs
     */
    protected void readData() throws IOException {
        // Do nothing. Subclasses should override this method.
    }

    /**
     * No-op reset. Subclasses may override this method to reset their
     * internal state.
     */
    protected void reset() {
        // Do nothing. Subclasses should override this method.
    }

}
