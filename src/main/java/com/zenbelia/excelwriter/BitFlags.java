/*
 * Shared bit-mask values 1, 2, 4 and 8, plus a length of 8.
 */
package com.zenbelia.excelwriter;

interface BitFlags {

  int FLAG_ONE = 1;
  int FLAG_TWO = 2;
  int FLAG_FOUR = 4;
  int FLAG_EIGHT = 8;

  int LENGTH_EIGHT = 8;
}
