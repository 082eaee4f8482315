/*
 * Filter over a shape collection that selects picture shapes, used for counting, indexing, listing
 * and removing them. addPicture reads the image from a stream, stores its data with the drawing
 * manager, adds a picture shape at the anchor, links the stored data to it and sizes it from the
 * image. Indexes passed to the methods that take one count only pictures, not every shape.
 */
package com.zenbelia.excelwriter;

import java.io.InputStream;
import java.util.Vector;

class PictureCollection implements ShapeFilter {
    private PicturesWrapper picturesObject = null;
    private DrawingManager sheet = null;
    private ShapeCollection shapeContainer = null;

    public PictureCollection(DrawingManager sheet, ShapeCollection shapeContainer) {
        this.sheet = sheet;
        this.shapeContainer = shapeContainer;
    }

    public boolean matches(ShapeElement shapeElement) {
        // Membership depends only on the shape type.
        if(shapeElement.getShapeType() == ShapeType.Picture) {
            return true;
        } else {
            return false;
        }
    }

    public PictureShape addPicture(InputStream fullBits, CellAnchor anchor) {
        PictureInfo info = new PictureInfo(fullBits);
        // The data is stored first so the new shape can be linked to the returned entry, whose
        // reference count is then raised once for this shape.
        BlipStoreEntry2 pictureData = sheet.addImage(info.getData(), info.getType());
        PictureShape picture = (PictureShape)shapeContainer.addShape(ShapeType.Picture, anchor);
        picture.setPictureData(pictureData);
        pictureData.addReference();
        // Width and height come from the image and replace whatever size addShape gave.
        picture.setWidth(info.getWidth());
        picture.setHeight(info.getHeight());
        return picture;
    }

    public void attachPicture(PictureShape pictureShape) {
    }

    public Picture[] toPictureArray() {
        Vector pictureVector = shapeContainer.getShapesMatching(this);
        Picture[] pictures = new Picture[pictureVector.size()];
        pictureVector.copyInto(pictures);
        return pictures;
    }

    public void removePicture(PictureShape picture) {
        shapeContainer.removeShape(picture);
    }

    public void removePictureAt(int index) {
        shapeContainer.removeShapeAt(index, this);
    }

    public int getPictureCount() {
        return shapeContainer.countShapes(this);
    }

    public PictureShape getPictureAt(int index) {
        return (PictureShape)shapeContainer.getShapeAt(index, this);
    }

    public PictureShape getPictureByName(String name) {
        // Linear scan in index order; the first matching name wins, and no match throws
        // ExcelWriterException.
        int end = shapeContainer.countShapes(this);
        for(int i = 0; i < end; i++) {
            PictureShape picture = (PictureShape)shapeContainer.getShapeAt(i, this);    
            if(picture.getName().equals(name)) {
                return picture;
            }
        }
        throw new ExcelWriterException("A Picture with the name " + 
                name + " does not exist on this worksheet");
    }

    public Pictures getPictures() {
        // Created on the first call and reused after that.
        if(picturesObject == null) {
            picturesObject = new PicturesWrapper(this);
        }
        return picturesObject;
    }
    
    public String toString() {
        return "Pictures";
    }
}
