package com.zenbelia.excelwriter;

import java.security.SecureRandom;

/**
 * RC4 stream keyed from an MD5 of the password and salt, rekeyed every blockSize bytes of stream.
 */
class Rc4Encryptor {
    static int blockSize = 1024;
    static byte[] blockBuffer = new byte[blockSize];
    private static final SecureRandom saltRandom = new SecureRandom();

    static void swap(short[] sbox, int i, int j) {
        short t = sbox[i];
        sbox[i] = sbox[j];
        sbox[j] = t;
    }

    /**
     * Key Scheduling
     * @param key Encrypion key
     * @param keyLength Key length in bytes
     */
    static void initKeySchedule(byte[] key, int keyLength, Rc4State rc4State) {
        // create the S-Box
        short[] sbox = rc4State.sbox;
        int i = 0;
        for (i = 0; i < 256; i++) {
            // fill the array with the values 0 - 255
            sbox[i] = (short)i;
        }
        rc4State.indexI = 0;
        rc4State.indexJ = 0;
        short indexK = 0;
        short indexJ = 0;
        // keyLength must be at least 1 and no more than key.length. short keeps S-box values 0 to
        // 255 non-negative, which a Java byte would not.
        for (i = 0; i < 256; i++) {
            indexJ = (short)((((sbox[i] + indexJ) + (0xFF & key[indexK]))) % 256);
            swap(sbox, i, indexJ);
            indexK = (short)((indexK + 1) % keyLength);
        }
    }

    /**
     * PseudoRandom Generation & Encrypting Byte Stream using XOR
     * @param buf Source byte[] to be encrypted or decrypted (in-place)
     * @param offset Offset within buf to begin encryption/decryption
     * @param len Number of bytes to encrypt/decrypt
     * @param rc4State RC4 State which will be updated
     */
    public static void crypt(byte[] buf, int offset, int len, Rc4State rc4State) {
        // XORs in place, so the same call decrypts. The indices and S-box carry over between
        // calls, so successive calls continue one stream and must run in stream order.
        short indexI = rc4State.indexI;
        short indexJ = rc4State.indexJ;
        short[] sbox = rc4State.sbox;

        for (int k = 0; k < len; k++) {
            indexI = (short)((indexI + 1) % 256);
            indexJ = (short)((sbox[indexI] + indexJ) % 256);
            swap(sbox, indexI, indexJ);
            short indexT = (short)((sbox[indexI] + (sbox[indexJ])) % 256);
            buf[offset + k] = (byte)(buf[offset + k] ^ (byte)(sbox[indexT] & 0xFF));
        }

        rc4State.indexI = indexI;
        rc4State.indexJ = indexJ;
    }

    /**
     * Rekeys for block intBlock. md5 is read but not changed, and only its first five state bytes
     * are used.
     */
    public static void updateKey(int intBlock, Rc4State rc4State, Md5Digest md5) {
        Md5Digest tempMd5 = new Md5Digest();
        byte[] bits = new byte[64];
        byte[] newKey = md5.getStateBytes();

        // create a new hash based on the old hash and the intBlock
        // copy the first five bytes of the old key
        for (int p = 0; p < 5; p++) {
            bits[p] = newKey[p];
        }

        // add the intBlock to the new hash
        bits[5] = (byte)(intBlock & 0xFF);
        bits[6] = (byte)((intBlock >> 8) & 0xFF);
        bits[7] = (byte)((intBlock >> 16) & 0xFF);
        bits[8] = (byte)((intBlock >> 24) & 0xFF);

        // Terminator right after the 9 message bytes: 5 hash bytes plus the 4-byte little-endian
        // block number.
        bits[9] = (byte)0x80;

        // finish the new hash
        bits[56] = 0x48;
        // 0x48 in bits[56] is the message length, 9 bytes * 8 = 72 bits, so this single block is
        // already a padded final block.
        tempMd5.update(bits, 64);

        // this is the key to use for RC4 encrypting
        newKey = tempMd5.getStateBytes();

        initKeySchedule(newKey, 16, rc4State); //new key length of 16 bytes
    }

    /**
     * Advances the keystream by length bytes for data at offset, returning the block it ends in.
     * Output goes to the shared scratch buffer, so only the stream position matters.
     */
    public static int seekAndCrypt(int intBlock, int offset, int length, Rc4State rc4State, Md5Digest md5) {
        // update key if we go into a new block
        int newBlock = 0;
        if ((newBlock = (offset + length) / blockSize) != intBlock) {
            updateKey(newBlock, rc4State, md5);
            // Rekeying restarts the stream, so only bytes past the boundary are consumed: offset
            // 1000 and length 100 give block 1 and 76 bytes.
            length = (offset + length) % blockSize;
        }
        crypt(blockBuffer, 0, length, rc4State);
        return newBlock;
    }
    
    /**
     * Builds the password hash into md5, which should be a fresh digest, then keys rc4State for
     * block 0.
     */
    public static Rc4State deriveKeyFromPassword(String password, byte[] salt, Md5Digest md5) {
        byte[] initialText = new byte[64];
        Md5Digest initMd5 = new Md5Digest();
        Rc4State rc4State = new Rc4State();

        char[] charPassword = new char[password.length()];
        password.getChars(0, password.length(), charPassword, 0);
        // At most 15 UTF-16 characters, 30 bytes, so text and terminator stay below offset 56 and
        // the bit length fits one byte.
        int charCount = Math.min(charPassword.length, 15);

        int i = 0;
        for (i = 0; i < charCount; i++) {
            // this converts each character to two bytes, low-byte first
            initialText[(i * 2) + 0] = (byte)((charPassword[i] >> 0) & 0xFF); //low byte
            initialText[(i * 2) + 1] = (byte)((charPassword[i] >> 8) & 0xFF); //high byte
        }

        // add an extra byte signifying end of password
        initialText[i * 2] = (byte)0x80;
		
        // now write the length of the password in bits
        initialText[56] = (byte)(i << 4);
        // Bit length is characters * 16, so 15 characters give 240.
        initMd5.update(initialText, 64);

        // feed md5 sixteen times with the first five bytes of the password hash followed by the salt
        int chars2Index = 0;
        // Each pass appends 21 bytes: 5 hash bytes and 16 salt bytes. Sixteen passes give 336
        // bytes, five full blocks plus 16, so the loop stops when textOffset reaches exactly 16.
        int textOffset = 0;
        int numberBytesToCopy = 5;
        byte[] bytePreviousHash = initMd5.getStateBytes();
        while (textOffset != 16) {
            // With fewer than 5 bytes left in the block, the hash bytes split and the rest go at
            // the start of the next block.
            if (64 - textOffset < 5) {
                numberBytesToCopy = 64 - textOffset;
            }
            for (int ix = 0 ; ix < numberBytesToCopy ; ix++) {
                initialText[ix + textOffset] = bytePreviousHash[ix + chars2Index];
            }
            textOffset += numberBytesToCopy;

            // after 64 bytes of text are filled, push them onto the md5
            // and copy the rest of the hash bytes next time
            if (textOffset == 64) {
                md5.update(initialText, 64);
                chars2Index = numberBytesToCopy;
                numberBytesToCopy = 5 - numberBytesToCopy;
                textOffset = 0;

            } else {
                chars2Index = 0;
                numberBytesToCopy = 5;
                for (i = 0; i < 16; i++) {
                    initialText[i + textOffset] = salt[i];
                }
                textOffset += 16;
            }
        }

        // pad the remaining text and push it onto the md5
        initialText[16] = (byte)0x80;
        for (int ix = 17; ix < 64; ix++)
            initialText[ix] = 0;
        // Total length 336 bytes is 2688 bits, 0x0A80, written little-endian.
        initialText[56] = (byte)0x80;
        initialText[57] = 0x0A;
        md5.update(initialText, 64);

        updateKey(0, rc4State, md5);
        return rc4State;
    }

    /**
     * Decrypts the verifier and then its hash with one continuing stream, hashes the verifier and
     * compares. rc4State advances by 32 bytes, and both arrays need at least 16 bytes.
     */
    public static boolean verifyPassword(Rc4State rc4State, byte[] verifier, byte[] verifierHash) {
        byte[] initialText = new byte[64];
        byte[] verifierU = new byte[16];
        Md5Digest validateMd5 = new Md5Digest();
        int i = 0;

        for (i = 0; i < 16; i++) {
            initialText[i] = verifier[i];
        }

        // decrypt the verifier with the RC4 stream
        crypt(initialText, 0, 16, rc4State);

        // decrypt the verifier hash with the continued RC4 stream
        for (i = 0; i < 16; i++) {
            verifierU[i] = verifierHash[i];
        }

        crypt(verifierU, 0, 16, rc4State);

        // start an MD5 hash of the decrypted verifier
        initialText[16] = (byte)0x80;
        for (int ix = 17 ; ix < 64; ix++)
            initialText[ix] = 0;

        // 16 bytes of random number * 8 bits per byte
        initialText[56] = (byte)0x80;
        validateMd5.update(initialText, 64);
        byte[] md5output = validateMd5.getStateBytes();

        for (i = 0; i < 16; i++) {
            if (md5output[i] != verifierU[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * fixed gives the same salt on every call; otherwise 16 bytes come from SecureRandom.
     */
    public static byte[] createSalt(boolean fixed) {
        byte[] salt = new byte[16];
        if (fixed) {
            salt[0] = (byte)0x00;
            salt[1] = (byte)0x00;
            salt[2] = (byte)0x00;
            salt[3] = (byte)0x00;
            salt[4] = (byte)0x00;
            salt[5] = (byte)0x00;
            salt[6] = (byte)0x00;
            salt[7] = (byte)0x00;
            salt[8] = (byte)0x00;
            salt[9] = (byte)0x00;
            salt[10] = (byte)0x00;
            salt[11] = (byte)0x00;
            salt[12] = (byte)0x00;
            salt[13] = (byte)0x00;
            salt[14] = (byte)0x00;
            salt[15] = (byte)0x00;
        }
        else
        {
            saltRandom.nextBytes(salt);
        }

        return salt;
    }
}
