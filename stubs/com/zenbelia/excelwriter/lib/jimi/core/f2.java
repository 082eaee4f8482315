/*
 * Stand-in for the Jimi image library's entry class that the product carried under this scrambled
 * name (not on Maven Central). Only the members the product calls: reading an image from a stream
 * and writing it in another format. The work is handed on to javax.imageio.
 */
package com.zenbelia.excelwriter.lib.jimi.core;

import com.zenbelia.excelwriter.lib.jimi.core.raster.gn;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class f2 {

    private f2() {
    }

    /**
     * Reads an image of the given MIME type; the last argument (Jimi's loading flags) is not used.
     */
    public static gn c(InputStream in, String mimeType, int flags) throws f9 {
        Iterator readers = ImageIO.getImageReadersByMIMEType(mimeType);
        if (!readers.hasNext()) {
            throw new f9("No reader for " + mimeType);
        }
        ImageReader reader = (ImageReader) readers.next();
        try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            reader.setInput(iis);
            return new gn(reader.read(0));
        } catch (IOException | RuntimeException e) {
            throw new f9("Cannot read " + mimeType + " image", e);
        } finally {
            reader.dispose();
        }
    }

    /**
     * Reads an image whose type is found from its content.
     */
    public static gn c(InputStream in, int flags) throws f9 {
        BufferedImage image;
        try {
            image = ImageIO.read(in);
        } catch (IOException | RuntimeException e) {
            throw new f9("Cannot read image", e);
        }
        if (image == null) {
            throw new f9("Unknown image format");
        }
        return new gn(image);
    }

    /**
     * Writes the image in the given MIME type to the stream.
     */
    public static void a(String mimeType, gn image, OutputStream out) throws f9 {
        String format = mimeType.substring(mimeType.indexOf('/') + 1);
        try {
            if (!ImageIO.write(image.image(), format, out)) {
                throw new f9("No writer for " + mimeType);
            }
        } catch (IOException e) {
            throw new f9("Cannot write " + mimeType + " image", e);
        }
    }
}
