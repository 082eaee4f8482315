/*
 * Holds one directory record of a compound file and writes it back in the same 128-byte layout.
 * The record is either read from a block of a file or built in memory. Sibling links exist twice:
 * as entry numbers, which the reader follows, and as TreeNode references. setPrevious and setNext
 * turn those references into entry numbers at the moment they are called, so entries must be
 * numbered before the tree is linked.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One 128-byte entry of the directory of a compound file: a storage, a stream or the root.
 * Siblings are linked through TreeNode; on disk the links are entry numbers.
 *
 * @see DirectoryEntry
 * @see DocumentInfo
 */
abstract class DirEntry implements TreeNode, Writable {
  static final int SIZE = 128;
  /**
   * -1 in any of the three link fields means there is no entry.
   */
  private static final int NO_ENTRY = -1;

  private String name = "";
  private byte entryType;
  private byte color;
  private int previousIndex = NO_ENTRY;
  private int nextIndex = NO_ENTRY;
  private int childIndex = NO_ENTRY;
  private ContentItem classId = new ContentItem(new byte[16], 0);
  /**
   * -2 is the end-of-chain mark, so a new entry owns no sectors until a start block is set.
   */
  private int startBlock = -2;
  private int size;
  private int entryNumber = NO_ENTRY;
  private TreeNode previous;
  private TreeNode next;

  protected DirEntry() {
  }

  /**
   * Reads the entry stored at offset of data.
   */
  protected DirEntry(int entryNumber, byte[] data, int offset) {
    this.entryNumber = entryNumber;
    // The stored length counts bytes including the closing 0, so the character count is bytes/2 -
    // 1, clamped to 0..31. For example, 12 bytes give 5 characters, and a stored 0 gives -1, which
    // is clamped to 0.
    int nameLength = Math.max(0, Math.min(31, ByteUtils.readUnsignedShort(data, offset + 0x40) / 2 - 1));
    char[] chars = new char[nameLength];
    for (int i = 0; i < nameLength; i++) {
      chars[i] = (char) ByteUtils.readUnsignedShort(data, offset + 2 * i);
    }
    name = new String(chars);
    entryType = data[offset + 0x42];
    color = data[offset + 0x43];
    previousIndex = ByteUtils.readInt(data, offset + 0x44);
    nextIndex = ByteUtils.readInt(data, offset + 0x48);
    childIndex = ByteUtils.readInt(data, offset + 0x4C);
    classId = new ContentItem(data, offset + 0x50);
    startBlock = ByteUtils.readInt(data, offset + 0x74);
    size = ByteUtils.readInt(data, offset + 0x78);
  }

  public abstract boolean isDirectory();

  /**
   * Names are cut to the 31 characters an entry can hold.
   */
  public void setName(String name) {
    // Thirty-one characters plus the closing 0 fill exactly the 64-byte name area that writeTo
    // fills from offset 0.
    this.name = name.length() > 31 ? name.substring(0, 31) : name;
  }

  public String getName() { return name; }

  public void setSize(int size) { this.size = size; }

  public int getSize() { return size; }

  public void setEntryType(byte entryType) { this.entryType = entryType; }

  public byte getEntryType() { return entryType; }

  public void setColor(byte color) { this.color = color; }

  public void setStartBlock(int startBlock) { this.startBlock = startBlock; }

  public int getStartBlock() { return startBlock; }

  public void setClassId(ContentItem classId) { this.classId = classId; }

  public ContentItem getClassId() { return classId; }

  public void setEntryNumber(int entryNumber) { this.entryNumber = entryNumber; }

  public int getEntryNumber() { return entryNumber; }

  public void setChildEntry(int childIndex) { this.childIndex = childIndex; }

  int getChildIndex() { return childIndex; }

  int getPreviousIndex() { return previousIndex; }

  int getNextIndex() { return nextIndex; }

  public TreeNode getPrevious() { return previous; }

  public TreeNode getNext() { return next; }

  public void setPrevious(TreeNode node) {
    previous = node;
    // This copies the node's entry number as it is now; if the node is renumbered later, the
    // stored index stays stale. Passing a TreeNode that is not a DirEntry throws
    // ClassCastException.
    previousIndex = node == null ? NO_ENTRY : ((DirEntry) node).getEntryNumber();
  }

  public void setNext(TreeNode node) {
    next = node;
    nextIndex = node == null ? NO_ENTRY : ((DirEntry) node).getEntryNumber();
  }

  public void writeTo(OutputStream os) throws IOException {
    // The array starts zeroed, so the 0 after the name and every field not set below stay zero.
    byte[] data = new byte[SIZE];
    for (int i = 0; i < name.length(); i++) {
      ByteUtils.writeUnsignedShort(data, 2 * i, name.charAt(i));
    }
    // Byte length including the closing 0 (for example, "Root" gives 10). An empty name writes 0
    // rather than 2.
    ByteUtils.writeUnsignedShort(data, 0x40, name.length() == 0 ? 0 : 2 * (name.length() + 1));
    data[0x42] = entryType;
    data[0x43] = color;
    ByteUtils.writeInt(data, 0x44, previousIndex);
    ByteUtils.writeInt(data, 0x48, nextIndex);
    ByteUtils.writeInt(data, 0x4C, childIndex);
    classId.writeTo(data, 0x50);
    ByteUtils.writeInt(data, 0x74, startBlock);
    ByteUtils.writeInt(data, 0x78, size);
    os.write(data);
  }
}
