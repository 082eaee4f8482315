/*
 * Exposes a DefinedNameElement as a public NamedObject. Each getter forwards to the element on
 * every call, so the adapter holds no copy of the name, formula, value, scope or type.
 */
package com.zenbelia.excelwriter;

class DefinedNameAdapter implements NamedObject
{
    protected DefinedNameElement owner;

    public DefinedNameAdapter(DefinedNameElement owner)
    {
        this.owner = owner;
    }

    public DefinedNameElement getOwner()
    {
        return owner;
    }

    public NamedObject.ReturnType getNamedObjectType()
    {
        return owner.getNamedObjectType();
    }

    public String getFormula()
    {
        return owner.getFormula();
    }

    public String getName()
    {
        return owner.getName();
    }

    public Object getValue()
    {
        return owner.getValue();
    }

    public NamedObject.Scope getNameScope()
    {
        return owner.getNameScope();
    }
}
