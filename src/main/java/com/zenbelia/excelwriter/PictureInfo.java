package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.lib.jimi.core.raster.JimiRasterImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides information about a picture for the purposes of embedding it in an Excel file.
 */
class PictureInfo
{
    /*
     * JPEG consists of segments, each prefixed with a segment ID.
     *  An APP0 segment begins with either a 'JFIF' or 'JFXX'
     *  identifier (4 bytes long + null terminator). If start
     *  matches JFIF_IDENTIFIER then the byte after the
     *  null terminator contains the JFIF major revision and the
     *  byte after that contains the minor revision of the
     *  JFIF format the file is formatted to. The byte after
     *  that specifies the density units. Following the density
     *  unit byte, two bytes represent the density of the image
     *  along the X dimension of the image and an additional
     *  two bytes represent the density of the image along the
     *  Y dimension of the image.
     *  If the units are specified to be in dots per centimeter the
     *  density values are converted to dots per inch.
     */
    /** A JFIF JPEG begins with these bytes. */
    private static final byte[] JPEG_SIGNATURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0};
    /** The JFIF identifier that begins a JFIF APP0 segment. */
    private static final byte[] JFIF_IDENTIFIER = {(byte) 'J', (byte) 'F', (byte) 'I', (byte) 'F', 0};
    /** The start of frame 0 marker. */
    private static final byte[] SOF0_MARKER = {(byte) 0xFF, (byte) 0xC0};
    /** The offset from the start of the APP0 marker that will get us to the density units. */
    private static final int JFIF_DENSITY_UNITS_OFFSET = 9;
    /** Offset from the start of the APP0 marker where the x density info lives. */
    private static final int JFIF_DENSITY_X_OFFSET = 10;
    /** Offset from the start of the APP0 marker where the y density info lives. */
    private static final int JFIF_DENSITY_Y_OFFSET = 12;
    /** In the density units field, 1 means dots per inch and 2 means dots per centimeter. */
    private static final int DENSITY_UNITS_DPCM = 2;
    /** The number of inches in one centimeter. */
    private static final float INCHES_PER_CM = 0.393700787f;
    /** The number of twips per inch. */
    private static final float TWIPS_PER_INCH = 1440f;

    /** Every GIF file has these values at byte 0. */
    private static final byte[] GIF_SIGNATURE = {'G', 'I', 'F', '8'};


    /**
     * PNGs consist of chunks. Each chunk has a 4 byte integer specifying
     *  how many bytes the data section of a chunk contains followed by
     *  four byte string, which specifies the type of chunk. The
     *  data section of the chunk comes after. The value of <code>length</code>
     *  does not include the type specifier or itself. In the IHDR chunk
     *  specified below, the first four bytes of the data field specify the width
     *  of the image in pixels. Following the width are 4 bytes which specify the
     *  height of the image in pixels.
     */
    /** Every PNG file begins with this. There are non-character bytes so a transmission that replaces some characters with others is more easily detected. */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, (byte) 'P', (byte) 'N', (byte) 'G', (byte) 0x0D, (byte) 0x0A, (byte) 0x1A, (byte) 0x0A};
    /** The IHDR type chunk contains metadata about the PNG, including width */
    private static final byte[] PNG_IHDR_TYPE = {(byte) 'I', (byte) 'H', (byte) 'D', (byte) 'R'};
    /** The IDAT chunk type chunk contains the actual pixel data */
    private static final byte[] PNG_IDAT_TYPE = {(byte) 'I', (byte) 'D', (byte) 'A', (byte) 'T'};
    /** The pHYs chunk type identifies how big a pixel is - the pixels per unit in the x axis, pixels per unit in the y axis, and unit to use*/
    private static final byte[] PNG_PHYS_TYPE = {(byte) 'p', (byte) 'H', (byte) 'Y', (byte) 's'};
    /** Converts from meters to inches. Used for converting PNG DPI.*/
    private static final float METERS_PER_INCH = 0.0254f;

    /** Offset, in bytes, from the start of the pHYs chunk data to the unit specifier */
    private static final int PNG_PHYS_UNIT_OFFSET = 8;
    /** Offset zero. */
    private static final int ZERO_OFFSET = 0;

    /** A 32 bit int is 4 bytes.*/
    private static final int INT_BYTE_LENGTH = 4;


    /**
     * The Windows default screen resolution is 96x96 DPI, and that is assumed when an image
     * does not provide its resolution.
     */
    private static final float DEFAULT_DPI = 96.0f;

    private static final String PNG_MIME_TYPE = "image/png";


    /** Every BMP file has the BM signature at start.*/
    private static final byte[] BMP_SIGNATURE = {'B', 'M'};

    private byte[] imageData = null;

    private int widthTwips = 0;
    private int heightTwips = 0;

    private BlipType imageType = BlipType.NONE;


    /**
     * Create a new PictureInfo from a provided InputStream. Note that the InputStream is read once.
     *
     * @param dataStream stream containing the picture data
     */
    public PictureInfo(InputStream dataStream)
    {
        try
        {
            ByteArrayOutputStream imageDataOutputStream = new ByteArrayOutputStream();
            boolean readingImage = true;
            byte [] copyBuffer = new byte[512];
            // Reads until read returns 0 or -1; a stream that returns 0 before its end gets cut
            // short.
            while (readingImage)
            {
                int len = dataStream.read(copyBuffer);
                if (len > 0)
                {
                    imageDataOutputStream.write(copyBuffer, 0, len);
                }
                else
                {
                    readingImage = false;
                }
            }
            imageData = imageDataOutputStream.toByteArray();
        }
        catch (IOException e)
        {
            // TODO: is there a better exception we can use?
            throw new ExcelWriterException("Error reading picture data", e);
        }
        parseHeader();
    }

    /**
     * Create a new PictureInfo to hold some image data.
     *
     * @param imageData the image data to hold
     */
    public PictureInfo(byte [] imageData)
    {
        // The array is stored as given, not copied, and is replaced only when a BMP or GIF is
        // turned into PNG.
        this.imageData = imageData;
        parseHeader();
    }

    /**
     * Returns the width of the picture in points.
     *
     * @return the width
     */
    public double getWidth()
    {
        return UnitConverter.twipsToPoints(widthTwips);
    }

    /**
     * Returns the height of the picture in points.
     *
     * @return the height
     */
    public double getHeight()
    {
        return UnitConverter.twipsToPoints(heightTwips);
    }

    /**
     * Returns the type of the picture
     *
     * @return the image type
     */
    public BlipType getType()
    {
        return imageType;
    }

    /**
     * Returns the byte array representing the image.
     *
     * @return the image data
     */
    public byte [] getData()
    {
        return imageData;
    }

    /**
     * Figures out what kind of image this is, what its dimensions are, and what DPI defaults to use if one is not specified in the image.
     */
    private void parseHeader()
    {
        // Only the first byte picks the format, and each case then checks the full signature; an
        // empty array throws ArrayIndexOutOfBoundsException here.
        switch (imageData[0])
        {
            // JPEG
            case (byte) 0xFF:
            {
                if (matchesAt(imageData, JPEG_SIGNATURE, ZERO_OFFSET))
                {
                    int pos = JPEG_SIGNATURE.length;
                    // Offsets are counted from the end of the 4-byte signature, so the units byte
                    // sits at absolute byte 13 and the X density at bytes 14-15.
                    int jfifDensityUnits = readBigEndianInt(imageData, pos + JFIF_DENSITY_UNITS_OFFSET, 1);
                    // For dots per centimeter the density is divided by inches per cm, so 38 dpcm
                    // becomes (int)(38 / 0.3937) = 96 dpi; dots per inch are used as they are.
                    int dpix = (int) (readBigEndianInt(imageData, pos + JFIF_DENSITY_X_OFFSET, 2) / (jfifDensityUnits == DENSITY_UNITS_DPCM ? INCHES_PER_CM : 1));
                    int dpiy = (int) (readBigEndianInt(imageData, pos + JFIF_DENSITY_Y_OFFSET, 2) / (jfifDensityUnits == DENSITY_UNITS_DPCM ? INCHES_PER_CM : 1));
                    // Units 0: the densities give only the pixel aspect ratio, no resolution
                    if (jfifDensityUnits == 0)
                    {
                        dpix = dpiy = (int) DEFAULT_DPI;
                    }

                    // The APP0 length counts its own two bytes, so adding it from just after the
                    // marker lands on the next segment's marker.
                    pos += readBigEndianInt(imageData, pos, 2);
                    // Each step skips a 2-byte marker and then that segment's length; a scan that
                    // runs past the end fails in readBigEndianInt with "Invalid image data".
                    while (!matchesAt(imageData, SOF0_MARKER, pos))
                    {
                        pos += SOF0_MARKER.length;
                        pos += readBigEndianInt(imageData, pos, 2);       // size of next segment
                    }
                    // SOF0 holds marker, 2-byte length, 1-byte precision, then height before
                    // width, which is why height is read first.
                    pos += (SOF0_MARKER.length + 2 /* length */ + 1 /* sample precision */);

                    // A density of zero makes the division yield infinity, which the int cast
                    // turns into Integer.MAX_VALUE twips.
                    heightTwips = (int) (((float) readBigEndianInt(imageData, pos, 2)) / dpiy * TWIPS_PER_INCH); // height in twips
                    pos += 2;
                    widthTwips = (int) (((float) readBigEndianInt(imageData, pos, 2)) / dpix * TWIPS_PER_INCH); // width in twips

                    imageType = BlipType.JPEG;
                }
                break;
            }
            // Windows BMP
            case 'B':
            {
                if (matchesAt(imageData, BMP_SIGNATURE, ZERO_OFFSET))
                {
                    try
                    {
                        // BMP and GIF are decoded and re-encoded as PNG, so imageData and
                        // imageType no longer describe the caller's bytes after this.
                        JimiRasterImage image = com.zenbelia.excelwriter.lib.jimi.core.Jimi.getRasterImage(new MarkableByteArrayInputStream(imageData), "image/bmp", 2);
                        // Size comes from the decoded pixel count at the assumed 96 dpi.
                        widthTwips = (int) (image.getWidth() / DEFAULT_DPI * TWIPS_PER_INCH);
                        heightTwips = (int) (image.getHeight() / DEFAULT_DPI * TWIPS_PER_INCH);
                        // Replace the BMP image data with PNG image data
                        ByteArrayOutputStream imageDataOutputStream = new ByteArrayOutputStream();
                        com.zenbelia.excelwriter.lib.jimi.core.Jimi.putImage(PNG_MIME_TYPE, image, imageDataOutputStream);
                        imageData = imageDataOutputStream.toByteArray();
                        imageType = BlipType.PNG;
                    }
                    catch (com.zenbelia.excelwriter.lib.jimi.core.JimiException jljie)
                    {
                        throw new ExcelWriterException("Error converting BM to PNG", jljie);
                    }
                }
                break;
            }
            // GIF
            case 'G':
            {
                if (matchesAt(imageData, GIF_SIGNATURE, ZERO_OFFSET))
                {
                    try
                    {
                        JimiRasterImage image = com.zenbelia.excelwriter.lib.jimi.core.Jimi.getRasterImage(new MarkableByteArrayInputStream(imageData), 2);
                        widthTwips = (int) (image.getWidth() / DEFAULT_DPI * TWIPS_PER_INCH);
                        heightTwips = (int) (image.getHeight() / DEFAULT_DPI * TWIPS_PER_INCH);
                        // Replace the GIF image data with PNG image data
                        ByteArrayOutputStream imageDataOutputStream = new ByteArrayOutputStream();
                        com.zenbelia.excelwriter.lib.jimi.core.Jimi.putImage(PNG_MIME_TYPE, image, imageDataOutputStream);
                        imageData = imageDataOutputStream.toByteArray();
                        imageType = BlipType.PNG;
                    }
                    catch (com.zenbelia.excelwriter.lib.jimi.core.JimiException jljie)
                    {
                        throw new ExcelWriterException("Error converting GIF to PNG", jljie);
                    }
                }
                break;
            }
            // PNG
            case (byte) 0x89:
            {
                if (matchesAt(imageData, PNG_SIGNATURE, ZERO_OFFSET))
                {
                    int pos = PNG_SIGNATURE.length;
                    // The length is read as a signed int, so a top bit set shows up as negative
                    // and is rejected.
                    int ihdrLen = readBigEndianInt(imageData, pos, INT_BYTE_LENGTH);
                    if (ihdrLen < 0)
                    {
                        throw new ExcelWriterException("Invalid PNG file");
                    }
                    pos += INT_BYTE_LENGTH;
                    if (matchesAt(imageData, PNG_IHDR_TYPE, pos))
                    {
                        pos += PNG_IHDR_TYPE.length;
                        // Despite their names, dpix and dpiy hold the IHDR pixel width and height,
                        // not a resolution.
                        int dpix = readBigEndianInt(imageData, pos, INT_BYTE_LENGTH);
                        int dpiy = readBigEndianInt(imageData, pos + INT_BYTE_LENGTH, INT_BYTE_LENGTH);

                        // 200 px / 96 * 1440 = 3000 twips; this 96 dpi value stands unless a pHYs
                        // chunk in meters is found before IDAT.
                        widthTwips = (int) (dpix / DEFAULT_DPI * TWIPS_PER_INCH);
                        heightTwips = (int) (dpiy / DEFAULT_DPI * TWIPS_PER_INCH);
                        // Skips the IHDR data and its CRC, leaving pos at the next chunk's length
                        // field.
                        pos += ihdrLen + INT_BYTE_LENGTH /*crc32*/;
                        imageType = BlipType.PNG;

                        int idatLen = readBigEndianInt(imageData, pos, INT_BYTE_LENGTH);
                        pos += INT_BYTE_LENGTH;

                        // Chunks are walked until IDAT; pHYs only counts when it comes first, as
                        // PNG requires, and a missing IDAT runs off the end and throws.
                        while (!matchesAt(imageData, PNG_IDAT_TYPE, pos))
                        {
                            // idatLen holds the length of whichever chunk is current, not only
                            // IDAT.
                            if (idatLen < 0)
                            {
                                throw new ExcelWriterException("Invalid PNG file");
                            }
                            if (matchesAt(imageData, PNG_PHYS_TYPE, pos))
                            {
                                pos += PNG_PHYS_TYPE.length;
                                // unit specifier 1 means the unit is the meter
                                if (readBigEndianInt(imageData, pos + PNG_PHYS_UNIT_OFFSET, 1) == 1)
                                {
                                    // Pixels per meter times 0.0254 gives dpi, so 3780 ppm gives
                                    // about 96 dpi and the size barely changes.
                                    float physx = (readBigEndianInt(imageData, pos + ZERO_OFFSET, INT_BYTE_LENGTH) * METERS_PER_INCH);
                                    float physy = (readBigEndianInt(imageData, pos + INT_BYTE_LENGTH, INT_BYTE_LENGTH) * METERS_PER_INCH);
                                    // Rescaling the 96 dpi figure by 96 / actual dpi is the same
                                    // as pixels / actual dpi * 1440.
                                    widthTwips = (int) (widthTwips * DEFAULT_DPI / physx);
                                    heightTwips = (int) (heightTwips * DEFAULT_DPI / physy);
                                }
                                // Leaves the chunk loop once pHYs is handled, so the chunks after
                                // it are never read.
                                break;
                            }
                            else
                            {
                                // PNG_IDAT_TYPE.length is just the 4-byte chunk type length here;
                                // this skips type, data and CRC of any non-pHYs chunk.
                                pos += PNG_IDAT_TYPE.length + idatLen + INT_BYTE_LENGTH /*crc32*/;
                                idatLen = readBigEndianInt(imageData, pos, INT_BYTE_LENGTH);
                                pos += INT_BYTE_LENGTH;
                            }

                        }
                    }
                    else
                    {
                        throw new ExcelWriterException("Invalid PNG file");
                    }
                }
                break;
            }
            // Unsupported Image Type
            default:
                throw new ExcelWriterException("Unsupported image type. OfficeWriter supports GIF, PNG, JPG, and BMP");
        }
    }

    /**
     * Helper method to read an int value from an array of bytes at a specific location.
     *
     * @param array byte array with data to parse
     * @param offset offset where the data starts
     * @param len number of bytes to read
     * @return the parsed value
     */
    private int readBigEndianInt(byte[] array, int offset, int len)
    {
        // Bounds are checked before reading, so truncated or corrupt images throw
        // ExcelWriterException, not an array index error.
        if (offset < 0 || offset > array.length - len)
        {
            throw new ExcelWriterException("Invalid image data");
        }
        int retVal = 0;
        for (int i = 0; i < len; ++i)
        {
            // Reads big-endian: bytes 0x01 0x02 give 0x0102 = 258; with len 4 a leading byte of
            // 0x80 or above gives a negative result.
            retVal |= (array[offset + i] & 0xFF) << ((len - i - 1) * 8);
        }
        return retVal;
    }

    /**
     * Helper method to test if an array of bytes matches what we expect for that position.
     *
     * @param array the byte array to test
     * @param search which bytes to search for
     * @param offset where to start searching
     * @return true if the array matches the search bytes
     */
    private boolean matchesAt(byte[] array, byte[] search, int offset)
    {
        // Out-of-range offsets simply do not match, so scanning loops depend on later reads to
        // stop at the end of the data.
        if (offset < 0 || offset > array.length - search.length)
        {
            return false;
        }
        for (int i = 0; i < search.length; ++i)
        {
            if (array[offset + i] != search[i])
            {
                return false;
            }
        }
        return true;
    }
}
