/*
 * Stand-in for the Jimi image library's raster image class that the product carried under this
 * scrambled name (not on Maven Central): a decoded image and its size in pixels, over a
 * java.awt BufferedImage.
 */
package com.zenbelia.excelwriter.lib.jimi.core.raster;

import java.awt.image.BufferedImage;

public class gn {

    private final BufferedImage image;

    public gn(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() {
        return image;
    }

    /** Width in pixels. */
    public int f() {
        return image.getWidth();
    }

    /** Height in pixels. */
    public int g() {
        return image.getHeight();
    }
}
