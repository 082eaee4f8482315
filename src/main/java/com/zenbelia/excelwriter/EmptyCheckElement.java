package com.zenbelia.excelwriter;

/**
 * A group that ignores the calls below and can tell whether it has children.
 */
class EmptyCheckElement extends ElementGroup
{
    public void write(RecordWriter writer)
    {
        // Intentionally does nothing.
    }

    public void count(RecordCounter counter)
    {
        // Intentionally does nothing.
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
