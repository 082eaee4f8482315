/*
 * Computes an MD4 digest of a byte array inside the constructor. padAndLoad pads the message,
 * packs it into little-endian 32-bit words and sets the four state words to their starting values.
 * processBlocks then runs three rounds over each 16-word block and adds back the state saved
 * before that block. The result is read from the state words: getDigest gives 16 little-endian
 * bytes, getState gives four ints and toString gives 32 hex digits.
 */
package com.zenbelia.excelwriter;

/**
 * Algorithm: MD4
 */
class ImageHash {
  /**
   * Running state words A to D. The rounds overwrite them in place, and processBlocks adds back
   * the values they held before each block.
   */
  private int m_nA;
  private int m_nB;
  private int m_nC;
  private int m_nD;
  
  /**
   * Count of words in the padded message, always a multiple of 16 because the padded length is a
   * multiple of 64 bytes.
   */
  private int m_nWords;
  /**
   * Padded message as little-endian words; block n uses indexes 16n through 16n+15.
   */
  private int m_abWords[];
  
  
  public ImageHash(byte[] abBytes) {
    padAndLoad(abBytes);
    processBlocks();
  }
  
  
  /**
   * Bitwise select: each bit takes nY where nX is 1 and nZ where nX is 0.
   */
  static int ifThenElse(int nX, int nY, int nZ) {
    return (nX & nY) | ((~nX) & nZ);
  }

  /**
   * Each result bit is 1 when at least two of the three input bits are 1.
   */
  static int majority(int nX, int nY, int nZ) {
    return (nX & nY) | (nX & nZ) | (nY & nZ);
  }

  /**
   * Each result bit is 1 when an odd number of the inputs have it set.
   */
  static int parity(int nX, int nY, int nZ) {
    return nX ^ nY ^ nZ;
  }
  

  /**
   * Sixteen steps take the block's words in order with shifts of 3, 7, 11 and 19. The steps
   * replace A, D, C and B in turn, and each step uses the values just written.
   */
  void round1(int nBlock) {
    m_nA = rotateLeft(m_nA + ifThenElse(m_nB, m_nC, m_nD) + m_abWords[0+(16*nBlock)], 3);
    m_nD = rotateLeft(m_nD + ifThenElse(m_nA, m_nB, m_nC) + m_abWords[1+(16*nBlock)], 7);
    m_nC = rotateLeft(m_nC + ifThenElse(m_nD, m_nA, m_nB) + m_abWords[2+(16*nBlock)], 11);
    m_nB = rotateLeft(m_nB + ifThenElse(m_nC, m_nD, m_nA) + m_abWords[3+(16*nBlock)], 19);
    m_nA = rotateLeft(m_nA + ifThenElse(m_nB, m_nC, m_nD) + m_abWords[4+(16*nBlock)], 3);
    m_nD = rotateLeft(m_nD + ifThenElse(m_nA, m_nB, m_nC) + m_abWords[5+(16*nBlock)], 7);
    m_nC = rotateLeft(m_nC + ifThenElse(m_nD, m_nA, m_nB) + m_abWords[6+(16*nBlock)], 11);
    m_nB = rotateLeft(m_nB + ifThenElse(m_nC, m_nD, m_nA) + m_abWords[7+(16*nBlock)], 19);
    m_nA = rotateLeft(m_nA + ifThenElse(m_nB, m_nC, m_nD) + m_abWords[8+(16*nBlock)], 3);
    m_nD = rotateLeft(m_nD + ifThenElse(m_nA, m_nB, m_nC) + m_abWords[9+(16*nBlock)], 7);
    m_nC = rotateLeft(m_nC + ifThenElse(m_nD, m_nA, m_nB) + m_abWords[10+(16*nBlock)], 11);
    m_nB = rotateLeft(m_nB + ifThenElse(m_nC, m_nD, m_nA) + m_abWords[11+(16*nBlock)], 19);
    m_nA = rotateLeft(m_nA + ifThenElse(m_nB, m_nC, m_nD) + m_abWords[12+(16*nBlock)], 3);
    m_nD = rotateLeft(m_nD + ifThenElse(m_nA, m_nB, m_nC) + m_abWords[13+(16*nBlock)], 7);
    m_nC = rotateLeft(m_nC + ifThenElse(m_nD, m_nA, m_nB) + m_abWords[14+(16*nBlock)], 11);
    m_nB = rotateLeft(m_nB + ifThenElse(m_nC, m_nD, m_nA) + m_abWords[15+(16*nBlock)], 19);
  }
  
  
  /**
   * Visits the words column-wise (0, 4, 8, 12, then 1, 5, ...), adds a fixed constant and shifts
   * by 3, 5, 9 and 13.
   */
  void round2(int nBlock) {
    m_nA = rotateLeft(m_nA + majority(m_nB, m_nC, m_nD) + m_abWords[0+(16*nBlock)] + 0x5a827999, 3);
    m_nD = rotateLeft(m_nD + majority(m_nA, m_nB, m_nC) + m_abWords[4+(16*nBlock)] + 0x5a827999, 5);
    m_nC = rotateLeft(m_nC + majority(m_nD, m_nA, m_nB) + m_abWords[8+(16*nBlock)] + 0x5a827999, 9);
    m_nB = rotateLeft(m_nB + majority(m_nC, m_nD, m_nA) + m_abWords[12+(16*nBlock)] + 0x5a827999, 13);
    m_nA = rotateLeft(m_nA + majority(m_nB, m_nC, m_nD) + m_abWords[1+(16*nBlock)] + 0x5a827999, 3);
    m_nD = rotateLeft(m_nD + majority(m_nA, m_nB, m_nC) + m_abWords[5+(16*nBlock)] + 0x5a827999, 5);
    m_nC = rotateLeft(m_nC + majority(m_nD, m_nA, m_nB) + m_abWords[9+(16*nBlock)] + 0x5a827999, 9);
    m_nB = rotateLeft(m_nB + majority(m_nC, m_nD, m_nA) + m_abWords[13+(16*nBlock)] + 0x5a827999, 13);
    m_nA = rotateLeft(m_nA + majority(m_nB, m_nC, m_nD) + m_abWords[2+(16*nBlock)] + 0x5a827999, 3);
    m_nD = rotateLeft(m_nD + majority(m_nA, m_nB, m_nC) + m_abWords[6+(16*nBlock)] + 0x5a827999, 5);
    m_nC = rotateLeft(m_nC + majority(m_nD, m_nA, m_nB) + m_abWords[10+(16*nBlock)] + 0x5a827999, 9);
    m_nB = rotateLeft(m_nB + majority(m_nC, m_nD, m_nA) + m_abWords[14+(16*nBlock)] + 0x5a827999, 13);
    m_nA = rotateLeft(m_nA + majority(m_nB, m_nC, m_nD) + m_abWords[3+(16*nBlock)] + 0x5a827999, 3);
    m_nD = rotateLeft(m_nD + majority(m_nA, m_nB, m_nC) + m_abWords[7+(16*nBlock)] + 0x5a827999, 5);
    m_nC = rotateLeft(m_nC + majority(m_nD, m_nA, m_nB) + m_abWords[11+(16*nBlock)] + 0x5a827999, 9);
    m_nB = rotateLeft(m_nB + majority(m_nC, m_nD, m_nA) + m_abWords[15+(16*nBlock)] + 0x5a827999, 13);
    
  }


  /**
   * Visits the words in the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15, with a
   * different constant and shifts of 3, 9, 11 and 15.
   */
  void round3(int nBlock) {
    m_nA = rotateLeft(m_nA + parity(m_nB, m_nC, m_nD) + m_abWords[0+(16*nBlock)] + 0x6ed9eba1, 3);
    m_nD = rotateLeft(m_nD + parity(m_nA, m_nB, m_nC) + m_abWords[8+(16*nBlock)] + 0x6ed9eba1, 9);
    m_nC = rotateLeft(m_nC + parity(m_nD, m_nA, m_nB) + m_abWords[4+(16*nBlock)] + 0x6ed9eba1, 11);
    m_nB = rotateLeft(m_nB + parity(m_nC, m_nD, m_nA) + m_abWords[12+(16*nBlock)] + 0x6ed9eba1, 15);
    m_nA = rotateLeft(m_nA + parity(m_nB, m_nC, m_nD) + m_abWords[2+(16*nBlock)] + 0x6ed9eba1, 3);
    m_nD = rotateLeft(m_nD + parity(m_nA, m_nB, m_nC) + m_abWords[10+(16*nBlock)] + 0x6ed9eba1, 9);
    m_nC = rotateLeft(m_nC + parity(m_nD, m_nA, m_nB) + m_abWords[6+(16*nBlock)] + 0x6ed9eba1, 11);
    m_nB = rotateLeft(m_nB + parity(m_nC, m_nD, m_nA) + m_abWords[14+(16*nBlock)] + 0x6ed9eba1, 15);
    m_nA = rotateLeft(m_nA + parity(m_nB, m_nC, m_nD) + m_abWords[1+(16*nBlock)] + 0x6ed9eba1, 3);
    m_nD = rotateLeft(m_nD + parity(m_nA, m_nB, m_nC) + m_abWords[9+(16*nBlock)] + 0x6ed9eba1, 9);
    m_nC = rotateLeft(m_nC + parity(m_nD, m_nA, m_nB) + m_abWords[5+(16*nBlock)] + 0x6ed9eba1, 11);
    m_nB = rotateLeft(m_nB + parity(m_nC, m_nD, m_nA) + m_abWords[13+(16*nBlock)] + 0x6ed9eba1, 15);
    m_nA = rotateLeft(m_nA + parity(m_nB, m_nC, m_nD) + m_abWords[3+(16*nBlock)] + 0x6ed9eba1, 3);
    m_nD = rotateLeft(m_nD + parity(m_nA, m_nB, m_nC) + m_abWords[11+(16*nBlock)] + 0x6ed9eba1, 9);
    m_nC = rotateLeft(m_nC + parity(m_nD, m_nA, m_nB) + m_abWords[7+(16*nBlock)] + 0x6ed9eba1, 11);
    m_nB = rotateLeft(m_nB + parity(m_nC, m_nD, m_nA) + m_abWords[15+(16*nBlock)] + 0x6ed9eba1, 15);
  }
  
  
  /**
   * The padding needs at least 9 bytes for the 0x80 marker and the 8-byte length. For 3 bytes, 3 %
   * 64 = 3 is below 56, so the padding is 61 and the buffer is 64 bytes. For 60 bytes, the padding
   * is 64 - 60 + 64 = 68 and the buffer is 128 bytes.
   */
  void padAndLoad(byte[] abBytes) {
    int nLength = abBytes.length * 8;

    // Destination array must be multiple of 512 bits and leave space for padding + length
    int nPadding = abBytes.length % 64;
    if (nPadding < 56) {
      nPadding = (64 - nPadding);
    }
    else {
      nPadding = 64 - nPadding + 64;
    }
    
    int nLength2 = abBytes.length + nPadding;
    byte abRes[] = new byte[nLength2];

    for (int i = 0; i < abBytes.length; i++) {
      abRes[i] = abBytes[i];
    }

    int nStart = abBytes.length;
    abRes[nStart++] = (byte)0x80;

    // Zero-filling stops 8 bytes before the end, leaving room for the bit length.
    while (nStart < abRes.length - 8) {
      abRes[nStart++] = 0;
    }

    // The message length in bits is appended low byte first.
    long nLengthTemp = nLength;
    for (int i = 0; i < 8; i++) {
      abRes[nStart++] = (byte)(nLengthTemp & 0xFF);
      nLengthTemp = (nLengthTemp >> 8);
    }
    
    m_nA = 0x67452301;
    m_nB = 0xefcdab89;
    m_nC = 0x98badcfe;
    m_nD = 0x10325476;
    m_nWords = nLength2 / 4;
    m_abWords = new int[m_nWords];

    // Packs each group of four bytes low byte first. Masking with 0xff stops a negative byte's
    // sign extension from spilling into the higher bits.
    for (int i = 0; i < nLength2; i += 4) {
      m_abWords[i/4] = (abRes[i] & 0xff);
      m_abWords[i/4] += (abRes[i+1] & 0xff) << 8;
      m_abWords[i/4] += (abRes[i+2] & 0xff) << 16;
      m_abWords[i/4] += (abRes[i+3] & 0xff) << 24;
    }
  }
  
  
  /**
   * Each state word goes through toHex, giving 32 lowercase hex digits in the same byte order as
   * getDigest.
   */
  public String toString() {
    return toHex(m_nA) + toHex(m_nB) + toHex(m_nC) + toHex(m_nD); 
  }
  
  
  /**
   * Returns the four state words.
   */
  int[] getState()
  {
    int[] anResult = new int[4];
    anResult[0] = m_nA;
    anResult[1] = m_nB;
    anResult[2] = m_nC;
    anResult[3] = m_nD;
    return anResult;
  }

  /**
   * Writes A, B, C and D as little-endian ints at offsets 0, 4, 8 and 12.
   */
  public byte[] getDigest()
  {
    byte[] abDigest = new byte[16];
    ByteUtils.writeInt(abDigest, m_nA);
    ByteUtils.writeInt(abDigest, 4, m_nB);
    ByteUtils.writeInt(abDigest, 8, m_nC);
    ByteUtils.writeInt(abDigest, 12, m_nD);
    
    return abDigest;
  }

  
  void processBlocks() {

    
    // One pass per 64-byte block. An empty input still gives one block, made entirely of padding.
    for (int nBlock = 0; nBlock < (m_nWords / 16); nBlock++) {
      
      int nAA = m_nA;
      int nBB = m_nB;
      int nCC = m_nC;
      int nDD = m_nD;

      round1(nBlock);
      round2(nBlock);
      round3(nBlock);

      m_nA += nAA;
      m_nB += nBB;
      m_nC += nCC;
      m_nD += nDD;
    }
  }
  
  
  /**
   * Callers pass shifts from 3 to 19, so 32 - nBits stays between 13 and 29 and neither shift
   * wraps.
   */
  static int rotateLeft(int nVal, int nBits) {
    return (nVal << nBits) | ((nVal >>> (32 - nBits)));
  }
  
  
  /**
   * Emits the low byte first as two digits, high nibble then low nibble. For example, 0x12345678
   * becomes "78563412". The arithmetic shift does no harm because each pass takes only 8 bits.
   */
  static String toHex(int nVal) {
    String strTemp = "";
    
    for (int i = 0; i < 4; i++) {
      int n1 = (nVal >> 4) & 0xF;
      int n2 = nVal & 0xF;

      strTemp += (Integer.toString(n1, 16) + Integer.toString(n2, 16));
  
      nVal = nVal >> 8;
    }
    
    return strTemp;
  }
  
}
