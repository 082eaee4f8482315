/*
 * Contract for a placed image: anchor, width and height, raw picture data, aspect-ratio lock,
 * backing shape and name.
 */
package com.zenbelia.excelwriter;

public interface Picture {

    Anchor getPosition();

    void setPosition(Anchor pos);

    double getWidth();

    void setWidth(double width);

    double getHeight();

    void setHeight(double height);

    byte[] getPictureData();

    boolean getLockAspectRatio();

    void setLockAspectRatio(boolean lock);

    Shape getShape();

    String getName();

    void setName(String name);
}
