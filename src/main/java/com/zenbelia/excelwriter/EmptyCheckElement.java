package com.zenbelia.excelwriter;

/**
 * A group that ignores the calls below and can tell whether it has children.
 */
class EmptyCheckElement extends ElementGroup
{
    public void write(Dehydrator writer)
    {
        // Intentionally does nothing.
    }

    public int getSize(Dehydrator counter)
    {
        // Intentionally does nothing.
        return 0;
    }

    public void addDeletedShape(ShapeRecord shape)
    {
        addChild(shape);
    }
    public void addDeletedGroup(ShapeContainer group)
    {
        addChild(group);
    }
    /**
     * Returns true if this node has no children.
     */
    public boolean hasNoChildren()
    {
        // True when the group has no children.
        return this.getChildren().isEmpty();
    }
}
