/*
 * A tree node that also owns directory children, adding them and iterating over them.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Iterator;

interface ChildContainer2 extends TreeNode {
  Iterator childIterator();
  
  void addChild(DirEntry child) throws IOException;

  void setPrevious(TreeNode node);
  void setNext(TreeNode node);
}
