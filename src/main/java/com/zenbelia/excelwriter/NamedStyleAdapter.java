/*
 * Adds a name to a StyleAdapter by keeping the NamedStyleElement, whose style record supplies
 * getName.
 */
package com.zenbelia.excelwriter;

class NamedStyleAdapter
    extends StyleAdapter
    implements NamedStyle
{
    protected NamedStyleElement owner;

    public NamedStyleAdapter(NamedStyleElement owner)
    {
        super(owner);

        this.owner = owner;
    }

    public String getName()
    {
        return owner.getName4();
    }
}
