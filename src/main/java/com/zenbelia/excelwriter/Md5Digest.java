/*
 * Computes MD5 incrementally. update appends bytes, buffers any partial 64-byte block and
 * compresses each full block into four chaining words, while a 64-bit counter tracks the total
 * input in bits. finish appends the 0x80 marker, zero padding and the little-endian bit count,
 * then returns the state as 16 bytes, and toHexString renders that as uppercase hex. getStateBytes
 * exposes the chaining words without padding; Rc4Encryptor reads it after feeding its own
 * pre-padded 64-byte blocks.
 */
package com.zenbelia.excelwriter;

class Md5Digest {
	/**
	 * Chaining words A, B, C and D; each processed block adds its round output into them.
	 */
	int[] state = new int[4];
	/**
	 * Total input length in bits, held as a 64-bit value with the low word first; bits 3 to 8 of
	 * the low word give how full buffer is.
	 */
	int[] bitCount = new int[2];
	/**
	 * Holds the bytes of the current partial block until 64 are available.
	 */
	byte[] buffer = new byte[64];

	public Md5Digest() {
		// MD5 is initialized to some magic bytes
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
        bitCount[0] = 0;
        bitCount[1] = 0;
	}

    /**
     * Starts from caller-supplied chaining words instead of the standard ones, with a zero bit
     * count; initialState needs at least four elements.
     */
    public Md5Digest(int[] initialState) {
        this();
        state[0] = initialState[0];
        state[1] = initialState[1];
        state[2] = initialState[2];
        state[3] = initialState[3];
    }

    /**
     * Rotates val left by rotation bits and then adds seed, e.g. val 1, rotation 7, seed 2 gives
     * 130; callers pass rotations from 4 to 23, so both shifts stay in range.
     */
    private int rotateLeftAdd(int val, int seed, int rotation){
    	int t;
    	t = val << rotation;
    	t |= val >>> (32 - rotation);
    	return t + seed;
    }

	/**
	 * Compresses the 64 bytes starting at startingOffset into state; those 64 bytes must lie
	 * within bytes.
	 */
	private void processBlock(byte[] bytes, int startingOffset) {
		int a = state[0], b = state[1], c = state[2], d = state[3];
		int[] x = new int[16];

		// pack into words
		int xIdx = 0;
		// Packs bytes little-endian: bytes 01 02 03 04 become the word 0x04030201.
		for (int offset = 0; offset < 64; offset += 4) {
			x[xIdx] = (bytes[offset + startingOffset] & 0xff) |
                      (bytes[offset + 1 + startingOffset] & 0xff) <<  8 |
                      (bytes[offset + 2 + startingOffset] & 0xff) << 16 |
                      (bytes[offset + 3 + startingOffset] & 0xff) << 24;
			xIdx++;
        }

		a = rotateLeftAdd(a + ((b & c) | (~b & d))  + x[ 0] - 680876936,  b,  7);
        d = rotateLeftAdd(d + ((a & b) | (~a & c))  + x[ 1] - 389564586,  a, 12);
        c = rotateLeftAdd(c + ((d & a) | (~d & b))  + x[ 2] + 606105819,  d, 17);
        b = rotateLeftAdd(b + ((c & d) | (~c & a))  + x[ 3] - 1044525330, c, 22);
        a = rotateLeftAdd(a + ((b & c) | (~b & d))  + x[ 4] - 176418897,  b,  7);
        d = rotateLeftAdd(d + ((a & b) | (~a & c))  + x[ 5] + 1200080426, a, 12);
        c = rotateLeftAdd(c + ((d & a) | (~d & b))  + x[ 6] - 1473231341, d, 17);
        b = rotateLeftAdd(b + ((c & d) | (~c & a))  + x[ 7] - 45705983,   c, 22);
        a = rotateLeftAdd(a + ((b & c) | (~b & d))  + x[ 8] + 1770035416, b,  7);
        d = rotateLeftAdd(d + ((a & b) | (~a & c))  + x[ 9] - 1958414417, a, 12);
        c = rotateLeftAdd(c + ((d & a) | (~d & b))  + x[10] - 42063,      d, 17);
        b = rotateLeftAdd(b + ((c & d) | (~c & a))  + x[11] - 1990404162, c, 22);
        a = rotateLeftAdd(a + ((b & c) | (~b & d))  + x[12] + 1804603682, b,  7);
        d = rotateLeftAdd(d + ((a & b) | (~a & c))  + x[13] - 40341101,   a, 12);
        c = rotateLeftAdd(c + ((d & a) | (~d & b))  + x[14] - 1502002290, d, 17);
        b = rotateLeftAdd(b + ((c & d) | (~c & a))  + x[15] + 1236535329, c, 22);

        a = rotateLeftAdd(a + ((b & d) | (c & ~d))  + x[ 1] - 165796510,  b,  5);
        d = rotateLeftAdd(d + ((a & c) | (b & ~c))  + x[ 6] - 1069501632, a,  9);
        c = rotateLeftAdd(c + ((d & b) | (a & ~b))  + x[11] + 643717713,  d, 14);
        b = rotateLeftAdd(b + ((c & a) | (d & ~a))  + x[ 0] - 373897302,  c, 20);
        a = rotateLeftAdd(a + ((b & d) | (c & ~d))  + x[ 5] - 701558691,  b,  5);
        d = rotateLeftAdd(d + ((a & c) | (b & ~c))  + x[10] + 38016083,   a,  9);
        c = rotateLeftAdd(c + ((d & b) | (a & ~b))  + x[15] - 660478335,  d, 14);
        b = rotateLeftAdd(b + ((c & a) | (d & ~a))  + x[ 4] - 405537848,  c, 20);
        a = rotateLeftAdd(a + ((b & d) | (c & ~d))  + x[ 9] + 568446438,  b,  5);
        d = rotateLeftAdd(d + ((a & c) | (b & ~c))  + x[14] - 1019803690, a,  9);
        c = rotateLeftAdd(c + ((d & b) | (a & ~b))  + x[ 3] - 187363961,  d, 14);
        b = rotateLeftAdd(b + ((c & a) | (d & ~a))  + x[ 8] + 1163531501, c, 20);
        a = rotateLeftAdd(a + ((b & d) | (c & ~d))  + x[13] - 1444681467, b,  5);
        d = rotateLeftAdd(d + ((a & c) | (b & ~c))  + x[ 2] - 51403784,   a,  9);
        c = rotateLeftAdd(c + ((d & b) | (a & ~b))  + x[ 7] + 1735328473, d, 14);
        b = rotateLeftAdd(b + ((c & a) | (d & ~a))  + x[12] - 1926607734, c, 20);

        a = rotateLeftAdd(a + (b ^ c ^ d) + x[ 5] - 378558,     b,  4);
        d = rotateLeftAdd(d + (a ^ b ^ c) + x[ 8] - 2022574463, a, 11);
        c = rotateLeftAdd(c + (d ^ a ^ b) + x[11] + 1839030562, d, 16);
        b = rotateLeftAdd(b + (c ^ d ^ a) + x[14] - 35309556,   c, 23);
        a = rotateLeftAdd(a + (b ^ c ^ d) + x[ 1] - 1530992060, b,  4);
        d = rotateLeftAdd(d + (a ^ b ^ c) + x[ 4] + 1272893353, a, 11);
        c = rotateLeftAdd(c + (d ^ a ^ b) + x[ 7] - 155497632,  d, 16);
        b = rotateLeftAdd(b + (c ^ d ^ a) + x[10] - 1094730640, c, 23);
        a = rotateLeftAdd(a + (b ^ c ^ d) + x[13] + 681279174,  b,  4);
        d = rotateLeftAdd(d + (a ^ b ^ c) + x[ 0] - 358537222,  a, 11);
        c = rotateLeftAdd(c + (d ^ a ^ b) + x[ 3] - 722521979,  d, 16);
        b = rotateLeftAdd(b + (c ^ d ^ a) + x[ 6] + 76029189,   c, 23);
        a = rotateLeftAdd(a + (b ^ c ^ d) + x[ 9] - 640364487,  b,  4);
        d = rotateLeftAdd(d + (a ^ b ^ c) + x[12] - 421815835,  a, 11);
        c = rotateLeftAdd(c + (d ^ a ^ b) + x[15] + 530742520,  d, 16);
        b = rotateLeftAdd(b + (c ^ d ^ a) + x[ 2] - 995338651,  c, 23);

        a = rotateLeftAdd(a + (c ^ (b | ~d)) + x[ 0] - 198630844,  b,  6);
        d = rotateLeftAdd(d + (b ^ (a | ~c)) + x[ 7] + 1126891415, a, 10);
        c = rotateLeftAdd(c + (a ^ (d | ~b)) + x[14] - 1416354905, d, 15);
        b = rotateLeftAdd(b + (d ^ (c | ~a)) + x[ 5] - 57434055,   c, 21);
        a = rotateLeftAdd(a + (c ^ (b | ~d)) + x[12] + 1700485571, b,  6);
        d = rotateLeftAdd(d + (b ^ (a | ~c)) + x[ 3] - 1894986606, a, 10);
        c = rotateLeftAdd(c + (a ^ (d | ~b)) + x[10] - 1051523,    d, 15);
        b = rotateLeftAdd(b + (d ^ (c | ~a)) + x[ 1] - 2054922799, c, 21);
        a = rotateLeftAdd(a + (c ^ (b | ~d)) + x[ 8] + 1873313359, b,  6);
        d = rotateLeftAdd(d + (b ^ (a | ~c)) + x[15] - 30611744,   a, 10);
        c = rotateLeftAdd(c + (a ^ (d | ~b)) + x[ 6] - 1560198380, d, 15);
        b = rotateLeftAdd(b + (d ^ (c | ~a)) + x[13] + 1309151649, c, 21);
        a = rotateLeftAdd(a + (c ^ (b | ~d)) + x[ 4] - 145523070,  b,  6);
        d = rotateLeftAdd(d + (b ^ (a | ~c)) + x[11] - 1120210379, a, 10);
        c = rotateLeftAdd(c + (a ^ (d | ~b)) + x[ 2] + 718787259,  d, 15);
        b = rotateLeftAdd(b + (d ^ (c | ~a)) + x[ 9] - 343485551,  c, 21);

        // Adding the round results to the prior state, rather than replacing it, is what chains
        // each block to the ones before.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
	}

	public void update(byte[] input, int length) {
        // A length beyond the array is clamped to input.length.
        if (length > input.length)
            length = input.length;
        
        // Counts the bytes already buffered: after 70 bytes, bitCount[0] is 560, 560 >>> 3 is 70,
        // and 70 & 0x3f is 6.
        int index = (bitCount[0] >>> 3) & 0x3f;
        // Adds the length in bits to the low word and increments the high word when the new low
        // word compares below the amount added.
        if ((bitCount[0] += (length << 3)) < (length << 3))
            bitCount[1] += 1;

        // Adds the top three bits of length, which length << 3 shifted out.
        bitCount[1] += length >>> 29;

        // Gives the bytes needed to complete the buffered block; with 6 buffered it is 58.
        int partLen = 64 - index;

        int i = 0;

        if (length >= partLen) {
            // copy the bytes into our own buffer to work on the blocks
            for (int k = 0; k < partLen; k++) {
                buffer[index + k] = input[i + k];
            }
            processBlock(buffer, 0);
            // Compresses whole 64-byte blocks straight from input; the test i + 63 < length keeps
            // each block inside the supplied bytes.
            for (i = partLen; i + 63 < length; i += 64) {
                processBlock(input, i);
            }
            // The buffer has been consumed, so leftover bytes go to its start.
            index = 0;
        }

        if (i < length) {
            int start = i;
            while (i < length) {
                // Appends the tail after any bytes already buffered; at most 63 bytes remain at
                // this point.
                buffer[index + i - start] = input[i];
                i++;
            }
        }
    }

    /**
     * Splits each int into four bytes, lowest byte first.
     */
    private byte[] wordsToBytes(int[] words) {
        byte[] output = new byte[4 * words.length];
        for (int i = 0, j = 0; i < 4 * words.length; i += 4, j += 1) {
            output[i] = (byte)(words[j]);
            output[i + 1] = (byte)(words[j] >>> 8);
            output[i + 2] = (byte)(words[j] >>> 16);
            output[i + 3] = (byte)(words[j] >>> 24);
        }
        return output;
    }
	
	public byte[] finish() {
        // Captured before padding, because the update calls below also advance bitCount.
        byte[] count = wordsToBytes(this.bitCount);
        int index = (int) ((this.bitCount[0] >>> 3) & 0x3f);
        // Pads so that the 8 count bytes end exactly on a block boundary: index 6 gives 50 padding
        // bytes (6+50+8=64), and index 60 gives 60 (60+60+8=128).
        int padLen = (index < 56) ? (56 - index) : (120 - index);
        byte[] bytePadding = new byte[64];
        // MD5's single 1 bit after the message; the rest of the padding is zero.
        bytePadding[0] = (byte)0x80;
        for (int ix = 1; ix < 64; ix++)
            bytePadding[ix] = (byte)0x00;
        update(bytePadding, padLen);
        update(count, 8);
        // The count update completes the final block, so buffer is empty when the state is read.
        return wordsToBytes(this.state);
    }
	
	public String toHexString() {
        // Calls finish, so the padding and count are pushed into state before the digest is
        // formatted.
        byte[] input = finish();
        StringBuffer buf = new StringBuffer(input.length * 2);

        for (int i = 0; i < input.length; i++) {
            // Long.toString drops a leading zero, so 0x0A alone would print as a; the added 0
            // keeps two digits per byte.
            if ((input[i] & 0xff) < 0x10)
                buf.append("0");
            buf.append(java.lang.Long.toString(input[i] & 0xff, 16));
        }

        return buf.toString().toUpperCase();
	}

    /**
     * Serializes the current chaining words little-endian without the padding or count that finish
     * adds; buffered bytes are not included.
     */
    public byte[] getStateBytes() {
        byte[] stateBytes = new byte[16];

        int s_ix = 0;
        for (int ix = 0; ix < 16; ix += 4, s_ix += 1) {
            stateBytes[ix] = (byte)(state[s_ix] & 0xFF);
            stateBytes[ix + 1] = (byte)((state[s_ix] >> 8) & 0xFF);
            stateBytes[ix + 2] = (byte)((state[s_ix] >> 16) & 0xFF);
            stateBytes[ix + 3] = (byte)((state[s_ix] >> 24) & 0xFF);
        }
        return stateBytes;
    }

}
