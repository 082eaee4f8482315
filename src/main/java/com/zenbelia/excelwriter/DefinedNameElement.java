/*
 * Backs one defined name with two parts: the NameElement supplies its name, scope and return type,
 * and the FormulaRange container supplies the areas and range it refers to. getNamedObject creates
 * one DefinedNameAdapter on first use and returns that same adapter afterwards.
 */
package com.zenbelia.excelwriter;

class DefinedNameElement
{
    private FormulaRange container = null;
    private DefinedNameAdapter namedObject;
    private NameElement nameElement = null;

    public DefinedNameElement(FormulaRange container, NameElement definedName)
    {
        this.nameElement = definedName;
        this.container = container;
    }

    public static void main(String[] args)
    {
    }

    public NamedObject getNamedObject()
    {
        // The adapter is created on first request and then cached, so repeated calls return the
        // same object.
        if (namedObject == null)
        {
            namedObject = new DefinedNameAdapter(this);
        }

        return namedObject;
    }

    public NamedObject.ReturnType getNamedObjectType()
    {
        return nameElement.getReturnType();
    }

    /**
     * A range name gives its areas' references, joined by commas, after one '='.
     */
    public String getFormula()
    {
        StringBuffer formula = new StringBuffer();
        SheetArea[] areas = container.getAreas();
        for (int i = 0; i < areas.length; i++)
        {
            // Only the first area gets '=' and every later area gets ','. Areas with references R1
            // and R2 give "=R1,R2", and an empty area list gives an empty string.
            formula.append(i == 0 ? "=" : ",").append(areas[i].getReference());
        }
        return formula.toString();
    }

    public String getName()
    {
        return nameElement.getName();
    }

    public Object getValue()
    {
        // Only a Range-typed name has a value, which is the container's range. Every other return
        // type throws ExcelWriterException naming the type.
        if (getNamedObjectType() == NamedObject.ReturnType.Range)
        {
            return container.getRange();
        }
        else
        {
            throw new ExcelWriterException("The name type: " + getNamedObjectType() + " is not supported.");
        }
    }

    public NamedObject.Scope getNameScope()
    {
        return nameElement.getScope();
    }
}
