/*
 * Packs an int table into 512-byte blocks of 128 four-byte entries. Unused slots stay as 0xFF
 * bytes. split fills whole blocks in order. splitChained uses only 127 entries per block and puts
 * the next block's index in the last slot, counting from startingIndex; the final block's link is
 * -2. writeBlock emits the raw buffer.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

class FatSectorBlock extends StreamBlock {
	
	private static final int ENTRIES_PER_SECTOR = 128;
	private static final int ENTRIES_PER_CHAIN = ENTRIES_PER_SECTOR - 1;
	private static final int CHAIN_SIZE_BYTES = ENTRIES_PER_CHAIN * 4;
	private static final byte UNUSED_ENTRY = (byte)-1;
	
	private SectorEntry[] sectorEntries;
	private byte[] buffer;
	
	private FatSectorBlock() {
		buffer = new byte[512];
		// Every byte starts as 0xFF, so an entry that is never written reads back as -1.
		Arrays.fill(buffer, UNUSED_ENTRY);
		sectorEntries = new SectorEntry[ENTRIES_PER_SECTOR];
		for (int i = 0, byteOffset = 0; i < ENTRIES_PER_SECTOR; i++, byteOffset += 4) {
			sectorEntries[i] = new SectorEntry(byteOffset);
		}
	}
	
	public static FatSectorBlock[] split(int[] data) {
		FatSectorBlock[] blocks = new FatSectorBlock[sectorCount(data.length)];
		// Each pass copies at most 128 values. For 300 entries, sectorCount gives (300+127)/128 =
		// 3 blocks, covering 0-127, 128-255 and 256-299.
		for (int i = 0, remaining = data.length, start = 0; start < data.length; i++, remaining = remaining - ENTRIES_PER_SECTOR, start += ENTRIES_PER_SECTOR) {
			blocks[i] = new FatSectorBlock(data, start, remaining > ENTRIES_PER_SECTOR ? start + ENTRIES_PER_SECTOR : data.length);
		}
		return blocks;
	}
	
	public static FatSectorBlock[] splitChained(int[] data, int startingIndex) {
		FatSectorBlock[] blocks = new FatSectorBlock[chainedSectorCount(data.length)];
		int remaining = data.length;
		int start = 0;
		// With no data there are no blocks, and the link loop below would then index blocks[0] out
		// of range.
		if (blocks.length != 0) {
			for (int i = 0; start < data.length ; i++, remaining = remaining - ENTRIES_PER_CHAIN, start += ENTRIES_PER_CHAIN) {
				blocks[i] = new FatSectorBlock(data, start, remaining > ENTRIES_PER_CHAIN ? start + ENTRIES_PER_CHAIN : data.length);
			}
			int i;
			// With 200 entries and startingIndex 10, two blocks hold 127 and 73 values; block 0
			// links to 11 and block 1 gets -2.
			for (i = 0; i < blocks.length - 1; i++) {
				blocks[i].setChainLink(startingIndex + i + 1);
			}
		
			blocks[i].setChainLink(-2);
		}
		
		return blocks;
	}
	
	public static int sectorCount(int totalEntries) {
		return (totalEntries + ENTRIES_PER_SECTOR - 1) / ENTRIES_PER_SECTOR;
	}
	
	public static int chainedSectorCount(int totalEntries) {
		return (totalEntries + ENTRIES_PER_CHAIN - 1) / ENTRIES_PER_CHAIN;
	}
	
	public static final int entriesPerSector() {
		return ENTRIES_PER_SECTOR;
	}
	
	public static final int entriesPerChainedSector() {
		return ENTRIES_PER_CHAIN;
	}
	
	public static final int bytesPerChainedSector() {
		return CHAIN_SIZE_BYTES;
	}
	
	// the last entry of a chained sector holds the link to the next one
	private void setChainLink(int link) {
		sectorEntries[ENTRIES_PER_CHAIN].writeValue(link, buffer);
	}
	
	private FatSectorBlock(int[] data, int start, int end) {
		this();
		for (int i = start; i < end; i++) {
			sectorEntries[i - start].writeValue(data[i], buffer);
		}
	}
	
	void writeBlock(OutputStream output) throws IOException {
		writeBytes(output, buffer);
	}
}
