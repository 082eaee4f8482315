/*
 * Holds an int key, its Object value, previous, next and parent links of the same type, and a
 * valid flag that starts true. Two nodes are equal when their keys match and their values match
 * under IntLinkedMap.objectsEqual.
 */
package com.zenbelia.excelwriter;

class KeyValueNode {
  int key;
  Object value;
  KeyValueNode previous = null;
  KeyValueNode next = null;
  KeyValueNode parent;
  boolean valid = true;

  KeyValueNode(int key, Object value, KeyValueNode parent) {
    this.key    = key;
    this.value  = value;
    this.parent = parent;
  }

  public int getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }

  public Object replaceValue(Object newValue) {
    Object oldValue = value;
    value = newValue;
    return oldValue;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof KeyValueNode)) {
      return false;
    } else {
      KeyValueNode that = (KeyValueNode) obj;
      return key == that.getKey() && IntLinkedMap.objectsEqual(value, that.getValue());
    }
  }

  /**
   * Only the value feeds the hash and a null value gives 0, so nodes that differ only by key share
   * a hash code.
   */
  public int hashCode() {
    int result = 0;
    result ^= ((value == null) ? 0 : value.hashCode());
    return result;
  }

  public String toString() {
    return new StringBuffer().append(key).append("=").append(value).toString();
  }
}
