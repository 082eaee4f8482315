package com.zenbelia.excelwriter;

/**
 * <p>Facade for a collection of <b>Group</b> objects.</p>
 */
class GroupCollectionImpl implements Groups
{
   /**
    * Every operation delegates to this list; the facade keeps no state of its own.
    */
   protected WorksheetGroups groups;

   /**
    * <p>Creates a new instance of a collection of <b>Group</b> objects.</p>
    */
   public GroupCollectionImpl(WorksheetGroups groups)
   {
      this.groups = groups;
   }

   /**
    * <p>Returns the wrapped group list.</p>
    */
   public WorksheetGroups getGroups()
   {
      return groups;
   }

   /**
    * The number of Groups in the collection
    */
   public int getCount()
   {
      return groups.getCount();
   }

   /**
    * <p>Lists all of the contained <b>Group</b> objects in a standard array format.</p>
    */
   public Group[] listGroups()
   {
      return groups.listGroups();
   }

   /**
    * <p>Removes the provided Group object from the collection.</p>
    */
   public void remove(Group group)
   {
      // Accepts only GroupWrapper instances; any other Group implementation throws
      // ClassCastException.
      groups.removeGroup( ((GroupWrapper)group).getGroup() );
   }

   /**
    * <p>Removes the Group object at the specified index from the collection.</p>
    */
   public void remove(int groupIndex)
   {
      // The index is passed through unchanged, so its range is whatever the list accepts.
      groups.removeGroupAt(groupIndex);
   }
}
