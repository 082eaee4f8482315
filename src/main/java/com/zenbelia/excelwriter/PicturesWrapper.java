/*
 * Adapts a PictureCollection to the public Pictures interface. Lookups and creation return the
 * shape node of the collection's picture object cast to Picture, and removal by object unwraps a
 * PictureWrapper to its handle. Creating from a file name opens the file here and closes it when
 * done.
 */
package com.zenbelia.excelwriter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class PicturesWrapper implements Pictures
{
    protected PictureCollection delegate;

    public PicturesWrapper(PictureCollection delegate)
    {
        this.delegate = delegate;
    }

    public PictureCollection getDelegate()
    {
        return delegate;
    }

    public int getCount()
    {
        return delegate.getPictureCount();
    }

    public Picture getPicture(int pictureIndex)
    {
        // The collection returns its own picture object, and callers receive its shape node.
        return (Picture) delegate.getPictureAt(pictureIndex).getShapeNode();
    }

    public Picture getPicture(String name)
    {
        return (Picture) delegate.getPictureByName(name).getShapeNode();
    }

    /**
     * An IOException, including one for a missing file, is rethrown as ExcelWriterException with the
     * cause kept.
     */
    public Picture createPicture(String fileName, Anchor anchor)
    {
        // try-with-resources closes the file stream whether addPicture returns or throws.
        try (InputStream in = new FileInputStream(fileName))
        {
            return (Picture) delegate.addPicture(in,
                                                 ((AnchorImpl) anchor).getAnchor()).getShapeNode();
        }
        catch (IOException e)
        {
            throw new ExcelWriterException("Error reading picture data: ", e);
        }
    }

    public Picture createPicture(InputStream picture, Anchor anchor)
    {
        // This method does not close the stream, which stays with the caller; the anchor must be
        // an AnchorImpl.
        return (Picture) delegate.addPicture(picture,
                                      ((AnchorImpl) anchor).getAnchor()).getShapeNode();
    }

    public Picture[] listPictures()
    {
        return delegate.toPictureArray();
    }

    public void remove(Picture picture)
    {
        // Only pictures handed out as PictureWrapper can be removed this way; others fail the
        // cast.
        delegate.removePicture((PictureShape) ((PictureWrapper) picture).getHandle());
    }

    public void remove(int pictureIndex)
    {
        delegate.removePictureAt(pictureIndex);
    }
}
