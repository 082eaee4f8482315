/*
 * Adds pictures, comments, shapes and a group to the first sheet of a new workbook, saves it and
 * checks the result through POI's HSSF classes and through the project's own reader. Other tests
 * work with the anchor maths alone: an anchor's row, column and percentage offsets, together with
 * a width and height in points, give the client anchor record, read here through anchorOf. Helpers
 * make small test images and get the client anchor record behind a Shape. The sizes in the worked
 * examples use the new workbook's column width of about 48 points and row height of 12.75 points.
 */
package com.zenbelia.excelwriter;

import static com.zenbelia.excelwriter.TestWorkbooks.newWorkbook;
import static com.zenbelia.excelwriter.TestWorkbooks.save;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellAddress;
import org.junit.jupiter.api.Test;

/**
 * The drawing layer behind the license check: pictures, comments, shapes and a group added to a
 * sheet, saved, and read back by POI and by the project; and the anchor maths that turns a cell,
 * offsets and a size into the client anchor written.
 */
class DrawingJobTest {

    /**
     * An RGB image of w by h pixels that is black except for one blue line across its middle row,
     * encoded in the given ImageIO format.
     */
    private static byte[] image(String format, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            image.setRGB(x, h / 2, Color.BLUE.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static Worksheet newSheet(ExcelReader reader) {
        return reader.getWorkbook().getWorksheets().getWorksheet(0);
    }

    /** The client anchor record a shape is written with. */
    private static ClientAnchorRecord anchorOf(Shape shape) {
        // Works only for shapes backed by ShapeAdapter, whose atom data is the client anchor
        // record.
        return (ClientAnchorRecord) ((ShapeAdapter) shape).getHandle().getShapeRecord().getAtomData();
    }

    @Test
    void picturesCommentsAndShapesAreSavedAndReadBack() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet sheet = newSheet(reader);

        Pictures pictures = sheet.getPictures();
        // The PNG bytes are kept so the saved picture data can be compared with them byte for
        // byte.
        byte[] png = image("png", 40, 20);
        pictures.createPicture(new ByteArrayInputStream(png), sheet.createAnchor(1, 1, 0, 0));
        // Row 8, column 1, with offsets of 50% across and 25% down inside that cell.
        pictures.createPicture(new ByteArrayInputStream(image("jpg", 30, 30)), sheet.createAnchor(8, 1, 50, 25));
        pictures.createPicture(new ByteArrayInputStream(image("bmp", 20, 10)), sheet.createAnchor(14, 1, 0, 0));

        Comment first = sheet.getComments().createComment(sheet.getCell(0, 0));
        first.setText("Checked by Ann");
        first.setAuthor("Ann");
        Comment second = sheet.getComments().createComment(4, 3);
        second.setText("Second note");
        second.setAuthor("Bob");

        Shape box = sheet.getShapes().createShape(ShapeType.Rectangle, sheet.createAnchor(1, 5, 0, 0));
        box.setWidth(120);
        box.setHeight(40);
        box.setText("Total");
        sheet.getShapes().createShape(ShapeType.Ellipse, sheet.createAnchor(6, 5, 0, 0));

        // The group collection is cast to its implementation to reach createGroup.
        WorksheetGroups groups = ((GroupCollectionImpl) sheet.getShapeGroups()).getGroups();
        GroupShape group = groups.createGroup(new CellAnchor(10, 5, 0, 0));
        group.setWidth(150);
        group.setHeight(60);
        // The group holds one rectangle, so POI reads back a group with a single child.
        group.getOptions().createShape(ShapeType.Rectangle, new CellAnchor(10, 5, 0, 0));

        assertEquals(3, pictures.getCount());
        assertEquals(2, sheet.getComments().getCount());
        assertEquals(2, sheet.getShapes().getCount());
        assertEquals(1, sheet.getShapeGroups().getCount());

        // Saved once; the bytes are read both by POI and by the project's reader.
        byte[] saved = save(reader);

        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(saved))) {
            List<HSSFPictureData> all = poi.getAllPictures();
            assertEquals(3, all.size());
            assertEquals("jpeg", all.get(1).suggestFileExtension());
            // the BMP is stored as PNG
            assertEquals("png", all.get(2).suggestFileExtension());
            assertArrayEquals(png, all.get(0).getData());

            HSSFSheet s = poi.getSheetAt(0);
            List<HSSFShape> children = s.getDrawingPatriarch().getChildren();
            // Three pictures, two comment boxes, two shapes and one group, in that order, so index
            // 5 is the rectangle, 6 the ellipse and 7 the group.
            assertEquals(8, children.size());
            HSSFPicture jpeg = (HSSFPicture) children.get(1);
            // POI numbers pictures from 1, so the second picture, the JPEG, has index 2.
            assertEquals(2, jpeg.getPictureIndex());
            HSSFClientAnchor at = (HSSFClientAnchor) jpeg.getAnchor();
            assertEquals(8, at.getRow1());
            // The 50% and 25% offsets become 512 of 1024 across the column and 64 of 256 down the
            // row.
            assertEquals(512, at.getDx1());
            assertEquals(64, at.getDy1());
            // ImageIO's JFIF has no resolution (density units 0): 96 dpi, 30 px are 480/1024 of a column
            assertEquals(1, at.getCol2());
            // 30 px at 96 dpi is 22.5 points, and 22.5 / 48 = 0.46875 = 480/1024, added to the 512
            // start offset within column 1.
            assertEquals(512 + 480, at.getDx2(), 2);
            assertEquals("Total", ((HSSFSimpleShape) children.get(5)).getString().getString());
            assertEquals(HSSFSimpleShape.OBJECT_TYPE_OVAL, ((HSSFSimpleShape) children.get(6)).getShapeType());
            assertEquals(1, assertInstanceOf(HSSFShapeGroup.class, children.get(7)).getChildren().size());

            HSSFComment note = s.getCellComment(new CellAddress(4, 3));
            assertEquals("Bob", note.getAuthor());
            assertEquals("Second note", note.getString().getString());
            assertEquals("Ann", s.getCellComment(new CellAddress(0, 0)).getAuthor());
        }

        Worksheet back = newSheet(new ExcelReader(new ByteArrayInputStream(saved), null));
        assertEquals(3, back.getPictures().getCount());
        assertArrayEquals(png, back.getPictures().getPicture(0).getPictureData());
        assertEquals(2, back.getComments().getCount());
        assertEquals("Bob", back.getComments().getComment(1).getAuthor());
        assertEquals("Second note", back.getComments().getComment(1).getText());
        assertEquals(2, back.getShapes().getCount());
        assertEquals("Total", back.getShapes().getShape(0).getText());
        assertEquals(120, back.getShapes().getShape(0).getWidth(), 0.5);
        assertEquals(1, back.getShapeGroups().getCount());
    }

    @Test
    void shapeAddedToAnotherCollectionMovesThere() throws Exception {
        ExcelReader reader = newWorkbook();
        Worksheet sheet = newSheet(reader);
        // The oval starts in the sheet's own shape collection.
        Shape oval = sheet.getShapes().createShape(ShapeType.Ellipse, sheet.createAnchor(1, 1, 0, 0));
        GroupShape group = ((GroupCollectionImpl) sheet.getShapeGroups()).getGroups()
                .createGroup(new CellAnchor(5, 1, 0, 0));
        Shapes inGroup = group.getOptions().getShapes();

        // Adding a shape to another collection takes it out of the one it was in, so the same
        // object is not in both.
        inGroup.addShape(oval);
        assertEquals(0, sheet.getShapes().getCount());
        assertSame(oval, inGroup.getShape(0));
        try (HSSFWorkbook poi = new HSSFWorkbook(new ByteArrayInputStream(save(reader)))) {
            List<HSSFShape> children = poi.getSheetAt(0).getDrawingPatriarch().getChildren();
            assertEquals(1, children.size());
            HSSFShape moved = assertInstanceOf(HSSFShapeGroup.class, children.get(0)).getChildren().get(0);
            assertEquals(HSSFSimpleShape.OBJECT_TYPE_OVAL, ((HSSFSimpleShape) moved).getShapeType());
        }

        // back out of the group: found below the sheet's own shapes
        sheet.getShapes().addShape(oval);
        assertEquals(0, inGroup.getCount());
        assertSame(oval, sheet.getShapes().getShape(0));
    }

    @Test
    void corruptImageFailsWithTheCodesOwnErrorAndAddsNoPicture() {
        Worksheet sheet = newSheet(newWorkbook());
        Pictures pictures = sheet.getPictures();
        // Starts with the "BM" bytes of a bitmap header followed by data that does not form a
        // valid image.
        byte[] badBmp = {'B', 'M', 1, 2, 3, 4, 5, 6, 7, 8};

        ExcelWriterException e = assertThrows(ExcelWriterException.class,
                () -> pictures.createPicture(new ByteArrayInputStream(badBmp), sheet.createAnchor(0, 0, 0, 0)));

        assertTrue(e.getMessage().startsWith("Error converting BM to PNG"), e.getMessage());
        // The failed call leaves the picture collection empty.
        assertEquals(0, pictures.getCount());
    }

    @Test
    void cellCommentIsMadeOnFirstUseAndGoneAfterRemoval() {
        Worksheet sheet = newSheet(newWorkbook());
        Cell cell = sheet.getCell(2, 6);
        assertFalse(cell.getHasComment());

        // The first getComment creates the comment and adds it to the sheet, which is why
        // getHasComment turns true.
        Comment comment = cell.getComment();
        comment.setAuthor("Ann");
        assertTrue(cell.getHasComment());
        assertEquals(1, sheet.getComments().getCount());
        // getCell takes the row first, so the comment's cell is in column 6.
        assertEquals(6, comment.getCell().getColumnNumber());
        // A later call returns the same comment, not a new one.
        assertSame(comment, cell.getComment());

        cell.removeComment();
        assertFalse(cell.getHasComment());
        assertEquals(0, sheet.getComments().getCount());
        // After removal, getComment creates a fresh comment again, which becomes the sheet's only
        // one.
        cell.getComment().setText("new");
        assertEquals("new", sheet.getComments().getComment(0).getText());
    }

    @Test
    void offsetsAndSizeGiveTheClientAnchorCorners() {
        // base.xls: columns about 48 points wide, rows 12.75 points high
        Worksheet sheet = newSheet(newWorkbook());
        Shapes shapes = sheet.getShapes();

        // offsets are percentages of the anchor cell: 1024ths of a column, 256ths of a row
        Shape inCell = shapes.createShape(ShapeType.Rectangle, sheet.createAnchor(8, 1, 50, 25));
        // The box starts at 24 pt into column 1 and 3.1875 pt into row 8; adding 12 pt gives 36 /
        // 48 = 0.75, and adding 6.375 pt gives 9.5625 / 12.75 = 0.75.
        inCell.setWidth(12);
        inCell.setHeight(6.375);
        ClientAnchorRecord a = anchorOf(inCell);
        assertArrayEquals(new double[] {1, 0.5, 8, 0.25, 1, 0.75, 8, 0.75}, new double[] {a.getFirstColumn(),
                a.getFirstColumnFraction(), a.getFirstRow(), a.getFirstRowFraction(), a.getLastColumn(),
                a.getLastColumnFraction(), a.getLastRow(), a.getLastRowFraction()}, 1e-3);

        // a size spanning several cells; ending on a cell's edge gives the next cell at fraction 0
        Shape wide = shapes.createShape(ShapeType.Rectangle, sheet.createAnchor(1, 5, 0, 0));
        // From the start of column 5, 120 / 48 = 2.5 columns ends halfway into column 7; 25.5 /
        // 12.75 = 2 rows ends exactly at the top of row 3.
        wide.setWidth(120);
        wide.setHeight(25.5);
        a = anchorOf(wide);
        assertEquals(7, a.getLastColumn());
        assertEquals(0.5, a.getLastColumnFraction(), 1e-3);
        assertEquals(3, a.getLastRow());
        assertEquals(0, a.getLastRowFraction(), 1e-9);

        // moving keeps the size: the far corner moves with the anchor cell
        wide.setPosition(sheet.createAnchor(20, 0, 25, 0));
        a = anchorOf(wide);
        assertEquals(20, a.getFirstRow());
        // The new start is 25% of column 0, 12 pt; 12 + 120 = 132 pt, and 132 / 48 = 2.75 ends
        // 0.75 into column 2, while the 2 rows take row 20 to row 22.
        assertEquals(2, a.getLastColumn());
        assertEquals(0.75, a.getLastColumnFraction(), 1e-3);
        assertEquals(22, a.getLastRow());
        assertEquals(120, wide.getWidth(), 1e-6);
        assertEquals(20, wide.getPosition().getRow());
        assertEquals(25, wide.getPosition().getOffsetX(), 1e-9);
    }

    @Test
    void anchorOffsetsAreClampedAndCellsMustBeValid() {
        Worksheet sheet = newSheet(newWorkbook());

        // Offsets are clamped into 0..100 percent: 130 becomes 100 and -5 becomes 0.
        Anchor clamped = sheet.createAnchor(2, 3, 130, -5);
        assertEquals(100, clamped.getOffsetX(), 1e-9);
        assertEquals(0, clamped.getOffsetY(), 1e-9);

        // A negative row or column throws the project's own exception, while a negative width
        // below throws IllegalArgumentException.
        assertThrows(ExcelWriterException.class, () -> sheet.createAnchor(-1, 0, 0, 0));
        assertThrows(ExcelWriterException.class, () -> sheet.createAnchor(0, -1, 0, 0));
        Shape shape = sheet.getShapes().createShape(ShapeType.Rectangle, sheet.createAnchor(0, 0, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> shape.setWidth(-1));

        // a size past the last row and column ends at the far edge of row 65535 and column 255
        shape.setPosition(sheet.createAnchor(65530, 250, 0, 0));
        shape.setWidth(1000);
        shape.setHeight(1000);
        ClientAnchorRecord a = anchorOf(shape);
        assertEquals(255, a.getLastColumn());
        assertEquals(1, a.getLastColumnFraction(), 1e-9);
        assertEquals(65535, a.getLastRow());
        assertEquals(1, a.getLastRowFraction(), 1e-9);
        // Rows 65530 to 65535 are six rows, so the stored height is cut to 6 * 12.75 = 76.5
        // points.
        assertEquals(6 * 12.75, shape.getHeight(), 1e-6);
    }

    @Test
    void widePictureKeepsItsSize() throws Exception {
        Worksheet sheet = newSheet(newWorkbook());
        Picture picture = sheet.getPictures().createPicture(
                new ByteArrayInputStream(image("png", 2400, 20)), sheet.createAnchor(0, 0, 0, 0));

        // 2400 px at 96 dpi are 25 inches, 1800 points
        assertEquals(1800.0, picture.getWidth(), 0.5);
        // The 20 px height at 96 dpi is 15 points.
        assertEquals(15.0, picture.getHeight(), 0.5);
    }

    @Test
    void shapesStayOnTheirCellWhenColumnsAndRowsBeforeThemChange() {
        Worksheet sheet = newSheet(newWorkbook());
        // Columns A to F become 20, 40, ..., 120 wide and rows 1 to 6 become 10, 20, ..., 60 high,
        // so a wrong shift would show up as a changed fraction.
        Area area = sheet.createArea("A1:F6");
        for (int i = 0; i < 6; i++) {
            area.setColumnWidth(i, 20 + 20 * i);
            area.setRowHeight(i, 10 + 10 * i);
        }
        Shape box = sheet.getShapes().createShape(ShapeType.Rectangle, sheet.createAnchor(3, 3, 50, 50));
        box.setWidth(10);
        box.setHeight(5);
        // The shape moves one column to the right, into column 4, and keeps its 0.5 fraction, as
        // the check below asserts.
        sheet.insertColumn(3); // at the shape's first column
        sheet.insertRow(3);    // at the shape's first row
        ClientAnchorRecord a = anchorOf(box);
        assertArrayEquals(new double[] {4, 0.5, 4, 0.5}, new double[] {a.getFirstColumn(),
                a.getFirstColumnFraction(), a.getFirstRow(), a.getFirstRowFraction()}, 1e-3);
        // The deleted column and row come before the shape, so it moves back to column 3 and up to
        // row 3, still at 0.5.
        sheet.deleteColumn(3); // just before the shape
        sheet.deleteRow(0);    // further up
        a = anchorOf(box);
        assertArrayEquals(new double[] {3, 0.5, 3, 0.5}, new double[] {a.getFirstColumn(),
                a.getFirstColumnFraction(), a.getFirstRow(), a.getFirstRowFraction()}, 1e-3);
    }

    /** A shape set visible reads back visible, and one set hidden reads back hidden. */
    @Test
    void shapeReportsTheVisibilityItWasGiven() {
        Worksheet sheet = newSheet(newWorkbook());
        ShapeElement box = ((ShapeAdapter) sheet.getShapes().createShape(ShapeType.Rectangle,
                sheet.createAnchor(1, 1, 0, 0))).getHandle();
        // The two calls are checked one after the other, so the flag must be set both ways, not
        // just once.
        box.setVisible(true);
        assertTrue(box.isVisible());
        box.setVisible(false);
        assertFalse(box.isVisible());
    }

    /** An anchor's top offset is its vertical extent: it reads back as set and leaves the width. */
    @Test
    void topOffsetOfAnAnchorReadsBackAsSet() {
        Worksheet sheet = newSheet(newWorkbook());
        Shape box = sheet.getShapes().createShape(ShapeType.Rectangle, sheet.createAnchor(1, 1, 0, 0));
        box.setWidth(120);
        box.setHeight(40);
        EscherAnchor anchor = ((ShapeAdapter) box).getHandle().getShapeProperties();
        // 19.125 / 12.75 = 1.5 rows from row 1, so the shape now ends halfway into row 2.
        anchor.setTopOffset(19.125); // a row and a half
        assertEquals(19.125, anchor.getTopOffset(), 1e-6);
        // The left offset still reads 120, the width set above, so changing the top offset does
        // not touch it.
        assertEquals(120, anchor.getLeftOffset(), 1e-6);
        assertEquals(2, anchorOf(box).getLastRow());
    }
}
