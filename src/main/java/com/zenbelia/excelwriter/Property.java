package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a property record in the SectionedProperty Stream as per
 * [MS-OLEPS].pdf.
 */
class Property
{
    private long propertyId;

    private String name;

    // type of this property.
    private int type;

    // the codepage.
    private int codePage;

    // the actual data and where it is located in rawdata.
    private long sourceOffset;
    private int rawSize;
    private byte [] rawData;

    // parsed value.
    private Object value;

    private boolean isParsed = false;

    // The offset where the copy of this property is to be written.
    private long offset;

    // Determines whether the name is looked up in the
    // DocumentSummary or in the Summary property names.
    private boolean isDocSummaryLookup = false;

    /**
     * Mapping for the builtin property ID and their names.
     */
    private static HashMap builtinIds = new HashMap();
    private static HashMap documentIds = new HashMap();
    static
    {
        // FormatIdentifier: {F29F85E0-4FF9-1068-AB91-08002B27B3D9}
        builtinIds.put("codepage", new Long(1));
        builtinIds.put("title", new Long(2));
        builtinIds.put("subject", new Long(3));
        builtinIds.put("author", new Long(4));
        builtinIds.put("keywords", new Long(5));
        builtinIds.put("comments", new Long(6));
        builtinIds.put("template", new Long(7));
        builtinIds.put("lastauthor", new Long(8));
        builtinIds.put("lastsavedby", new Long(8));
        builtinIds.put("revisionnumber", new Long(9));
        builtinIds.put("edittime", new Long(10));
        builtinIds.put("lastprinted", new Long(11));
        builtinIds.put("createddate", new Long(12));
        builtinIds.put("creationdate", new Long(12));
        builtinIds.put("lastsaveddate", new Long(13));
        builtinIds.put("pagecount", new Long(14));
        builtinIds.put("wordcount", new Long(15));
        builtinIds.put("charactercount", new Long(16));
        builtinIds.put("thumbnail", new Long(17));
        builtinIds.put("application", new Long(18));
        builtinIds.put("documentsecurity", new Long(19));

        // FormatIdentifer: {D5CDD502-2E9C-101B-9397-08002B2CF9AE}
        documentIds.put("codepage", new Long(1));
        documentIds.put("category", new Long(2));
        documentIds.put("presentationtarget", new Long(3));
        documentIds.put("bytes", new Long(4));
        documentIds.put("lines", new Long(5));
        documentIds.put("paragraphs", new Long(6));
        documentIds.put("slides", new Long(7));
        documentIds.put("notes", new Long(8));
        documentIds.put("hiddenslides", new Long(9));
        documentIds.put("mmclips", new Long(10));
        documentIds.put("scalecrop", new Long(11));
        documentIds.put("headingpairs", new Long(12));
        documentIds.put("titlesofparts", new Long(13));
        documentIds.put("manager", new Long(14));
        documentIds.put("company", new Long(15));
        documentIds.put("linksuptodate", new Long(16));
        documentIds.put("locale", new Long(-2147483648l));
        documentIds.put("modifytime", new Long(-2147483647l));
        documentIds.put("security", new Long(-2147483646l));
    }

    /**
     * Constructor for creating a new Property.
     * @param propertyId Property Id of this property, which is interpreted
     *   according to the FormatIdentifer of the section it belongs to.
     * @param rawData raw bytes.
     * @param sourceOffset offset in the source data where the property value
     *   resides.
     */
    public Property(long propertyId, byte [] rawData, long sourceOffset)
    {
        this.propertyId = propertyId;
        this.sourceOffset = sourceOffset;
        this.rawData = rawData;
    }

    public void setRawSize(int size)
    {
        rawSize = size;
    }
    public void setCodePage(int codePage)
    {
        this.codePage = codePage;
    }
    public void setDocSummaryLookup(boolean docSummaryLookup)
    {
        this.isDocSummaryLookup = docSummaryLookup;
    }
    public void setValue(Object value)
    {
        if(value instanceof String)
        {
            // write an ANSI string only if the codepage is not UTF-16
            // (1200) and the text is latin1. Otherwise it must be saved
            // in UTF16.
            if ((codePage == 1200) || (!StringUtils.isLatin1((String)value)))
                type = 31; // VT_LPWSTR
            else
                type = 30; // VT_LPSTR
        }

        else if(value instanceof Integer)
            type = 3; // VT_I4
        else if(value instanceof Short)
            type = 2; // VT_I2
        else if(value instanceof Date)
            type = 64; // VT_FILETIME
        else if(value instanceof Boolean)
            type = 11; // VT_BOOL
        else if(propertyId == 0 && value instanceof HashMap)
        {
            // the dictionary (id 0) has no type field.
            type = 0;
        }
        else
            throw new IllegalArgumentException("Unsupported object type");

        this.value = value;
        isParsed = true;
    }

    public String getName()
    {
        if(name == null)
        {
            if(propertyId != 0 || isParsed) 
            { 
                name = getNameById((int)propertyId, isDocSummaryLookup);
            } 
            else 
            { 
                parseValue();
            }
        }
        return name;
    }
    public long getId()
    {
        return propertyId;
    }
    public Object getValue()
    {
        if (!isParsed) {
            parseValue();
        }
        return value;
    }
    private void parseValue()
    {
        // id 0 is the dictionary of user defined property names.
        if(propertyId == 0)
        {
            HashMap map = new HashMap();

            int numProperties = (int)ByteUtil.readUnsignedInt(rawData, (int)sourceOffset);
            int index = (int)(sourceOffset+4);
            long end = Math.min(sourceOffset + rawSize, (long)rawData.length);
            if(numProperties < 0)
                throw new IllegalArgumentException("Invalid dictionary entry count");
            for(int j=0; j<numProperties; j++)
            {
                if(index + 8L > end)
                    throw new IllegalArgumentException("Invalid dictionary entry");
                // Read ID and size of the string including null terminator.
                long cpId = ByteUtil.readUnsignedInt(rawData, index); index += 4;
                int cbLength = (int)ByteUtil.readUnsignedInt(rawData, index); index+= 4;
                long byteLength = (codePage == 1200) ? 2L * ((long)cbLength + (cbLength % 2)) : (long)cbLength;
                if(cbLength < 0 || byteLength > end - index)
                    throw new IllegalArgumentException("Invalid dictionary entry length");

                String name;

                if(codePage == 1200)
                {
                    int cpLength2 = cbLength % 2 == 0 ? cbLength : cbLength + 1;
                    name = StringUtils.utf16DecodeRange(rawData, index, 2*cpLength2);
                    // remove trailing 0 and padding character
                    name = StringUtils.replaceAll(name, "\u0000", "");
                    index += cpLength2*2;
                }
                else
                {
                    name = StringUtils.latin1DecodeRange(rawData, index, cbLength);
                    // remove trailing 0
                    name = StringUtils.replaceAll(name, "\u0000", "");
                    index += cbLength;
                }

                map.put(name, new Long(cpId));
            }

            name = "CustomNameDictionary";
            value = map;
        }
        else
        {
            type = (int)ByteUtil.readUnsignedInt(rawData, (int)sourceOffset);
            value = PropertyValueCodec.parse(type, rawData, (int)(sourceOffset+4), rawSize);
        }

        isParsed = true;

    }
    public int computeSize()
    {
        if (!isParsed) {
            return rawSize;
        }

        if(propertyId == 0)
        {
            // 4 bytes for the number of entries.
            rawSize = 4;
            HashMap map = (HashMap)value;
            for(Iterator iter = map.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();
                Long keyId = (Long)entry.getValue();

                // 4 bytes for the id
                rawSize += 4;
                // 4 bytes for the length.
                rawSize += 4;
                // 1 for each character + 1 for the null-terminator.
                int keySize = key.length() + 1;
                if(codePage == 1200)
                {
                    if(keySize % 2 != 0)
                        keySize++;

                    rawSize += keySize*2;
                }
                else
                    rawSize += keySize;
            }
            // trailing 0 byte
            rawSize += 1;
            return rawSize;
        }
        else 
        {
            return PropertyValueCodec.size(type, getValue(), true);
        }
    }
    public void setOffset(int offset)
    {
        this.offset = offset;
    }
    public void writeHeader(OutputStream out) throws IOException
    {
        byte [] intbuf = new byte[4];

        // write the ID
        ByteUtil.writeUnsignedInt(propertyId, intbuf, 0);
        out.write(intbuf);

        // write the offset.
        ByteUtil.writeUnsignedInt(offset, intbuf, 0);
        out.write(intbuf);
    }
    public void writeValue(OutputStream out) throws IOException
    {
        if(!isParsed) 
        { 
          out.write(rawData, (int)sourceOffset, rawSize); 
        }
        else if(propertyId == 0)
        {
            // a reuseable buffer.
            byte [] buf = new byte[256];

            // should likely have a write-through buffer as well since you don't
            // know how large the text will be ahead of time!

            HashMap map = (HashMap)value;

            // 4 bytes for number of entries / integer.
            ByteUtil.writeUnsignedInt(map.size(), buf, 0);
            out.write(buf, 0, 4);

            for(Iterator iter = map.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();

                // 4 bytes for the key.
                ByteUtil.writeUnsignedInt(((Long)entry.getValue()).longValue(), buf, 0);
                out.write(buf, 0, 4);

                // 4 bytes for the length
                int keySize = key.length() + 1;
                int entrySize = 4 + (codePage == 1200 ? (keySize + keySize % 2) * 2 : keySize);
                if(buf.length < entrySize)
                    buf = new byte[entrySize];
                ByteUtil.writeUnsignedInt(keySize, buf, 0);
                if(codePage == 1200)
                {
                    int cpLength2 = keySize % 2 == 0 ? keySize : keySize + 1;
                    byte[] tempbuf = StringUtils.toUtf16Bytes(key);

                    // write characters
                    System.arraycopy(tempbuf, 0, buf, 4, tempbuf.length);

                    // add padding
                    for(int i=tempbuf.length; i < cpLength2*2; i++)
                    {
                        buf[i+4] = 0;
                    }

                    out.write(buf, 0, 4+cpLength2*2);
                }
                else
                {
                    byte[] tempbuf = StringUtils.toLatin1Bytes(key);
                    // write characters
                    System.arraycopy(tempbuf, 0, buf, 4, tempbuf.length);

                    // add padding
                    for(int i=tempbuf.length; i < keySize; i++)
                    {
                        buf[i+4] = 0;
                    }

                    out.write(buf, 0, 4+keySize);
                }
            }
            out.write(0);
        }
        else
        {
            out.write(PropertyValueCodec.serialize(type, value, true));
        }
    }

    /**
     * Retrieves the name for the given property Id. This is requried
     * because the fields don't contain the human-readable property name,
     * but only the Id.
     *
     * @param id The Id of the builtin type whose name we want to retrieve.
     * @param isDocument If true, uses Document Summary Info properties.
     * @return The corresponding builtin type name or the Id if none is found.
     */
    public static String getNameById(int id, boolean isDocument)
    {
        if(!isDocument)
        {
            switch(id)
            {
                case 1:
                    return "CodePage";
                case 2:
                    return "Title";
                case 3:
                    return "Subject";
                case 4:
                    return "Author";
                case 5:
                    return "Keywords";
                case 6:
                    return "Comments";
                case 7:
                    return "Template";
                case 8:
                    return "LastAuthor";
                case 9:
                    return "RevisionNumber";
                case 10:
                    return "EditTime";
                case 11:
                    return "LastPrinted";
                case 12:
                    return "CreatedDate";
                case 13:
                    return "LastSavedDate";
                case 14:
                    return "PageCount";
                case 15:
                    return "WordCount";
                case 16:
                    return "CharacterCount";
                case 17:
                    return "Thumbnail";
                case 18:
                    return "Application";
                case 19:
                    return "DocumentSecurity";
                default:
                    return (new Integer(id)).toString();
            }
        }
        else
        {
            switch(id)
            {
                case 1:
                    return "CodePage";
                case 2:
                    return "Category";
                case 3:
                    return "PresentationTarget";
                case 4:
                    return "Bytes";
                case 5:
                    return "Lines";
                case 6:
                    return "Paragraphs";
                case 7:
                    return "Slides";
                case 8:
                    return "Notes";
                case 9:
                    return "HiddenSlides";
                case 10:
                    return "MMClips";
                case 11:
                    return "ScaleCrop";
                case 12:
                    return "HeadingPairs";
                case 13:
                    return "TitlesofParts";
                case 14:
                    return "Manager";
                case 15:
                    return "Company";
                case 16:
                    return "LinksUpToDate";
                case -2147483648:
                    return "Locale";
                case -2147483647:
                    return "ModifyTime";
                case -2147483646:
                    return "Security";
                default:
                    return (new Long(id)).toString();
            }
        }
    }

    /**
     * Pass through method.
     *
     * @param name Name of the property to retrieve the ID for.
     * @param isDocument <code>true</code> if the property given is from
     *   the DocumentSummaryInfo section; <code>false</code> otherwise.
     * @return The Id of the the named property, or 0xFFFFFFFF if the corresponding
     *   Id is not found.
     */
    public static long getIdByName(String name, boolean isDocument)
    {
        name = name.toLowerCase();
        if(isDocument)
        {
            if(documentIds.containsKey(name))
                return ((Long)documentIds.get(name)).longValue();
            else
                return 0xFFFFFFFFl;
        }
        else
        {
            if(builtinIds.containsKey(name))
                return ((Long)builtinIds.get(name)).longValue();
            else
                return 0xFFFFFFFFl;
        }
    }

    /**
     * Provides the default values that can be used to specify the built-in
     * Properties.
     *
     * @param id The Id of the builtin property.
     * @param isDocument <code>true</code> if the given property is contained
     *   in the DocumentSummaryInfo section; <code>false</code> otherwise.
     * @return Object representing the default value of the given property.
     */
    public static Object getDefaultValue(int id, boolean isDocument)
    {
        if(!isDocument)
        {
            switch(id)
            {
                case 1: // CodePage
                    return new Short((short)1252);
                case 2: // Title
                    return "";
                case 3: // Subject
                    return "";
                case 4: // Author
                    return "";
                case 5: // Keywords
                    return "";
                case 6: // Comments
                    return "";
                case 7: // Template
                    return "";
                case 8: // LastAuthor
                    return "";
                case 9: // RevisionNumber
                    return "";
                case 10: // EditTime
                    return new java.util.Date();
                case 11: // LastPrinted
                    return new java.util.Date();
                case 12: // CreatedDate
                    return new java.util.Date();
                case 13: // LastSavedDate
                    return new java.util.Date();
                case 14: // PageCount
                    return new Integer(0);
                case 15: // WordCount
                    return new Integer(0);
                case 16: // CharacterCount
                    return new Integer(0);
                case 18: // Application
                    return new Integer(0);
                case 19: // DocumentSecurity
                    return new Integer(0);
            }
        }
        else
        {
            switch(id)
            {
                case 1: // CodePage
                    return new Short((short)1252);
                case 2: // Category
                    return "";
                case 3: // PresentationTarget
                    return "";
                case 4: // Bytes
                    return new Integer(0);
                case 5: // Lines
                    return new Integer(0);
                case 6: // Paragraphs
                    return new Integer(0);
                case 7: // Slides
                    return new Integer(0);
                case 8: // Notes
                    return new Integer(0);
                case 9: // HiddenSlides
                    return new Integer(0);
                case 10: // MMClips
                    return new Integer(0);
                case 11: // ScaleCrop
                    return new Boolean(true);
                case 14: // Manager
                    return "";
                case 15: // Company
                    return "";
                case 16: // LinksUpToDate
                    return new Boolean(true);
            }
        }
        return "";
    }

    /**
     * @param id The ID of the builtin property type.
     * @param isDocument <code>true</code> if the given property is contained
     *   in the DocumentSummaryInfo section; <code>false</code> otherwise.
     * @return <code>true</code> if this property is a valid builtin propert
     *   type; <code>false</code> otherwise.
     */
    public static boolean isValidId(long id, boolean isDocument)
    {
        if(isDocument)
            return id > 0 && id < 0x11;
        else
            return id > 0 && id < 0x14;
    }

    /**
     * @param name The name of the property to test for.
     * @return <code>true</code> if the given property name
     *   exists in the Document Summary Information section;
     *   <code>false</code> otherwise.
     */
    public static boolean isDocSummaryName(String name)
    {
        return documentIds.containsKey(name.toLowerCase());
    }

    /**
     * @param name The name of the Summary property to test for.
     * @return whether the given string is a valid builtin property name.
     */
    public static boolean isBuiltinName(String name)
    {
        return builtinIds.containsKey(name.toLowerCase());
    }
}
