/*
 * Contract for a picture collection: count, lookup by index or name, creation from a path or
 * stream at an anchor, listing and removal.
 */
package com.zenbelia.excelwriter;

import java.io.InputStream;

public interface Pictures {

    int getCount();

    Picture getPicture(int pictureIndex);

    Picture getPicture(String pictureName);

    Picture createPicture(String imagepath, Anchor pos);

    Picture createPicture(InputStream instream, Anchor pos);

    Picture[] listPictures();

    void remove(Picture pic);

    void remove(int pictureIndex);
}
