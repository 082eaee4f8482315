package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/** The compound document container: reading POI-made files and writing files POI can read. */
class CompoundFileTest {

	private static byte[] poiXls() throws IOException {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			Sheet sheet = wb.createSheet("Data");
			for (int r = 0; r < 300; r++) {
				sheet.createRow(r).createCell(0).setCellValue("row " + r);
				sheet.getRow(r).createCell(1).setCellValue(r * 1.5);
			}
			wb.createInformationProperties();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			wb.write(out);
			return out.toByteArray();
		}
	}

	private static byte[] randomBytes(int size, long seed) {
		byte[] data = new byte[size];
		new Random(seed).nextBytes(data);
		return data;
	}

	private static byte[] read(CompoundFileSystem fs, DirectoryEntry dir, String name) throws IOException {
		return fs.openDocument((DocumentInfo) fs.getEntry(dir, name)).readAllBytes();
	}

	private static byte[] write(CompoundFileSystem fs) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fs.writeTo(out);
		return out.toByteArray();
	}

	@Test
	void readsTheStreamsOfAPoiXls() throws IOException {
		byte[] xls = poiXls();
		CompoundFileSystem fs = new CompoundFileSystem(new ByteArrayInputStream(xls));

		byte[] workbook = read(fs, fs.getRoot(), "Workbook");

		try (POIFSFileSystem poi = new POIFSFileSystem(new ByteArrayInputStream(xls))) {
			assertArrayEquals(poi.createDocumentInputStream("Workbook").readAllBytes(), workbook);
			// the property-set streams are small, so they come out of the mini stream
			assertArrayEquals(poi.createDocumentInputStream("\u0005SummaryInformation").readAllBytes(),
					read(fs, fs.getRoot(), "\u0005SummaryInformation"));
		}
		assertEquals(0x0809, ByteUtils.readUnsignedShort(workbook, 0)); // BIFF8 BOF
	}

	@Test
	void writesStreamsAroundTheMiniStreamCutOffAndReadsThemBack() throws IOException {
		int[] sizes = {0, 1, 64, 700, 4095, 4096, 4097, 20000};
		CompoundFileSystem fs = new CompoundFileSystem();
		DirectoryEntry storage = fs.createDirectory(fs.getRoot(), "Storage");
		for (int i = 0; i < sizes.length; i++) {
			fs.createDocument(fs.getRoot(), "s" + i, new ByteArrayInputStream(randomBytes(sizes[i], i)));
			fs.createDocument(storage, "t" + i, new ByteArrayInputStream(randomBytes(sizes[i], 100 + i)));
		}
		byte[] file = write(fs);

		CompoundFileSystem back = new CompoundFileSystem(new ByteArrayInputStream(file));
		DirectoryEntry backStorage = (DirectoryEntry) back.getEntry(back.getRoot(), "Storage");
		try (POIFSFileSystem poi = new POIFSFileSystem(new ByteArrayInputStream(file))) {
			org.apache.poi.poifs.filesystem.DirectoryEntry poiStorage =
					(org.apache.poi.poifs.filesystem.DirectoryEntry) poi.getRoot().getEntry("Storage");
			for (int i = 0; i < sizes.length; i++) {
				assertArrayEquals(randomBytes(sizes[i], i), read(back, back.getRoot(), "s" + i), "s" + i);
				assertArrayEquals(randomBytes(sizes[i], 100 + i), read(back, backStorage, "t" + i), "t" + i);
				assertArrayEquals(randomBytes(sizes[i], i),
						poi.createDocumentInputStream("s" + i).readAllBytes(), "POI s" + i);
				assertArrayEquals(randomBytes(sizes[i], 100 + i), new DocumentInputStream(
						(org.apache.poi.poifs.filesystem.DocumentEntry) poiStorage.getEntry("t" + i)).readAllBytes(),
						"POI t" + i);
			}
		}
	}

	@Test
	void aStreamNeedingMoreThan109FatSectorsUsesTheDifat() throws IOException {
		// 109 FAT sectors map 109 * 128 sectors of 512 bytes; this stream needs more
		byte[] big = randomBytes(109 * 128 * 512 + 100000, 7);
		CompoundFileSystem fs = new CompoundFileSystem();
		fs.createDocument(fs.getRoot(), "Big", new ByteArrayInputStream(big));
		fs.createDocument(fs.getRoot(), "Small", new ByteArrayInputStream(randomBytes(10, 8)));
		byte[] file = write(fs);

		assertEquals(1, ByteUtils.readInt(file, 0x48)); // one DIFAT sector
		CompoundFileSystem back = new CompoundFileSystem(new ByteArrayInputStream(file));
		assertArrayEquals(big, read(back, back.getRoot(), "Big"));
		try (POIFSFileSystem poi = new POIFSFileSystem(new ByteArrayInputStream(file))) {
			assertArrayEquals(big, poi.createDocumentInputStream("Big").readAllBytes());
			assertArrayEquals(randomBytes(10, 8), poi.createDocumentInputStream("Small").readAllBytes());
		}
	}

	@Test
	void rejectsWhatIsNotACompoundFile() {
		byte[] notCfb = randomBytes(2048, 9);
		assertThrows(IOException.class, () -> new CompoundFileSystem(new ByteArrayInputStream(notCfb)));
	}
}
