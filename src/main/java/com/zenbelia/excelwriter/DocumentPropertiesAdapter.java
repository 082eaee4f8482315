/*
 * Presents a ChartObject's property store through the DocumentProperties interface. Each getter
 * and setter writes straight through, with no checks or conversion. Most properties use dedicated
 * accessors on the ChartObject. Category and Manager go through the named-property store under
 * fixed string keys. Properties can also be reached by built-in id, by arbitrary name, or as
 * custom properties, which use a store of their own.
 */
package com.zenbelia.excelwriter;

import java.util.Date;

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
        return properties.getApplicationName();
    }

    public void setApplication(String application)
    {
        properties.setApplicationName(application);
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
        // The named value is cast to String, so a non-String stored under "Category" through
        // setProperty(String, Object) throws ClassCastException here. getManager behaves the same
        // way.
        return (String) properties.getNamedProperty("Category");
    }

    public void setCategory(String category)
    {
        properties.setNamedProperty("Category", category);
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
        return properties.getCreated();
    }

    public void setCreationDate(Date date)
    {
        properties.setCreated(date);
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
        return properties.getLastSaved();
    }

    public void setLastSavedDate(Date lastSavedDate)
    {
        properties.setLastSaved(lastSavedDate);
    }

    public String getManager()
    {
        return (String) properties.getNamedProperty("Manager");
    }

    public void setManager(String value)
    {
        properties.setNamedProperty("Manager", value);
    }

    /**
     * Built-in ids and names reach two different lookups on the ChartObject, so a value set by id
     * is read back by id and a value set by name is read back by name.
     */
    public Object getProperty(BuiltIn propertyId)
    {
        return properties.getBuiltInProperty(propertyId);
    }

    public Object getProperty(String name)
    {
        return properties.getNamedProperty(name);
    }

    public void setProperty(BuiltIn propertyId, Object value)
    {
        properties.setBuiltInProperty(propertyId, value);
    }

    public void setProperty(String name, Object value)
    {
        properties.setNamedProperty(name,value);
    }

    /**
     * Custom properties use their own accessor pair, separate from the named store used by
     * setProperty(String, Object).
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
     * Delegates to initialize() on the property store, whereas clear() below delegates to clear();
     * the two are separate operations on the ChartObject.
     */
    public void restoreDefaults()
    {
        properties.initialize();
    }

    public void clear()
    {
        properties.clear();
    }
}
