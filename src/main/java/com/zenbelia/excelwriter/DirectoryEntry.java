package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Directory entry that includes a name and manages a list of children,
 * linked as a tree through the TreeNode interface.
 *
 * @see DirEntry
 * @see RootEntry
 */
class DirectoryEntry extends DirEntry implements ChildContainer2 {
  private List children = new ArrayList();
  /**
   * Upper-cased child names for case-insensitive duplicate checks; this set must stay in step with
   * children.
   */
  private Set childNames = new HashSet();

  public DirectoryEntry(String name) {
    setName(name);
    setSize(0);
    setEntryType((byte)1);
    setStartBlock(0);
    setColor((byte)1);
  }

  protected DirectoryEntry(int entryNumber, byte[] data, int offset) {
    super(entryNumber, data, offset);
  }

  /**
   * Rename a child entry with the new name.  If another child already uses the
   * new name (ignoring case), the old name is restored and false is returned.
   */
  public boolean renameChild(DirEntry entry, String sName){
    String oldName = entry.getName();

    entry.setName(sName);

    // The key comes from whatever setName stored; renaming to the same name in any case finds
    // itself and returns false.
    String newName = entry.getName().toUpperCase();

    if (childNames.contains(newName)) {
      entry.setName(oldName);

      return false;
    }
    else {
      // The new key is added before the old one is removed; the two can never be equal at this
      // point.
      childNames.add(newName);
      childNames.remove(oldName.toUpperCase());

      return true;
    }
  }

  public boolean removeChild(DirEntry entry) {
    boolean result = children.remove(entry);

    if (result) {
      childNames.remove(entry.getName().toUpperCase());
    }

    return result;
  }

  public boolean isDirectory() {
    return true;
  }

  /**
   * Construct an array of all the children, then sort the children and link
   * them into a tree.  Also points this entry at the middle child.
   */
  protected void balanceChildren() {
    if (children.size() > 0) {
      DirEntry[] anChildren = (DirEntry[])children.toArray(new DirEntry[0]);

      Arrays.sort(anChildren, new NameComparator());

      // The middle of the sorted entries becomes the head: with 5 children the head is index 2.
      int nHead = anChildren.length / 2;

      setChildEntry(anChildren[nHead].getEntryNumber());
      anChildren[0].setPrevious((TreeNode)null);
      anChildren[0].setNext(null);

      // Entries before the head chain leftward through previous, and entries after it chain
      // rightward through next.
      for (int nNode = 1; nNode < nHead; nNode++) {
        anChildren[nNode].setPrevious(anChildren[nNode - 1]);
        anChildren[nNode].setNext(null);
      }

      if (nHead != 0) {
        anChildren[nHead].setPrevious(anChildren[nHead - 1]);
      }

      // With two children, the head is the last entry, so its next is cleared.
      if (nHead != (anChildren.length - 1)) {
        anChildren[nHead].setNext(anChildren[nHead + 1]);

        for (int nNode = nHead + 1; nNode < (anChildren.length - 1); nNode++) {
          anChildren[nNode].setPrevious((TreeNode)null);
          anChildren[nNode].setNext(anChildren[nNode + 1]);
        }

        anChildren[anChildren.length - 1].setPrevious((TreeNode)null);
        anChildren[anChildren.length - 1].setNext(null);
      }
      else {
        anChildren[nHead].setNext(null);
      }
    }
  }


  public Iterator childIterator() {
    return children.iterator();
  }

  public void addChild(DirEntry entry) throws IOException {
    String nameKey = entry.getName().toUpperCase();

    if (childNames.contains(nameKey)) {
      // Names are compared case-insensitively, and the message shows the upper-cased name.
      throw new IOException("Duplicate name \"" + nameKey + "\"");
    }

    childNames.add(nameKey);
    children.add(entry);
  }

  /**
   * Orders children by name length, then by upper-cased name.
   */
  private class NameComparator implements Comparator {
    private NameComparator() {
      super();
    }

    public boolean equals(Object o) {
      return (this == o);
    }

    public int compare(Object o1, Object o2) {
      String sName1 = (((DirEntry)o1).getName());
      String sName2 = (((DirEntry)o2).getName());
      // Shorter names sort first, so "B" comes before "AA"; equal lengths are compared
      // upper-cased.
      int nResult = sName1.length() - sName2.length();

      if (nResult == 0) {
        nResult = sName1.toUpperCase().compareTo(
            sName2.toUpperCase());
      }

      return nResult;
    }
  }
}
