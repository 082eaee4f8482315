package com.zenbelia.excelwriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/** Element is the base class of all other element classes. It contains
 * methods to manage the hierarchical collection of other elements.
 */
abstract class Element implements Cloneable {

    /** The format element associated with this element, if any. */
    protected RecordHeaderWrapper elementRecords;

    /**
     * The list is created lazily, and null means no children. getChildCount, hasChildren and
     * childIterator test for null so they never allocate.
     */
    private ArrayList children = null;

    /**
     * The first call through here allocates an empty list of capacity 2. getChild also goes
     * through this method.
     */
    protected ArrayList getChildren() {
        if (children == null) {
            children = new ArrayList(2);
        }
        return children;
    }

    protected void replaceChildren(ArrayList list) {
        children = list;
    }

    protected void clearChildren() {
        children = null;
    }

    protected boolean hasChildren() {
        if (children == null) return false;
        return (children.size() > 0); 
    }

    /** protected: Hook function to allow subclasses to take control
     * when a new child is added. The default behavior is to just add
     * the child to the child list.
     *
     * @param e an Element to append
     */
    protected void addChild(Element e) {
        // A null child is dropped without error. Only insertChildAt and setChildAt can store null.
        if (e == null) {
            return;
        }
        getChildren().add(e);
    }

    /** Returns the format element of this element.
     */
    public RecordHeaderWrapper getFormat() {
        return elementRecords;
    }

    /**
     * Inserts a child at a place before another child.
     * @param e the element to insert.
     * @param position the position which will be assumed by <i>e</i>.
     */
    protected void insertChild(Element e, int position) {
        if (e == null) {
            return;
        }

        getChildren().add(position, e);
    }


    /**
     * Merges each child of this element with the child at the same
     * position in the given element.
     */
    public void mergeChildren(Element e) {
        if (e == null) {
            return;
        }

        // Children are paired by index, so e should have the same shape as this element. A missing
        // counterpart is passed down as null.
        for ( int i = 0; i < this.getChildCount(); i++) {
           Element source = this.getChild( i );
           Element dest = e.getChild( i );

           source.mergeChildren( dest );
        }
    }
    /** Get the specified child of this element.
     *
     * @param pos an int, that specifies which child element to
     * retrieve.
     *
     * @return the child element, or null if pos is past the end
     */
    public Element getChild(int pos)
    {
        // Only the upper bound is checked. A negative pos still reaches ArrayList.get and throws
        // IndexOutOfBoundsException.
        if (pos >= getChildren().size()) {
            return null;
        }
        return (Element)getChildren().get(pos);
    }
  
    /**
    * Inserts a child at the specified position, even if it is null.
    * @param e the element to insert
    * @param pos the position which will be assumed by <i>e</i>
    */
    public void insertChildAt(Element e, int pos)
    {
        getChildren().add(pos, e);
    }

    /**
     * Moves an Element from one position to another in its parent list.
     * @param from the position to move from
     * @param to the position to move to
     */
    public void moveChild(int from, int to) {
	// Removing first shifts the later children down, so to is an index into the shortened list.
	// For example, moving 0 to 2 in [a, b, c] gives [b, c, a].
	Object temp = getChildren().get(from);
	getChildren().remove(from);
	getChildren().add(to, temp);
    }


    /** Duplicate (deep copy) the specified child and return the copy.
     *
     * @param pos an int, specifying which element to copy.
     *
     * @return the Element copy
     */
    public Element cloneChild(int pos) {
        return ((Element)getChildren().get(pos)).deepCopy();
    }

    /** Duplicate (deep copy) the specified child, add the duplicate
     * to the children of this element at the specified position and
     * return the copy.
     *
     * @param pos an int, specifying which element to copy.
     *
     * @param position specifies the location of the child in this
     * element's children list.
     *
     * @return the Element copy
     */
    public Element copyChild(int pos, int position) {
        Element copy = cloneChild(pos);
        getChildren().add(position, copy);
        return copy;
    }

    /** Remove all children from this element. Removing the children
     * may allow the garbage collector to reclaim the memory allocated
     * by the children.
     */
    public void removeAllChildren() {
        // Skipping when null avoids allocating a list only to clear it.
        if (children != null) {
            getChildren().clear();
        }
    }

    /** Create a deep copy of this element tree. The returned root
     * element will be disconnected from this element tree.
     */
    public Element deepCopy() {
        Element copy;
        try {
            // The clone would otherwise share this element's child list. Clearing it before
            // re-adding copies leaves the original's children untouched.
            copy = (Element) this.clone();
            copy.clearChildren();
            Iterator it = childIterator();
            while (it.hasNext()) {
                Element child = (Element) it.next();
                Element childCopy = child.deepCopy();
                // Try to call the specific add method for an element.
                boolean added = true;
                // getMethod finds only a public addChild whose parameter is exactly the child's
                // runtime class. Overloads such as ElementAxes.addChild(ElementAxisGroup) can then
                // set their own fields. Any failure falls back to the generic addChild.
                try {
                    Method m = copy.getClass().getMethod("addChild",
                                                         new Class[] {childCopy.getClass()});
                    m.invoke(copy, new Object[] { childCopy });
                } catch (Exception e) {
                    added = false;
                }
                if (!added) {
                    copy.addChild(childCopy);
                }
            }
            return copy;
        } catch (CloneNotSupportedException cnse) {
            throw new ExcelWriterException(cnse);
        }
    }


    /** Accept an element visitor and delegates the visitor to the the
     * current element and its children. Children of leaf elements are
     * not visited.
     *
     * @param visitor is an element visitor, which will be called in
     * a nested way on this element and its children.
     */
    public void accept(ElementVisitor visitor) throws IOException
    {
        // enter runs before the children and exit runs after them, so the visitor sees properly
        // nested calls.
        visitor.enter(this);

        if (!isLeaf()) {
            Iterator it = childIterator();
            while (it.hasNext()) {
                Element child = (Element)it.next();
                child.accept(visitor);
            }
        }

        visitor.exit(this);
    }

    /**
     * Unlike accept, this descends into children even when isLeaf is true.
     */
    public void acceptAll(ElementVisitor visitor) throws IOException {
        visitor.enter(this);
        
        Iterator it = childIterator();
        while (it.hasNext()) {
            Element child = (Element)it.next();
            child.acceptAll(visitor);
        }

        visitor.exit(this);
    }


    /** removeChild removes the child at the specified position from
     * this element's child list.
     *
     * @param position specifies the location in this element's child
     * list to be removed.
     */
    public void removeChildAt(int position) {
        // The explicit check reports an ExcelWriterException instead of the list's own
        // IndexOutOfBoundsException.
        if (position < 0 || position >= getChildren().size()) {
            throw new ExcelWriterException("Position of child is out of"
                                           + " range; 0 <= "
                                           + position + " < "
                                           + getChildren().size());
        }
        getChildren().remove(position);
    }

    /**
     * removes a specific child from this Element. This is useful
     * when you want to remove an object, but don't know where its at.
     * @param e the Element to remove
     */
    public void removeChild(Element e) {
        if (e == null || !hasChildren()) return;
        // List.remove(Object) uses equals and removes only the first match.
        getChildren().remove(e);
    }

    /** setChild replaces the child at the specified position, with
     * the given child.
     *
     * @param child is the new child to be placed in this element's
     * child list.
     *
     * @param position specifies the location in the child list to
     * replace.
     */
    public void setChildAt(Element child, int position) {
        if (position < 0 || position >= getChildren().size()) {
            throw new ExcelWriterException("Position of child is out of"
                                           + " range; 0 <= "
                                           + position + " < "
                                           + getChildren().size());
        }
        getChildren().set(position, child);
    }

    /**
     * @param oldChild the child that will be replaced
     * @param newChild the new Element to be put in place of <i>oldChild</i>
     */
    public void replaceChild(Element newChild, Element oldChild) {
        int index = 0;
        Iterator it = getChildren().iterator();
        // Matching is by identity. If nothing matches, index ends equal to the size, for example 3
        // with three children.
        while(it.hasNext() && it.next() != oldChild) {
            index++;
        }

        // Could not find the child.
        if (index >= getChildren().size()) {
            throw new ExcelWriterException("The Element to replace doies not exist.");
        }
        
        getChildren().set(index, newChild);
    }

    /** toString return a string representation of this element.
     *
     * @return the class name of this element as a string (with
     * "Element" removed)
     */
    public String toString() {
        String name = getClass().getName();
        // This keeps the text after the first "Element" in the qualified name, so ElementAxes
        // becomes "Axes". For Element itself the remainder is empty, and the simple name is used.
        String end = name.substring(name.indexOf("Element") +
            "Element".length()).trim();
        if (end.equals("")) {
            end = name.substring(name.lastIndexOf(".")+1);
        }
        return end;
    }

    public int getChildCount() {
        if (children == null) return 0;
        return getChildren().size();
    }

    /**
     * isLeaf affects only accept. acceptAll and writeTo still descend.
     */
    public boolean isLeaf() {
        // The default for an element is to just return false. Leaf
        // elements override this.
        return false;
    }

    public String getDisplayName() {
        return toString();
    }

    public void writeTo(XmlBuilder d) {
        d.startElement(toString());
        Iterator it = childIterator();
        while (it.hasNext()) {
            Element child = (Element) it.next();
            child.writeTo(d);
        }
        d.endElement();
    }

    /**
     * A shared empty iterator is returned when there is no list, so iterating never allocates.
     */
    public Iterator childIterator() {
        if (children == null) {
            return EmptyIterator.getInstance();
        }
        return children.iterator();
    }
}
