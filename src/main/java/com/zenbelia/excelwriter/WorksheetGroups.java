/*
 * Filters a shared ShapeCollection down to group shapes. It passes itself as the filter when
 * listing, counting and removing by index, so indices here count groups only. Creation,
 * registration and removal of a given shape go straight to the container.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

/**
 * Filters and manages the group shapes held by a shape container.
 */
class WorksheetGroups implements ShapeFilter
{
    private GroupCollectionImpl groupsWrapper = null;
    private ShapeCollection container = null;

    public WorksheetGroups(ShapeCollection container)
    {
        this.container = container;
    }

    public boolean matches(ShapeElement shape)
    {
        return shape.getShapeType() == ShapeType.Group;
    }

    public GroupShape createGroup(CellAnchor anchor)
    {
        // The container builds the shape from its type, and the cast relies on it returning a
        // GroupShape for Group.
        return (GroupShape) container.addShape(ShapeType.Group, anchor);
    }

    public void addGroup(GroupShape shape)
    {
        container.registerShape(shape);
    }

    public Group[] listGroups()
    {
        Vector list = container.getShapesMatching(this);
        Group[] groups = new Group[list.size()];
        // copyInto fills a Group array with the matching shapes; any element that is not a Group
        // throws ArrayStoreException.
        list.copyInto(groups);

        return groups;
    }

    public void removeGroup(GroupShape shape)
    {
        container.removeShape(shape);
    }

    public void removeGroupAt(int index)
    {
        container.removeShapeAt(index, this);
    }

    public int getCount()
    {
        return container.countShapes(this);
    }

    public GroupCollectionImpl getGroupsWrapper()
    {
        if (groupsWrapper == null)
        {
            // Created on first request and reused.
            groupsWrapper = new GroupCollectionImpl(this);
        }

        return groupsWrapper;
    }
}
