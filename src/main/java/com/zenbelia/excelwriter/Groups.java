package com.zenbelia.excelwriter;

/**
 * Groups can be removed by object or by index.
 */
public interface Groups {
  /**
   * @return Groups count
   */
  public int getCount();

  /**
   * @return An array of all groups.
   */
  public Group[] listGroups();

  /**
   * Removes the specified group.
   *
   * @param group the group to remove
   */
  public void remove(Group group);

  /**
   * Removes the group at the specified index.
   *
   * @param index of group to remove
   */
  public void remove(int index);
}
