package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;

/** A workbook file through the package view: read, copy with new streams and property sets, write. */
class CompoundPackageTest {

	private static byte[] poiXls() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			wb.createSheet("Data").createRow(0).createCell(0).setCellValue("hello");
			wb.createInformationProperties();
			SummaryInformation si = wb.getSummaryInformation();
			si.getFirstSection().setCodepage(1252);
			si.setTitle("Old title");
			wb.write(out);
		}
		return out.toByteArray();
	}

	@Test
	void copiesAWorkbookFileWithANewWorkbookStreamAndTitle() throws Exception {
		byte[] xls = poiXls();
		PackageBase root = ResourceStreams.wrapInput(new ByteArrayInputStream(xls)).getRootStorage();
		byte[] workbook = root.getStream("Workbook").getStream().readAllBytes();
		PropertySetCollection properties = new PropertySetCollection(root);
		properties.getSummarySet().getPropertyById(2).setValue("New title");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CompoundFile file = ResourceStreams.wrapOutput(out);
		OutputPackage outRoot = file.getOutputRoot();
		byte[] newWorkbook = new byte[6000];
		System.arraycopy(workbook, 0, newWorkbook, 0, workbook.length);
		outRoot.addStream("Workbook", new ByteArrayInputStream(newWorkbook));
		properties.save(outRoot);
		root.copyTo(new String[] {"Workbook", "\u0005SummaryInformation", "\u0005DocumentSummaryInformation"}, outRoot);
		file.commit();

		try (POIFSFileSystem poi = new POIFSFileSystem(new ByteArrayInputStream(out.toByteArray()))) {
			assertArrayEquals(newWorkbook, poi.createDocumentInputStream("Workbook").readAllBytes());
			SummaryInformation si = new SummaryInformation(
					new org.apache.poi.hpsf.PropertySet(poi.createDocumentInputStream("\u0005SummaryInformation")));
			assertEquals("New title", si.getTitle());
		}
	}

	@Test
	void aMissingStreamIsFileNotFound() throws IOException {
		PackageBase root = ResourceStreams.wrapInput(new ByteArrayInputStream(poiXls())).getRootStorage();
		assertThrows(FileNotFoundException.class, () -> root.getStream("Book"));
	}
}
