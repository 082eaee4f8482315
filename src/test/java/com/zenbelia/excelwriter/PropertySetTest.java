package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

/** The summary property set of a POI-made .xls, read through the container. */
class PropertySetTest {

	@Test
	void readsTheSummaryPropertiesOfAPoiXls() throws IOException {
		Date created = new Date(1700000000000L);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			wb.createSheet();
			wb.createInformationProperties();
			SummaryInformation si = wb.getSummaryInformation();
			si.getFirstSection().setCodepage(1252);
			si.setTitle("Quarterly report");
			si.setAuthor("Ann M\u00fcller");
			si.setCreateDateTime(created);
			wb.write(out);
		}
		CompoundFileSystem fs = new CompoundFileSystem(new ByteArrayInputStream(out.toByteArray()));
		byte[] stream = fs.openDocument((DocumentInfo) fs.getEntry(fs.getRoot(), "\u0005SummaryInformation")).readAllBytes();

		// the first section header follows the 28-byte stream header
		PropertySetStream section = new PropertySetStream(stream, 28);

		assertEquals("Quarterly report", section.getPropertyById(2).getValue());
		assertEquals("Ann M\u00fcller", section.getPropertyById(4).getValue());
		assertEquals(created, section.getPropertyById(12).getValue());
	}
}
