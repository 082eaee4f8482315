/*
 * Checks how PictureInfo takes in image bytes from a stream or an array. A BMP is re-encoded as
 * PNG with its pixels and size kept, a JPEG keeps its type and gets its size in points from its
 * JFIF density, and unreadable input of either kind, or of no known kind, ends in
 * ExcelWriterException. Sizes are in points, at 72 to the inch.
 */
package com.zenbelia.excelwriter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbelia.excelwriter.lib.jimi.core.JimiException;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Picture data as it is taken in for the blip store: type, size and the BMP to PNG conversion. */
class PictureInfoTest {

    @Test
    void bmpIsStoredAsPngOfTheSamePixels() throws IOException {
        // One red pixel at (5, 7) on an otherwise black 48 x 24 image gives the round trip a pixel
        // that differs from the rest, so a conversion that lost pixel data fails at the check
        // below.
        BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 7, Color.RED.getRGB());
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        ImageIO.write(image, "bmp", bmp);

        PictureInfo info = new PictureInfo(new ByteArrayInputStream(bmp.toByteArray()));

        assertSame(BlipType.PNG, info.getType());
        byte[] png = info.getData();
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(48, back.getWidth());
        assertEquals(Color.RED.getRGB(), back.getRGB(5, 7));
        // 96 dpi is assumed: 48 px is half an inch, 36 points
        assertEquals(36.0, info.getWidth(), 0.01);
        // Height follows the same rule: 24 px at 96 dpi is a quarter inch, 18 points.
        assertEquals(18.0, info.getHeight(), 0.01);
    }

    @Test
    void jpegSizeFollowsItsDensityInDotsPerCentimetre() {
        // JFIF APP0 with units 2 (dots per cm), 38 x 38, then SOF0 with height 76 and width 152
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0x00, 0x10,
                'J', 'F', 'I', 'F', 0, 1, 1, 2, 0x00, 38, 0x00, 38, 0, 0,
                (byte) 0xFF, (byte) 0xC0, 0x00, 0x11, 8, 0x00, 76, 0x00, (byte) 152};

        PictureInfo info = new PictureInfo(jpeg);

        assertSame(BlipType.JPEG, info.getType());
        // 38 dots per cm is 96 dpi, so 152 x 76 px are 114 x 57 points
        assertEquals(114.0, info.getWidth(), 0.1);
        // 76 px at 96 dpi is 0.79 inch, which times 72 gives 57 points; at the exact 96.52 dpi of
        // 38 dots per cm the width would be near 113.4, outside the 0.1 tolerance, so the checks
        // hold only if the density comes out as 96.
        assertEquals(57.0, info.getHeight(), 0.1);
    }

    @Test
    void corruptImagesFailWithTheLibraryError() {
        byte[] badBmp = {'B', 'M', 1, 2, 3, 4, 5, 6, 7, 8};
        ExcelWriterException e = assertThrows(ExcelWriterException.class, () -> new PictureInfo(badBmp));
        assertTrue(e.getMessage().startsWith("Error converting BM to PNG"));
        // The cause is read as a field, so the wrapper must keep the library's exception itself
        // and not only its message.
        assertTrue(e.cause instanceof JimiException);

        // A PNG signature followed by two zero bytes and no chunks must fail the same way as the
        // corrupt BMP.
        byte[] truncatedPng = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0};
        assertThrows(ExcelWriterException.class, () -> new PictureInfo(truncatedPng));

        // Two bytes matching no image signature are refused with the same exception.
        assertThrows(ExcelWriterException.class, () -> new PictureInfo(new byte[] {'x', 'y'}));
    }
}
