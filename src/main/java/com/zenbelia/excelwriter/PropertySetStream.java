package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Parses the SectionedProperty Stream as per [MS-OSHARED].pdf
 */
class PropertySetStream
{
    // FMTID for the OLE summary property identifiers.
    private static final byte [] summaryFmtId = {
        (byte)0xf2, (byte)0x9f, (byte)0x85, (byte)0xe0, (byte)0x4f, (byte)0xf9, (byte)0x10, (byte)0x68,
        (byte)0xab, (byte)0x91, (byte)0x08, (byte)0x00, (byte)0x2b, (byte)0x27, (byte)0xb3, (byte)0xd9};

    // FMTID for the OLE DocumentSummaryInformation property identifiers.
    private static final byte [] docSummaryFmtId = {
        (byte)0xD5, (byte)0xCD, (byte)0xD5, (byte)0x02, (byte)0x2E, (byte)0x9C, (byte)0x10, (byte)0x1B,
        (byte)0x93, (byte)0x97, (byte)0x08, (byte)0x00, (byte)0x2B, (byte)0x2C, (byte)0xF9, (byte)0xAE};

    // FMTID used for user defined properties and the _PID_LINKBASE
    // and _PID_HLINKS properties in the _PIDSI_HYPERLINKS dictionary.
    private static final byte [] userDefinedFmtId = {
        (byte)0xD5, (byte)0xCD, (byte)0xD5, (byte)0x05, (byte)0x2E, (byte)0x9C, (byte)0x10, (byte)0x1B,
        (byte)0x93, (byte)0x97, (byte)0x08, (byte)0x00, (byte)0x2B, (byte)0x2C, (byte)0xF9, (byte)0xAE};

    // F29F85E0-4FF9-1068-AB91-08002B27B3D9
    // guid is little endian
    private static final byte [] summarySectionKey = {
        (byte)0xE0, (byte)0x85, (byte)0x9F, (byte)0xF2, (byte)0xF9, (byte)0x4F, (byte)0x68, (byte)0x10,
        (byte)0xAB, (byte)0x91, (byte)0x08, (byte)0x00, (byte)0x2B, (byte)0x27, (byte)0xB3, (byte)0xD9};

    // D5CDD502-2E9C-101B-9397-08002B2CF9AE
    // guid is little endian
    private static final byte [] docSummarySectionKey = {
        (byte)0x02, (byte)0xD5, (byte)0xCD, (byte)0xD5, (byte)0x9C, (byte)0x2E, (byte)0x1B, (byte)0x10,
        (byte)0x93, (byte)0x97, (byte)0x08, (byte)0x00, (byte)0x2B, (byte)0x2C, (byte)0xF9, (byte)0xAE};

    // D5CDD505-2E9C-101B-9397-08002B2CF9AE
    // guid is little endian
    private static final byte [] userDefinedSectionKey = {
        (byte)0x05, (byte)0xD5, (byte)0xCD, (byte)0xD5, (byte)0x9C, (byte)0x2E, (byte)0x1B, (byte)0x10,
        (byte)0x93, (byte)0x97, (byte)0x08, (byte)0x00, (byte)0x2B, (byte)0x2C, (byte)0xF9, (byte)0xAE};

    private long sectionSize;
    private long sectionOffset;
    private ContentItem key;
    private int codePage;
    private byte [] data;
    private HashMap properties;
    private boolean isDocumentSummary = false;
    private boolean isUserDefined = false;
    private long maxId;

    /**
     * Specifies that a new empty PropertySetStream should be created
     * and populated with required built-in properties with default values.
     *
     * @param sectionType What type of SectionedProperty to create:
     *      0 summary, 1 document summary, 2 user defined.
     */
    PropertySetStream(int sectionType)
    {
        properties = new HashMap();

        if(sectionType == 0) {
            key = new ContentItem(summarySectionKey, 0);
        }
        else if(sectionType == 1) {
            isDocumentSummary = true;
            key = new ContentItem(docSummarySectionKey, 0);
        }
        else if(sectionType == 2) {
            isUserDefined = true;
            key = new ContentItem(userDefinedSectionKey, 0);

            // Since this doesn't exist in the binary now, still do this
            // so it gets written during save!
            // The dictionary property has id 0.
            Property dictProp = new Property(0, null, 0);
            dictProp.setValue(new HashMap());
            // The dictionary is stored under id 0 so that user-defined names can be added and
            // serialized later.
            properties.put(new Long(0), dictProp);
        }
        else {
            throw new IllegalArgumentException("Invalid section type specified");
        }

        // Add the default properties.
        // They are required to exist in the Property list of the
        // PropertiesStream. The CodePage property has id 1.
        Property cpProp = new Property(1, null, 0);
        // CodePage (id 1) is always present and defaults to 1252.
        cpProp.setValue(new Short((short)1252));
        properties.put(new Long(1), cpProp);

        // With ids 0 and 1 in use, the first user-defined property created gets id 2.
        maxId = 1;
    }

    /**
     * Parses the Summary Information property Stream as per
     * [MS-OLEPS].pdf part 2.
     *
     * @param sectionData Entire byte contents of the section stream.
     * @param offset Offset in sectionData where the section starts.
     */
    PropertySetStream(byte [] sectionData, long offset)
    {
        properties = new HashMap();
        data = sectionData;
        // Offsets are used as int array indexes, so sections must lie within the first 2 GB of
        // data.
        int dataIndex = (int)offset;
        key = new ContentItem(data, dataIndex);
        // skip the 16 byte FMTID
        dataIndex += 16;
        sectionOffset = ByteUtil.readUnsignedInt(data, dataIndex);
        // The section header needs 8 readable bytes, 4 for the size and 4 for the property count,
        // before either can be read.
        if(sectionOffset + 8 > data.length) {
            throw new IllegalArgumentException("Invalid property set section offset");
        }
        dataIndex = (int)sectionOffset;
        sectionSize = ByteUtil.readUnsignedInt(data, dataIndex);
        // The size must cover at least its own 8-byte header and must fit inside the data that
        // remains after sectionOffset.
        if(sectionSize < 8 || sectionSize > data.length - sectionOffset) {
            throw new IllegalArgumentException("Invalid property set section size");
        }
        dataIndex += 4;
        int numProperties = (int)ByteUtil.readUnsignedInt(data, dataIndex);
        // Each directory entry is an 8-byte id/offset pair after the 8-byte size and count header,
        // so the count is capped by the space left. For example, a sectionSize of 48 allows at
        // most (48 - 8) / 8 = 5 entries.
        if(numProperties < 0 || numProperties > (sectionSize - 8) / 8) {
            throw new IllegalArgumentException("Invalid property count");
        }
        dataIndex += 4;

        byte[] fmtId = key.getBytes();

        // The section kind is decided by comparing the leading 16 bytes, stored little endian, with
        // the SectionKey arrays. If neither matches, the section is treated as Summary.
        isDocumentSummary = true;
        for (int i=0; i<16; i++) {
            if (fmtId[i] != docSummarySectionKey[i]) {
                isDocumentSummary = false;
                break;
            }
        }

        if(!isDocumentSummary) {
            // See if this is an user-defined section. Otherwise,
            // it is a regular Summary Section.
            isUserDefined = true;
            for (int i=0; i<16; i++) {
                if (fmtId[i] != userDefinedSectionKey[i]) {
                    isUserDefined = false;
                    break;
                }
            }
        }

        // Parsing needs sectionOffset and sectionSize already set, because entry offsets are
        // checked against them.
        parseEntries(numProperties);
    }

    public boolean isDocumentSummary()
    {
        return isDocumentSummary;
    }
    public boolean isUserDefined()
    {
        return isUserDefined;
    }

    /**
     * Parses the directory entries below the section header.
     *
     * @param numProperties Number of properties in the directory.
     */
    private void parseEntries(int numProperties)
    {
        // skip the section size and the property count.
        long entryOffset = sectionOffset + 8;

        // will store offsets of the properties, so we can determine
        // the size of property values.
        ArrayList offsets = new ArrayList();

        for(int i=0; i<numProperties; i++)
        {
            long propertyId = ByteUtil.readUnsignedInt(data, (int)entryOffset);
            entryOffset += 4;

            // All property ids are small except for _PID_LINKBASE
            // for userdefined properties. So otherwise skip it if large.
            if(propertyId > maxId && propertyId < 0x80000000l) {
                maxId = propertyId;
            }

            long propertyOffset = ByteUtil.readUnsignedInt(data, (int)entryOffset);
            entryOffset += 4;
            // Property offsets are relative to the section start. They must point past the 8-byte
            // header and leave room for the 4-byte type field inside the section.
            if(propertyOffset < 8 || propertyOffset + 4 > sectionSize) {
                throw new IllegalArgumentException("Invalid property offset");
            }

            // The Property receives an absolute position in data, made from the section start plus
            // its relative offset.
            Property p = new Property(propertyId, data,  sectionOffset + propertyOffset);

            offsets.add(new OffsetEntry(propertyOffset, p));
            p.setDocSummaryLookup(isDocumentSummary);
            properties.put(new Long(propertyId), p);
        }

        // read the codepage from the CodePage property (id 1).
        codePage = ((Short)((Property)properties.get(new Long(1))).getValue()).shortValue();

        // sort properties on their offsets so we can calculate their sizes.
        Collections.sort(offsets, new PropertyOffsetComparator());

        // After sorting, each raw size is the gap to the next property's offset. For example,
        // offsets 48 and 80 give a raw size of 32 bytes.
        for(int i=0; i<offsets.size()-1; i++)
        {
            OffsetEntry e1 = (OffsetEntry)offsets.get(i);
            OffsetEntry e2 = (OffsetEntry)offsets.get(i+1);
            e1.property.setRawSize((int)(e2.offset - e1.offset));
            e1.property.setCodePage(codePage);
        }

        // the last property extends to the end of the section.
        OffsetEntry last = (OffsetEntry)offsets.get(offsets.size()-1);
        // The last property has no successor, so its size runs to the section end. For example, a
        // sectionSize of 120 and an offset of 80 give 40 bytes.
        last.property.setRawSize((int)(sectionSize - last.offset));
        last.property.setCodePage(codePage);
    }

    /**
     * Retrieves the Property with the specified name.
     *
     * @param name The name of the Property we want to retrieve.
     * @return Relevant Property.
     */
    public Property getProperty(String name)
    {
        Property property = null;

        // Built-in lookups first match any already loaded property by display name, ignoring case,
        // before falling back to the static name table.
        if(!isUserDefined) 
        {
            // may be a non-builtin property. See if so.
            for(Iterator iter = properties.values().iterator(); iter.hasNext();)
            {
                property = (Property)iter.next();
                if ( name.equalsIgnoreCase(property.getName()) ) {
                   return property;
                }
            }

            // If this is any builtin property, default to a
            // recognized builting property and create it. 
            // This way we support all possible builting properties
            // even if they don't exist in the properties block yet.
            long id = Property.getIdByName(name.toLowerCase(), isDocumentSummary);
            // 0xFFFFFFFF is the value getIdByName returns when the name is not in the table for
            // this section kind.
            if (id != 0xFFFFFFFFl) 
            {
                // new default built-in property for the
                // resposne to be returned (and saved).
                return createBuiltinProperty(id);
            }
            else
            {
                throw new IllegalArgumentException("Property " + name + " does not exist or is not a built-in property.");
            }
        }

        // If we've reached here then we're getting a UserDefined property
        // so we must obtain the dictionary (id 0) so we can get the Id.
        // Then, we must retrieve the Property by Id.
        HashMap dict = (HashMap)((Property)properties.get(new Long(0))).getValue();
        // The dictionary lookup is by exact key, so user-defined names are case-sensitive, unlike
        // the built-in name search above.
        Long id = (Long)dict.get(name);
        property = null;
        if (id != null)
        {
            property = this.getPropertyById(id.longValue());
        }

        // Create an empty property with an empty value to save.
        if (property == null) {
            // The new id comes from incrementing maxId. The dictionary entry added below maps the
            // name to that same id, so the property and its name stay linked when saved.
            property = new Property(++maxId, null, 0);
            property.setCodePage(codePage);
            property.setValue("");
            properties.put(new Long(maxId), property);
            dict.put(name, new Long(maxId));
        }

        return property;
    }

    /**
     * Retrieves the Property with the specified Id.
     *
     * @param propertyId The Id of the Property we want to retrieve.
     * @return Relevant Property.
     */
    public Property getPropertyById(long propertyId)
    {
        if (properties.containsKey(new Long(propertyId))) 
        {
            return (Property)properties.get(new Long(propertyId));
        }
        // We could receive an invalid builtin property Id.
        // This is okay. See if the requested ID is a Valid Built-in
        // property Id. If so, return the default value and save
        // it as a new property.
        else if(Property.isValidId(propertyId, isDocumentSummary))
        {
            // The default property is stored in the map, so it is written on the next save.
            return createBuiltinProperty(propertyId);
        }
        else
        {
            throw new IllegalArgumentException("The property for the specified id does not exist and is not an Id for a built-in property.");
        }
    }

    /**
     * @return Length in bytes of this stream, that needs to be padded
     *      to 4-byte boundary.
     */
    public long getPaddedSize()
    {
        // This rounds up to a 4-byte boundary. For example, a size of 45 gives 45 + (4 - 1) = 48.
        int diff = (int)(sectionSize % 4);
        if(diff > 0) {
            return sectionSize + (4-diff);
        } else {
            return sectionSize;
        }
    }

    /**
     * Pass-through method to return the count of Properties in this Stream.
     *
     * @return Number of Properties exposed through this Property Stream.
     */
    public int getPropertyCount()
    {
        return properties.size();
    }

    /**
     * Pass-through method to return the Property values
     * contained in this Stream.
     *
     * @return array of java.lang.Objects each being a Property in this Stream.
     */
    public Object [] getPropertyValues()
    {
        return properties.values().toArray();
    }

    // Used only when writing to a stream. Sets the starting position.
    public void setSectionOffset(int offset)
    {
        // This value is used only by writeHeader. Parsing sets sectionOffset itself from the
        // stream.
        this.sectionOffset = offset;
    }

    // Methods for serializing this PropertySet.
    public void writeHeader(OutputStream out) throws IOException
    {
        byte [] intbuf = new byte[16];

        // write the ContentItem
        key.writeTo(intbuf, 0);
        out.write(intbuf);

        // write the offset to the Properties listing.
        ByteUtil.writeUnsignedInt(sectionOffset + 16 + 4, intbuf, 0);
        out.write(intbuf, 0, 4);
    }

    public void writePropertyData(OutputStream out) throws IOException
    {
        byte [] intbuf = new byte[4];

        // write size.
        ByteUtil.writeUnsignedInt(sectionSize, intbuf, 0);
        out.write(intbuf);

        // write property count;
        ByteUtil.writeUnsignedInt(getPropertyCount(), intbuf, 0);
        out.write(intbuf);

        // write property headers
        for(Iterator iter = properties.values().iterator(); iter.hasNext();)
        {
            Property property = (Property)iter.next();
            // Headers and values are written in two passes over the same map. Their order matches
            // the offsets from updateOffsets only if the map is not changed between the two calls.
            property.writeHeader(out);
        }

        // write property content
        for(Iterator iter = properties.values().iterator(); iter.hasNext();)
        {
            Property property = (Property)iter.next();
            property.writeValue(out);
        }

        // add padding
        int diff = (int)(sectionSize % 4);
        if(diff > 0) {
            // This writes the same zero padding that getPaddedSize counts, so the written length
            // matches the padded size.
            out.write(new byte[4-diff]);
        }
    }

    // Precondition for serializing the PropertySet for writing. This
    // makes the offsets correct if the sizes of any of the properties
    // have changed during their serialization. This must be run on
    // each individual PropertySetStream or corruption will occur.
    public void updateOffsets()
    {
        // initialize the property offset to start after the header.
        // 4 bytes - property size
        // 4 bytes - property count
        // + 8 bytes for each property record.
        int offset = 8 + getPropertyCount()*8;

        // set the offset of each property and accumulate
        // the sizes for the section size.
        int size = 0;
        for(Iterator iter = properties.values().iterator(); iter.hasNext();)
        {
            Property property = (Property)iter.next();
            // Offsets are relative to the section start. With 3 properties, the first value starts
            // at 8 + 3 * 8 = 32.
            property.setOffset(offset);
            offset += property.computeSize();
        }
        // This size is unpadded. The padding to 4 bytes is applied only when it is computed in
        // getPaddedSize and written in writePropertyData.
        this.sectionSize = offset;
    }

    /**
     * Creates a builtin property with a default value and adds it to
     * this Stream. This allows you to 'touch' properties
     * by requesting them then saving them.
     *
     * @param id The Id of the builtin property to create.
     * @return A Property of the builtin property with a default value.
     */
    private Property createBuiltinProperty(long id)
    {
        Property prop = new Property(id, null, 0);
        prop.setValue(Property.getDefaultValue((int)id, isDocumentSummary));
        prop.setDocSummaryLookup(isDocumentSummary);
        // Created built-ins always get code page 1252, whatever codePage this stream has.
        prop.setCodePage(1252);
        properties.put(new Long(id), prop);
        return prop;
    }

    /**
     * Clears all the properties currently set in this Stream.
     */
    public void clear()
    {
        // This removes every property, including CodePage (id 1), and maxId keeps its value. A
        // user-defined section keeps an empty dictionary (id 0), which its name lookups need.
        properties.clear();
        if (isUserDefined) {
            Property dictProp = new Property(0, null, 0);
            dictProp.setValue(new HashMap());
            properties.put(new Long(0), dictProp);
        }
    }

    /**
     * Pairs a property with its offset, used when determining
     * the size of a Property.
     */
    private class OffsetEntry
    {
        public long offset;
        public Property property;

        public OffsetEntry(long offset, Property property)
        {
            this.offset = offset;
            this.property = property;
        }
    }

    /*
     * Implementation of Comparator to compare two OffsetEntry objects.
     * This is used to order the properties in the order in which they
     * appear in the binary so we can get each one's size. It then
     * traverses this list in sorted order to set each one's raw
     * size.
     */
    private class PropertyOffsetComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // Offsets are compared as longs and not by subtraction, so the result cannot overflow.
            if(((OffsetEntry)o1).offset < ((OffsetEntry)o2).offset){
                return -1;
            } else if (((OffsetEntry)o1).offset > ((OffsetEntry)o2).offset) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
