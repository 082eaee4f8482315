package com.zenbelia.excelwriter;

import java.util.Date;

/**
 * The summary and document summary properties of a workbook file, and its custom properties.
 */
public interface DocumentProperties {

    /**
     * Built-in properties; the id is the property id in the summary set, or, with the sign bit
     * set, in the document summary set.
     */
    enum BuiltIn {
        Title(2), Subject(3), Author(4), Keywords(5), Comments(6), Template(7), LastAuthor(8),
        RevisionNumber(9), LastPrinted(11), CreationDate(12), LastSavedDate(13), ApplicationName(18),
        Security(19),
        /**
         * With the sign bit set these ids are negative ints; the low bits, 2, 14 and 15, are the
         * ids in the document summary set.
         */
        Category(0x80000000 | 2), Manager(0x80000000 | 14), Company(0x80000000 | 15);

        private final int id;

        BuiltIn(int id) {
            this.id = id;
        }

        /**
         * Returns the id with its sign bit, so ids from the two sets never compare equal.
         */
        int getId() {
            return id;
        }
    }

    String getApplication();

    void setApplication(String application);

    String getAuthor();

    void setAuthor(String author);

    String getCategory();

    void setCategory(String category);

    String getTitle();

    void setTitle(String value);

    String getComments();

    void setComments(String value);

    String getCompany();

    void setCompany(String value);

    Date getCreationDate();

    void setCreationDate(Date date);

    String getKeywords();

    void setKeywords(String value);

    Date getLastSavedDate();

    void setLastSavedDate(Date lastSavedDate);

    String getManager();

    void setManager(String value);

    Object getProperty(BuiltIn propertyId);

    Object getProperty(String name);

    void setProperty(BuiltIn propertyId, Object value);

    void setProperty(String name, Object value);

    void setCustomProperty(String name, Object value);

    Object getCustomProperty(String name);

    void restoreDefaults();

    void clear();
}
