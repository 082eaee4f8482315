/*
 * Holds a lock flag, a 16-bit password hash and an optional password string. These are written as
 * unsigned shorts in the order: flag, hash, string length, then the string. readData reads the
 * fields back in the same order.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;

class ProtectionRecord
    extends BiffRecord
{
    private int locked;

    private int passwordHash;

    private String password;


    protected ProtectionRecord(short readCode, int saveCode, long offset)
    {
        super(readCode, saveCode, offset);
    }


    protected int defaultLength()
    {
        // Six bytes covers the three two-byte fields when there is no password string.
        return 6;
    }


    protected void writeData() throws IOException
    {
        buffer.writeUnsignedShort(locked);
        buffer.writeUnsignedShort(passwordHash);

        if (password != null)
        {
            buffer.writeUnsignedShort(password.length());
            buffer.writeString(password);
        }
        else
        {
            // A null password writes a zero length and no string bytes.
            buffer.writeUnsignedShort(0);
        }
    }


    protected void readData() throws IOException
    {
        locked = buffer.readShort();
        // The mask undoes sign extension: 0xCE88 read as -12664 becomes 52872.
        passwordHash = buffer.readShort() & 0xFFFF;
        password = buffer.readString(buffer.readShort());
    }

    public boolean isLocked()
    {
        // The record counts as locked only when the flag is exactly 1; setLocked stores only 1 or
        // 0.
        return locked == 1;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked ? 1 : 0;
    }

    public int getPasswordHash()
    {
        return passwordHash;
    }

    public void setPasswordHash(int passwordHash)
    {
        this.passwordHash = passwordHash;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Size grows to fit the string; setting null resets it to the fixed six bytes.
     */
    public void setPassword(String password)
    {
        this.password = password;

        if (this.password != null)
        {
            // The length becomes the string's size plus the fixed six bytes plus one.
            setLength(stringSize(this.password) + defaultLength() + 1);
        }
        else
        {
            setLength(defaultLength());
        }
    }
}
