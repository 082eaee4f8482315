/*
 * Holds BlipStoreEntry2 children and finds them by image hash or by index. Each child is told its
 * position as it is added. addEntry also raises the header instance field by one. getSize must run
 * before write: it records whether no entry is in use, and write then emits nothing, which matches
 * the size of 0 it just reported.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * Container for the blip store entries (images).
 *
 * @see BlipStoreEntry2
 * @see RecordGroup
 */
class BlipStoreContainer extends RecordGroup {
  private boolean bodyEmpty = false;

  /**
   * Compares hashes by content and returns the first match, or null when nothing matches. A child
   * that is not a BlipStoreEntry2 is skipped.
   */
  public BlipStoreEntry2 findByHash(byte[] abHash) {
    for (int nEntry = 0; nEntry < getChildCount(); nEntry++) {
      try {
        BlipStoreEntry2 bse = (BlipStoreEntry2)getChild(nEntry);

        if (Arrays.equals(bse.getBlip().getHash(), abHash)) {
          return bse;
        }
      } catch (ClassCastException e) { }
    }

    return null;
  }

  public BlipStoreEntry2 getEntry(int nEntry) {
    return (BlipStoreEntry2)getChild(nEntry);
  }

  public void releaseEntry(int nBse) {
    ((BlipStoreEntry2)getChild(nBse)).release();
  }

  public BlipStoreEntry2 addEntry(byte[] abImage, BlipType blipType, byte[] abName) {
    BlipStoreEntry2 bse = new BlipStoreEntry2(abImage, blipType, abName);
    this.addChild(bse);

    // Keep the stored entry count in step with the children
    super.record.getHeader().setInstance(super.record.getHeader().getInstance() + 1);

    return bse;
  }

  /**
   * Positional insertion is refused, so the index that addChild gives each child stays equal to
   * its real position.
   */
  public void insertElement(Element element, int index) {
    throw new ExcelWriterException("Invalid method for a BStore");
  }

  public void addChild(Element child) {
    if (!(child instanceof BlipStoreEntry2)) {
      throw new ExcelWriterException(
          "Only BSE's may be children of a BStore");
    }
    super.addChild(child);
    
    ((BlipStoreEntry2)child).setIndex(getChildCount() - 1);
  }

  /**
   * Stores the emptiness result for write, so write is only correct after this call.
   */
  public int getSize(Dehydrator dehydrator) {
    bodyEmpty = noEntriesInUse();

    if (bodyEmpty) {
      return 0;
    }

    return super.getSize(dehydrator);
  }

  private boolean noEntriesInUse() {
    for (int i = 0; i < getChildCount(); i++) {
      try {
        BlipStoreEntry2 bse = (BlipStoreEntry2)getChild(i);

        if (bse.isInUse()) {
          return false;
        }
      } catch (ClassCastException e) { }
    }

    return true;
  }

  public void write(Dehydrator dehydrator) throws IOException {
    if (!bodyEmpty) {
      super.write(dehydrator);
    }
  }
}
