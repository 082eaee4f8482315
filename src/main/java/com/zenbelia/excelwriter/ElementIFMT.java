/*
 * Stands for the record that getFormatRecord in the global stream swaps out. As a placeholder it
 * takes no space: it reports size 0, writes nothing, counts as loaded and skips reload. Only the
 * boolean constructor can make a placeholder; every other constructor gives an ordinary record
 * element.
 */
package com.zenbelia.excelwriter;


import java.io.IOException;
import java.io.OutputStream;

class ElementIFMT extends RecordHandlerElement {
  private boolean placeholder = false;

  public ElementIFMT(boolean placeholder) {
    super();
    this.placeholder = placeholder;
  }

  public ElementIFMT(RecordHeader header) {
    super(header);
  }

  public ElementIFMT() {
    super();
  }

  public ElementIFMT(BiffRecord record) {
    super(record);
  }

  public ElementIFMT(antlr.Token tree) {
    super(tree);
  }

  public boolean isPlaceholder() {
    return placeholder;
  }

  public int getSize() {
    // Size 0 keeps a placeholder from adding to any offsets or sizes computed from getSize.
    if (placeholder) {
      return 0;
    } else {
      return super.getSize();
    }
  }

  public void reload() {
    if (!placeholder) {
      super.reload();
    }
  }

  public boolean isLoaded() {
    if (placeholder) {
      // A placeholder never needs loading, so callers won't try to read its bytes.
      return true;
    } else {
      return super.isLoaded();

    }
  }

  public void write(OutputStream output) throws IOException {
    if (!placeholder) {
      super.write(output);
    }
  }

  /**
   * Overrides debugging output for placeholders.
   * @return a String with debugging info.
   */
  public String toString() {
    if (placeholder) {
      return "IFMT Placeholder";
    } else {
      return super.toString();
    }
  }
}
