package com.zenbelia.excelwriter;

import java.util.Date;

/**
 * Forwards document-property access to the underlying properties object.
 */
class DocumentPropertiesAdapter implements DocumentProperties
{
    protected ChartObject properties;

    public DocumentPropertiesAdapter(ChartObject properties)
    {
        this.properties = properties;
    }

    public ChartObject getProperties()
    {
        return properties;
    }

    /// <summary>
    /// Gets the program that created a workbook.
    /// </summary>
    public String getApplication()
    {
        return properties.getApplication();
    }

    public void setApplication(String application)
    {
        properties.setApplication(application);
    }

    /// <summary>
    /// Gets the author of a workbook.
    /// </summary>
    public String getAuthor()
    {
        return properties.getAuthor();
    }

    public void setAuthor(String author)
    {
        properties.setAuthor(author);
    }

    public String getCategory()
    {
        return properties.getCategory();
    }

    public void setCategory(String category)
    {
        properties.setCategory(category);
    }

    public String getTitle()
    {
        return properties.getTitle();
    }

    public void setTitle(String value)
    {
        properties.setTitle(value);

    }
    /// <summary>
    /// Gets the document comments.
    /// </summary>
    public String getComments()
    {
        return properties.getComments();
    }

    public void setComments(String value)
    {
        properties.setComments(value);
    }

    public String getCompany()
    {
        return properties.getCompany();
    }

    public void setCompany(String value)
    {
        properties.setCompany(value);
    }

    public Date getCreationDate()
    {
        return properties.getCreationDate();
    }

    public void setCreationDate(Date date)
    {
        properties.setCreationDate(date);
    }

    public String getKeywords()
    {
        return properties.getKeywords();
    }

    public void setKeywords(String value)
    {
        properties.setKeywords(value);
    }

    public Date getLastSavedDate()
    {
        return properties.getLastSavedDate();
    }

    public void setLastSavedDate(Date lastSavedDate)
    {
        properties.setLastSavedDate(lastSavedDate);
    }

    public String getManager()
    {
        return properties.getManager();
    }

    public void setManager(String value)
    {
        properties.setManager(value);
    }

    /**
     * Looks up a property by built-in identifier.
     */
    public Object getProperty(BuiltIn propertyId)
    {
        return properties.getProperty(propertyId);
    }

    /**
     * Looks up a property by name rather than identifier.
     */
    public Object getProperty(String name)
    {
        return properties.getProperty(name);
    }

    public void setProperty(BuiltIn propertyId, Object value)
    {
        properties.setProperty(propertyId, value);
    }

    public void setProperty(String name, Object value)
    {
        properties.setProperty(name,value);
    }

    /**
     * Custom properties are stored apart from built-in ones.
     */
    public void setCustomProperty(String name, Object value)
    {
        properties.setCustomProperty(name,value);
    }

    public Object getCustomProperty(String name)
    {
        return properties.getCustomProperty(name);
    }

    /**
     * Resets the properties to their defaults, as defined by the properties object.
     */
    public void restoreDefaults()
    {
        properties.restoreDefaults();
    }

    /**
     * Removes property values, as defined by the properties object.
     */
    public void clear()
    {
        properties.clear();
    }
}
