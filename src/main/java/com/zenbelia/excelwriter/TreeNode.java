package com.zenbelia.excelwriter;

/**
 * A simple interface to implement linkage in the
 * traversal tree of directory entries.
 *
 * @see DirEntry
 */
interface TreeNode {
  /**
   * Sibling links set when a directory balances its children.
   */
  TreeNode getPrevious();
  TreeNode getNext();

  void setNext(TreeNode node);
  void setPrevious(TreeNode node);
}
