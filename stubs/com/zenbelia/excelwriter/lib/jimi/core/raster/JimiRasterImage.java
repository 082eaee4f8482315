/*
 * Stand-in for the Jimi image library's raster image class (not on Maven Central), in the package
 * where the product carries the library: a decoded image and its size in pixels, over a
 * java.awt BufferedImage.
 */
package com.zenbelia.excelwriter.lib.jimi.core.raster;

import java.awt.image.BufferedImage;

public class JimiRasterImage {

    private final BufferedImage image;

    public JimiRasterImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() {
        return image;
    }

    /** Width in pixels. */
    public int getWidth() {
        return image.getWidth();
    }

    /** Height in pixels. */
    public int getHeight() {
        return image.getHeight();
    }
}
