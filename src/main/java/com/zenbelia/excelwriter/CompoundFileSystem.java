package com.zenbelia.excelwriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A compound document (OLE2) file: a tree of storages and streams under the root entry, kept in
 * 512-byte sectors chained through the FAT, with streams under 4096 bytes in 64-byte mini sectors
 * of the root's mini stream.
 */
class CompoundFileSystem {
	/**
	 * The first 8 bytes of every compound file; Reader rejects any file that does not start with
	 * them.
	 */
	private static final long SIGNATURE = 0xE11AB1A1E011CFD0L;
	/**
	 * Special allocation table values; sector numbers are never negative, so they cannot clash
	 * with these.
	 */
	private static final int FREE = -1;
	private static final int END_OF_CHAIN = -2;
	private static final int FAT_SECTOR = -3;
	private static final int DIFAT_SECTOR = -4;
	/** FAT sector numbers held in the header itself; more go to DIFAT sectors. */
	private static final int HEADER_FAT_SLOTS = 109;
	/**
	 * 512 / 128 gives 4 directory entries per sector.
	 */
	private static final int ENTRIES_PER_SECTOR = 512 / DirEntry.SIZE;

	private final RootEntry root = new RootEntry();

	/** An empty compound file. */
	CompoundFileSystem() {
	}

	/**
	 * Reads a whole compound file from the stream.
	 *
	 * @throws IOException if the stream does not hold a compound file with 512-byte sectors
	 */
	CompoundFileSystem(final InputStream is) throws IOException {
		// The whole stream is held in memory; Reader rebuilds its tree under this file's root.
		new Reader(is.readAllBytes()).read();
	}

	RootEntry getRoot() { return root; }

	DirectoryEntry createDirectory(final DirectoryEntry parent, final String name) throws IOException {
		final DirectoryEntry dir = new DirectoryEntry(name);
		parent.addChild(dir);
		return dir;
	}

	DocumentInfo createDocument(final DirectoryEntry parent, final String name, final InputStream data) throws IOException {
		return add(parent, new SpreadsheetDocument(name, data));
	}

	private DocumentInfo add(final DirectoryEntry parent, final SpreadsheetDocument doc) throws IOException {
		parent.addChild(doc.getDocument());
		return doc.getDocument();
	}

	/**
	 * The child of the given storage with exactly this name.
	 *
	 * @throws FileNotFoundException if there is none
	 */
	DirEntry getEntry(final DirectoryEntry parent, final String name) throws FileNotFoundException {
		// The first child whose name matches exactly, case included, is returned.
		for (Iterator it = parent.childIterator(); it.hasNext(); ) {
			final DirEntry entry = (DirEntry) it.next();
			if (entry.getName().equals(name))
				return entry;
		}
		throw new FileNotFoundException("no entry \"" + name + "\" in \"" + parent.getName() + "\"");
	}

	InputStream openDocument(final DocumentInfo info) {
		final byte[] bytes = new byte[info.getSize()];
		info.getDocument().readInto(bytes, 0);
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Writes the file: header, big streams, mini stream, mini FAT, directory, FAT and DIFAT.
	 */
	void writeTo(final OutputStream os) throws IOException {
		final List entries = new ArrayList();
		entries.add(root);
		// Entries are numbered depth-first with the root as 0, before any balancing, because
		// setPrevious and setNext copy the entry numbers they are given.
		number(root, entries);
		for (int i = 0; i < entries.size(); i++) {
			final DirEntry entry = (DirEntry) entries.get(i);
			entry.setEntryNumber(i);
		}
		for (int i = 0; i < entries.size(); i++) {
			final DirEntry entry = (DirEntry) entries.get(i);
			if (entry.isDirectory())
				((DirectoryEntry) entry).balanceChildren();
		}

		// Lay out the streams: big ones in sectors from 0, small ones in the mini stream.
		final List bigDocs = new ArrayList();
		final List fat = new ArrayList();
		final List miniFat = new ArrayList();
		final ByteArrayOutputStream mini = new ByteArrayOutputStream();
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i) instanceof DocumentInfo) {
				final DocumentInfo info = (DocumentInfo) entries.get(i);
				final SpreadsheetDocument doc = info.getDocument();
				// Each record of a small stream fills one 64-byte mini sector, chained through the
				// mini FAT.
				if (info.usesMiniSectors()) {
					final Writable[] blocks = doc.getRecords();
					doc.setRecordLimit(chain(miniFat, blocks.length));
					for (int b = 0; b < blocks.length; b++)
						blocks[b].writeTo(mini);
				} else {
					// Big streams get sector numbers from 0 up, in the same order they are written
					// after the header.
					doc.setRecordLimit(chain(fat, doc.getSectorCount()));
					bigDocs.add(doc);
				}
			}
		}
		final int miniCount = miniFat.size();
		// Whole 512-byte sectors: a 1000-byte mini stream takes 2.
		final int miniStreamSectors = (mini.size() + 511) / 512;
		// The mini stream starts the root's chain; the mini FAT and the directory follow it in the
		// FAT.
		root.setStartBlock(chain(fat, miniStreamSectors));
		root.setSize(miniCount);
		final int[] miniFatTable = toArray(miniFat);
		final int miniFatStart = chain(fat, FatSectorBlock.sectorCount(miniFatTable.length));
		// Directory sectors are rounded up: 5 entries need 2 sectors.
		final int dirStart = chain(fat, (entries.size() + ENTRIES_PER_SECTOR - 1) / ENTRIES_PER_SECTOR);

		// The FAT covers its own sectors and those of the DIFAT, so grow both until they fit.
		final int used = fat.size();
		int fatCount = 0;
		int difatCount = 0;
		// Each FAT or DIFAT sector added needs a FAT entry of its own, which can call for another
		// sector. The loop ends when neither count changes.
		while (true) {
			final int needFat = FatSectorBlock.sectorCount(used + fatCount + difatCount);
			// A DIFAT is only needed once there are more than the 109 FAT sectors the header can
			// hold.
			final int needDifat = FatSectorBlock.chainedSectorCount(Math.max(0, needFat - HEADER_FAT_SLOTS));
			if (needFat == fatCount && needDifat == difatCount)
				break;
			fatCount = needFat;
			difatCount = needDifat;
		}
		final int[] fatSectors = new int[fatCount];
		for (int i = 0; i < fatCount; i++) {
			// FAT sectors come right after all other sectors, then the DIFAT sectors; each is
			// marked as such in the FAT.
			fatSectors[i] = used + i;
			fat.add(Integer.valueOf(FAT_SECTOR));
		}
		for (int i = 0; i < difatCount; i++)
			fat.add(Integer.valueOf(DIFAT_SECTOR));
		final int difatStart = used + fatCount;

		// Header.
		final byte[] header = new byte[512];
		ByteUtils.writeLong(header, 0, SIGNATURE);
		// Header fields: minor version 0x3E, major version 3, byte order mark, sector shift 9 (512
		// bytes), mini sector shift 6 (64 bytes), and at 0x38 the 4096-byte mini stream cutoff.
		ByteUtils.writeUnsignedShort(header, 0x18, 0x3E);
		ByteUtils.writeUnsignedShort(header, 0x1A, 3);
		ByteUtils.writeUnsignedShort(header, 0x1C, 0xFFFE);
		ByteUtils.writeUnsignedShort(header, 0x1E, 9);
		ByteUtils.writeUnsignedShort(header, 0x20, 6);
		ByteUtils.writeInt(header, 0x2C, fatCount);
		ByteUtils.writeInt(header, 0x30, dirStart);
		ByteUtils.writeInt(header, 0x38, 4096);
		// With no mini FAT, its start is END_OF_CHAIN.
		ByteUtils.writeInt(header, 0x3C, miniFatTable.length == 0 ? END_OF_CHAIN : miniFatStart);
		ByteUtils.writeInt(header, 0x40, FatSectorBlock.sectorCount(miniFatTable.length));
		ByteUtils.writeInt(header, 0x44, difatCount == 0 ? END_OF_CHAIN : difatStart);
		ByteUtils.writeInt(header, 0x48, difatCount);
		// Header slots past the last FAT sector are set to FREE.
		for (int i = 0; i < HEADER_FAT_SLOTS; i++)
			ByteUtils.writeInt(header, 0x4C + 4 * i, i < fatCount ? fatSectors[i] : FREE);
		os.write(header);

		// Sectors, in the order they were laid out.
		for (int i = 0; i < bigDocs.size(); i++)
			((SpreadsheetDocument) bigDocs.get(i)).writeTo(os);
		// The mini stream is padded with zeros to whole sectors.
		final byte[] miniBytes = Arrays.copyOf(mini.toByteArray(), miniStreamSectors * 512);
		os.write(miniBytes);
		writeAll(os, FatSectorBlock.split(miniFatTable));
		for (int i = 0; i < entries.size(); i++)
			((DirEntry) entries.get(i)).writeTo(os);
		final byte[] empty = new byte[DirEntry.SIZE];
		// Bytes 0x44 to 0x4F hold the previous, next and child links; 0xFF makes them -1, so
		// padding entries link nowhere.
		Arrays.fill(empty, 0x44, 0x50, (byte) 0xFF);
		// Fills the last directory sector: 5 entries get 3 empty ones.
		for (int i = entries.size(); i % ENTRIES_PER_SECTOR != 0; i++)
			os.write(empty);
		writeAll(os, FatSectorBlock.split(toArray(fat)));
		// FAT sector numbers past the first 109 go into DIFAT sectors chained from difatStart.
		writeAll(os, FatSectorBlock.splitChained(Arrays.copyOfRange(fatSectors, Math.min(fatCount, HEADER_FAT_SLOTS), fatCount), difatStart));
		os.flush();
	}

	/** Adds every entry under dir to the list, storages before their children. */
	private static void number(final DirectoryEntry dir, final List entries) {
		// Pre-order: each storage comes before its children, in childIterator order.
		for (Iterator it = dir.childIterator(); it.hasNext(); ) {
			final DirEntry child = (DirEntry) it.next();
			entries.add(child);
			if (child.isDirectory())
				number((DirectoryEntry) child, entries);
		}
	}

	/**
	 * Appends a chain of count blocks to the allocation table.
	 *
	 * @return the first block of the chain, or END_OF_CHAIN for none
	 */
	private static int chain(final List table, final int count) {
		// Appending 3 blocks to a table of 5 adds 6, 7 and END_OF_CHAIN, and returns 5.
		if (count == 0)
			return END_OF_CHAIN;
		final int start = table.size();
		for (int i = 1; i < count; i++)
			table.add(Integer.valueOf(start + i));
		table.add(Integer.valueOf(END_OF_CHAIN));
		return start;
	}

	private static int[] toArray(final List list) {
		final int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = ((Integer) list.get(i)).intValue();
		return array;
	}

	private static void writeAll(final OutputStream os, final Writable[] blocks) throws IOException {
		for (int i = 0; i < blocks.length; i++)
			blocks[i].writeTo(os);
	}

	/**
	 * Reads the sectors of a file and rebuilds its tree under this file's root.
	 */
	private class Reader {
		private final byte[] file;
		private final RawSource[] sectors;
		private int[] fat;
		private int[] miniFat;
		private MiniSector[] miniSectors;
		private DirEntry[] entries;

		Reader(final byte[] file) throws IOException {
			// Anything shorter than the 512-byte header, or without the signature, is rejected.
			if (file.length < 512 || ByteUtils.readLong(file, 0) != SIGNATURE)
				throw new IOException("not a compound file");
			// Offset 0x1E holds the sector shift; only 9 (512 bytes) is read.
			if (ByteUtils.readUnsignedShort(file, 0x1E) != 9)
				throw new IOException("only compound files with 512-byte sectors are supported");
			this.file = file;
			// Sector i starts at 512 * (i + 1), after the header; a 1536-byte file has sectors 0
			// and 1.
			sectors = new RawSource[(file.length - 1) / 512];
			for (int i = 0; i < sectors.length; i++)
				sectors[i] = new RawSource(file, 512 * (i + 1));
		}

		void read() throws IOException {
			// FAT sector numbers: 109 in the header, the rest in the DIFAT chain (127 per sector).
			final int fatCount = ByteUtils.readInt(file, 0x2C);
			final int[] fatSectors = new int[fatCount];
			int found = 0;
			for (; found < Math.min(fatCount, HEADER_FAT_SLOTS); found++)
				fatSectors[found] = ByteUtils.readInt(file, 0x4C + 4 * found);
			// A DIFAT sector holds 127 FAT sector numbers; its last int, at 508, is the next DIFAT
			// sector.
			for (int difat = ByteUtils.readInt(file, 0x44); found < fatCount; difat = ByteUtils.readInt(sector(difat), 508))
				for (int i = 0; i < 127 && found < fatCount; i++)
					fatSectors[found++] = ByteUtils.readInt(sector(difat), 4 * i);
			fat = ints(fatSectors);
			miniFat = ints(chain(fat, ByteUtils.readInt(file, 0x3C), sectors.length));

			final int[] dir = chain(fat, ByteUtils.readInt(file, 0x30), sectors.length);
			entries = new DirEntry[dir.length * ENTRIES_PER_SECTOR];
			for (int i = 0; i < entries.length; i++) {
				// Each directory sector holds 4 entries.
				final byte[] data = sector(dir[i / ENTRIES_PER_SECTOR]);
				final int offset = (i % ENTRIES_PER_SECTOR) * DirEntry.SIZE;
				// The type byte is 1 for a storage, 2 for a stream and 5 for the root. Any other
				// value leaves the slot null, and addChildren skips it.
				switch (data[offset + 0x42]) {
					case 1: entries[i] = new DirectoryEntry(i, data, offset); break;
					case 2: entries[i] = new DocumentInfo(i, data, offset); break;
					case 5: entries[i] = new RootEntry(i, data, offset); break;
					default: break;
				}
			}
			// Entry 0 must be the root.
			if (!(entries.length > 0 && entries[0] instanceof RootEntry))
				throw new IOException("compound file has no root entry");
			final DirEntry rootEntry = entries[0];
			// The mini stream is the root's chain of big sectors, cut into mini sectors up to the
			// root's size.
			miniSectors = MiniSector.fromBytes(bytes(chain(fat, rootEntry.getStartBlock(), sectors.length)), rootEntry.getSize());
			root.setClassId(rootEntry.getClassId());
			// One seen array covers the whole tree, so each entry is added at most once, even if
			// links loop.
			addChildren(root, rootEntry.getChildIndex(), new boolean[entries.length]);
		}

		/** Adds the entry at index and its siblings to parent, walking the sibling tree. */
		private void addChildren(final DirectoryEntry parent, final int index, final boolean[] seen) throws IOException {
			// A bad, empty or already visited index ends this branch quietly instead of failing.
			if (index < 0 || index >= entries.length || entries[index] == null || seen[index])
				return;
			seen[index] = true;
			final DirEntry entry = entries[index];
			// Previous links first, then the entry, then next links, so siblings are added in tree
			// order.
			addChildren(parent, entry.getPreviousIndex(), seen);
			if (entry.isDirectory()) {
				final DirectoryEntry dir = createDirectory(parent, entry.getName());
				dir.setClassId(entry.getClassId());
				addChildren(dir, entry.getChildIndex(), seen);
			} else {
				final int size = entry.getSize();
				if (DocumentInfo.isSmall(size)) {
					// A 100-byte stream takes 2 mini sectors.
					final int[] chain = chain(miniFat, entry.getStartBlock(), (size + MiniSector.SIZE - 1) / MiniSector.SIZE);
					final MiniSector[] blocks = new MiniSector[chain.length];
					for (int i = 0; i < chain.length; i++)
						blocks[i] = miniSectors[chain[i]];
					add(parent, new SpreadsheetDocument(entry.getName(), blocks, size));
				} else {
					// A 1000-byte stream takes 2 sectors.
					final int[] chain = chain(fat, entry.getStartBlock(), (size + 511) / 512);
					final RawSource[] blocks = new RawSource[chain.length];
					for (int i = 0; i < chain.length; i++)
						blocks[i] = sectors[chain[i]];
					add(parent, new SpreadsheetDocument(entry.getName(), blocks, size));
				}
			}
			addChildren(parent, entry.getNextIndex(), seen);
		}

		private byte[] sector(final int index) throws IOException {
			// A link outside the file throws IOException rather than an index error.
			if (index < 0 || index >= sectors.length)
				throw new IOException("sector " + index + " is outside the file");
			return sectors[index].getBytes();
		}

		/** The int entries of the given sectors, 128 per sector. */
		private int[] ints(final int[] sectorIndexes) throws IOException {
			// 128 four-byte ints per 512-byte sector.
			final int[] table = new int[sectorIndexes.length * 128];
			for (int s = 0; s < sectorIndexes.length; s++) {
				final byte[] data = sector(sectorIndexes[s]);
				for (int i = 0; i < 128; i++)
					table[s * 128 + i] = ByteUtils.readInt(data, 4 * i);
			}
			return table;
		}

		/** The bytes of the given sectors, one after another. */
		private byte[] bytes(final int[] sectorIndexes) throws IOException {
			final byte[] data = new byte[sectorIndexes.length * 512];
			for (int s = 0; s < sectorIndexes.length; s++)
				System.arraycopy(sector(sectorIndexes[s]), 0, data, s * 512, 512);
			return data;
		}

		/**
		 * Follows a chain through the table from start, taking at most max blocks.
		 *
		 * @throws IOException if the chain leaves the table
		 */
		private int[] chain(final int[] table, final int start, final int max) throws IOException {
			final List list = new ArrayList();
			// max caps the walk, so a chain that loops still ends; a shorter chain stops at
			// END_OF_CHAIN.
			for (int block = start; block != END_OF_CHAIN && list.size() < max; block = table[block]) {
				if (block < 0 || block >= table.length)
					throw new IOException("broken sector chain at " + block);
				list.add(Integer.valueOf(block));
			}
			return toArray(list);
		}
	}
}
