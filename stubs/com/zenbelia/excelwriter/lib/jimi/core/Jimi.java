/*
 * Stand-in for the Jimi image library's entry class (not on Maven Central), in the package where
 * the product carries the library. Only the members the product calls: reading an image from a stream
 * and writing it in another format. The work is handed on to javax.imageio.
 */
package com.zenbelia.excelwriter.lib.jimi.core;

import com.zenbelia.excelwriter.lib.jimi.core.raster.JimiRasterImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class Jimi {

    private Jimi() {
    }

    /**
     * Reads an image of the given MIME type; the last argument (Jimi's loading flags) is not used.
     */
    public static JimiRasterImage getRasterImage(InputStream in, String mimeType, int flags) throws JimiException {
        Iterator readers = ImageIO.getImageReadersByMIMEType(mimeType);
        if (!readers.hasNext()) {
            throw new JimiException("No reader for " + mimeType);
        }
        ImageReader reader = (ImageReader) readers.next();
        try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            reader.setInput(iis);
            return new JimiRasterImage(reader.read(0));
        } catch (IOException | RuntimeException e) {
            throw new JimiException("Cannot read " + mimeType + " image", e);
        } finally {
            reader.dispose();
        }
    }

    /**
     * Reads an image whose type is found from its content.
     */
    public static JimiRasterImage getRasterImage(InputStream in, int flags) throws JimiException {
        BufferedImage image;
        try {
            image = ImageIO.read(in);
        } catch (IOException | RuntimeException e) {
            throw new JimiException("Cannot read image", e);
        }
        if (image == null) {
            throw new JimiException("Unknown image format");
        }
        return new JimiRasterImage(image);
    }

    /**
     * Writes the image in the given MIME type to the stream.
     */
    public static void putImage(String mimeType, JimiRasterImage image, OutputStream out) throws JimiException {
        String format = mimeType.substring(mimeType.indexOf('/') + 1);
        try {
            if (!ImageIO.write(image.image(), format, out)) {
                throw new JimiException("No writer for " + mimeType);
            }
        } catch (IOException e) {
            throw new JimiException("Cannot write " + mimeType + " image", e);
        }
    }
}
