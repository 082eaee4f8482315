package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**************************************************
 *Class: SupBook
 *Description: External reference workbook table.
 **************************************************/
class SupBook extends ChildContainer
{
    //Encoded path to the workbook.
    private String path;

    //Number of sheets in the workbook.
    private short sheetCount;

    //Contains the sheet names.
    private Vector sheetNames;

    //Encoded marker for the workbook.
    private short encodedMarker;

    //Flag to indicate is this supbook is a self reference external book
    private boolean selfReference;

    /**********************************************************
     *Method: constructor
     *Description: This is the class constructor.
     ***********************************************************/
    public SupBook(short type, int size, long signature)
    {
        // The marker starts at 0x0401, so a record built here rather than read counts as a self
        // reference until readData sees another marker.
        super(type, size, signature);

        encodedMarker = 0x0401;
        selfReference = false;
        sheetNames = new Vector();
    }

    /**
     * The fixed part is the two unsigned shorts, sheet count and marker, at two bytes each.
     */
    protected int defaultLength()
    {
        return 4;
    }

    protected void writeData() throws IOException
    {
		// Children from a previous write are dropped first, so writing twice does not leave stale
		// CONTINUE records behind.
		clearChildren();
		super.buffer.writeUnsignedShort(sheetCount);
		super.buffer.writeUnsignedShort(encodedMarker);

		if (path != null)
		{
			XlsStrings.writeString(path, buffer, false, true, false);
		}

		//Write the sheet names
		Enumeration e = sheetNames.elements();
		// Sheet names that do not fit in this record spill into CONTINUE records (type 60), each
		// added as a child and written after this record.
		RecordFactory factory = StandardRecordFactory.getInstance();
		BiffRecord nextrec = this;
		String name;
		int charsize, recsize;
		DataBuffer bufsection = buffer;


		while (e.hasMoreElements())
		{
			name = (String) e.nextElement();
			// Each name costs 3 bytes of overhead, the two-byte length plus one option byte,
			// before its characters.
			recsize = 3;

			// Latin-1 names take one byte per character and others take two. A 10-character
			// non-Latin-1 name therefore costs 3 + 20 = 23 bytes.
			if (StringUtils.isLatin1(name))
			{
				charsize = name.length();
			} else
			{
				charsize = name.length() * 2;
			}

			// This is the size the current section would reach with this name added. A name is
			// never split across records.
			recsize = recsize + charsize + bufsection.getPosition();

			//Compute the size of next tentive record.
			if (recsize > 8224)
			{
				// this is the oversize buffer, send it along.
				nextrec.setLength(bufsection.getPosition());
				// Only a RawDataRecord can hold the finished bytes. For this record the section stays
				// in its own buffer.
				if (nextrec instanceof RawDataRecord)
				{
					((RawDataRecord) nextrec).setData(bufsection.toByteArray());
				}
				// CONTINUE record
				nextrec = factory.createRecord((short) 60);
				addChild(nextrec);
				// A fresh section buffer of 256 bytes is used, and it is expected to grow as names
				// are written.
				bufsection = new DataBuffer(256, true);
			}

			//Write the page name.
			bufsection.writeUnsignedShort(name.length());
			XlsStrings.writeString(name, bufsection, false, true, false);
		}
		// The last section, or this record itself if no split happened, is closed the same way as
		// the split ones.
		nextrec.setLength(bufsection.getPosition());
		if (nextrec instanceof RawDataRecord)
		{
			((RawDataRecord) nextrec).setData(bufsection.toByteArray());
		}
		
    }

    protected void readData() throws IOException {
        // The superclass first folds pending child records into the buffer, so names held in
        // CONTINUE records are read as one buffer.
        super.readData();

        sheetCount = (short) super.buffer.readUnsignedShort();
        encodedMarker = (short) super.buffer.readUnsignedShort();

        // When the marker is 0x0401 the record is a self reference, and no path or sheet names
        // follow.
        if (encodedMarker == 0x0401)
        {
            selfReference = true;
        } else
        {
            String sheetName;
            int sheetNameSize;

            // For an external book the marker field is the path's character count rather than a
            // marker.
            path = XlsStrings.readString(encodedMarker, super.buffer);

            for (int i = 0; i < sheetCount; i++)
            {
                // Each sheet name carries its own two-byte character count ahead of the text.
                sheetNameSize = super.buffer.readUnsignedShort();
                sheetName = XlsStrings.readString(sheetNameSize, super.buffer);
                sheetNames.add(sheetName);
            }
        }
    }

    /**********************************************
     *Method: decodePath
     *Description: This method decodes the path.
     *Parameters: String encodedPath, the encoded path
     *Return Type: String, the decoded path.
     *****************************************************/
    private String decodePath(String encodedPath)
    {
        //Decode the path
        if ((encodedPath == null) || (encodedPath.length() == 0))
        {
            return null;
        }

        //Get the representation.
        char path[] = encodedPath.toCharArray();

        // The first character selects the encoding. 0x01 is an encoded path, 0x00 and 0x02 are
        // plain text after that character, and anything else is passed through.
        switch (path[0])
        {
            case 0x01:
                String separator = System.getProperties().getProperty("file.separator");
                StringBuffer decodedPath = new StringBuffer();

                for (int i = 1; i < path.length; i++)
                {
                    switch (path[i])
                    {
                        // 0x01 consumes the next character too. 0x40 ('@') gives a doubled
                        // separator, and any other character becomes a drive letter followed by a
                        // colon and a separator.
                        case 0x01:
                            // If the path ends right after this character, the index runs past the
                            // array and an exception is thrown.
                            i++;

                            if (path[i] == 0x40)
                            {
                                decodedPath.append(separator).append(separator);
                                break;
                            } else
                            {
                                decodedPath.append(path[i]).append(':');
                                decodedPath.append(separator);
                                break;
                            }
                        case 0x02:
                            decodedPath.append(separator);
                            break;
                        case 0x03:
                            decodedPath.append(separator);
                            break;
                        case 0x04:
                            decodedPath.append("..").append(separator);
                            break;
                        case 0x05:
                            // 0x05 skips the character that follows it.
                            i++;
                            break;
                        case 0x06:
                            break;
                        case 0x07:
                            break;
                        case 0x08:
                            break;
                        default:
                            decodedPath.append(path[i]);
                    }
                }
                StringBuffer path2 = new StringBuffer();
                String unEncodedPath = decodedPath.toString();

                // The last path component is wrapped in brackets. For example "dir/Book.xls"
                // becomes "dir/[Book.xls]", and a name with no separator becomes "[Book.xls]".
                if (unEncodedPath.indexOf(separator) == -1)
                {
                    if (unEncodedPath.indexOf('/') != -1)
                    {
                        int index = unEncodedPath.lastIndexOf("/");

                        path2.append(unEncodedPath.substring(0, index + 1));
                        path2.append('[');
                        path2.append(unEncodedPath.substring(index + 1));
                        path2.append(']');



                    } else
                    {
                        path2.append('[').append(unEncodedPath).append(']');
                    }
                } else
                {
                    int index = unEncodedPath.lastIndexOf(separator);

                    path2.append(unEncodedPath.substring(0, index + 1));
                    path2.append('[');
                    path2.append(unEncodedPath.substring(index + 1));
                    path2.append(']');

                }

                return path2.toString();

            //2 or 0
            case 0x02:

            case 0x00:
                return encodedPath.substring(1);
            //Other cases
            default:
                // A 0x03 character splits the text into a part before "|'" and a quoted part after
                // it.
                int extIndex = encodedPath.indexOf(0x03);

                if (extIndex != -1)
                {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(encodedPath.substring(0, extIndex));
                    buffer.append("|'");
                    buffer.append(encodedPath.substring(extIndex + 1));
                    buffer.append("'");
                    return buffer.toString();
                }
                return encodedPath;

        }

    }

    /*******************************************************************
     * Method: encodePath
     * Description: This method encodes a path.
     * Parameters: String decodedPath
     * Return Type: String, the encoded path.
     *******************************************************************/

    private String encodePath(String decodedPath)
    {
	       throw new ExcelWriterException("Not Implemented");
    }

    /**********************************************
     *Method: getPath
     *Description: This method retrieves the path.
     *Return Type: String, the path.
     *******************************************************/
    public String getPath()
    {
        // The stored path is kept encoded and is decoded only when read.
        return StringUtils.decodeFilePath(path);
    }

    /************************************************
     *Method: setPath
     *Description: This method sets a file path.
     *Parameters: String filePath, the file path.
     *****************************************************/
    public void setPath(String filePath)
    {
        path = encodePath(filePath);
        // The recorded size has to follow the path, because it depends on the encoded path length.
        computeSize();
    }

    /*****************************************************
     *Method:getSheetCount
     *Description: This method retrieves the number of
     *             sheets in the workbook.
     *Return Type: short, the number of sheets.
     ***************************************************/
    public short getSheetCount()
    {
        return sheetCount;
    }

    /***********************************************************
     *Method: setSheetCount
     *Description: This method sets the number of sheets.
     *Parameters: short sheetCount, the number of sheets.
     ***********************************************************/
    public void setSheetCount(short sheetCount)
    {
        this.sheetCount = sheetCount;
    }

    /********************************************************
     *Method: getSheetName
     *Description: This method retrieves a sheet name.
     *Parameters: int index, the index of the sheet name.
     *Return Type: String, the sheet name.
     *********************************************************/
    public String getSheetName(int index) throws IndexOutOfBoundsException
    {
        return (String) sheetNames.elementAt(index);
    }

    /*******************************************************
     *Method: computeSize
     *Description: This method computes the record size.
     **********************************************************/
    private void computeSize()
    {
        Enumeration e;
        String sheetName;
        int size;

        // The sum matches writeData, with an extra byte for the path's option byte and 3 bytes of
        // overhead per sheet name.
        size = defaultLength();

        if (path != null)
        {
            size = size + XlsStrings.getEncodedLength(path, true, false);
            size++;
        }

        e = sheetNames.elements();

        while (e.hasMoreElements())
        {
            sheetName = (String) e.nextElement();
            size = size + XlsStrings.getEncodedLength(sheetName, true, false) + 3;
        }
        setLength(size);
    }

    /**********************************************************
     *Method: isSelfReference
     *Description: This method is used to check if this workbook
     *is a self reference workbook.
     *Return Type: boolean, true if self referenced, false otherwise.
     *********************************************************/
    public boolean isSelfReference()
    {
        return selfReference;
    }
}
