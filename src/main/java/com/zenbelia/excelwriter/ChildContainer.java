package com.zenbelia.excelwriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**************************************************
 *Class: ChildContainer
 *Description: This class refers to any BIFF record which
 *may contain children records.
 *************************************************/
abstract class ChildContainer extends BiffRecord
{
    //Collection of children records.
    protected ArrayList children;

    /****************************************
     *Method: constructor
     *Description: This is the class constructor.
     *********************************************/
    public ChildContainer(short type, int size, long signature)
    {
        super(type, size, signature);
    }

    /**************************************
     *Method: getChildren
     *Description: This method retrieves collection
     *             of children.
     *Return Type: ArrayList, a list of children.
     ******************************************/
    protected ArrayList getChildren()
    {
        return children;
    }

    /**************************************************
     *Method: addChild
     *Description: This method adds a child record.
     *Parameters: BiffRecord child, the child record.
     **************************************************/
    public void addChild(BiffRecord child)
    {
        // The child list is created lazily, so children may be null until the first add.
        if (children == null)
        {
            children = new ArrayList();
        }
        children.add(child);
    }

    /****************************************************
     *Method: clearChildren
     *Description: This method removes all child records.
     ********************************************************/
    public void clearChildren()
    {
        if (children != null)
        {
            children.clear();
        }
    }

    /*****************************************************
     *Method: hasChildren
     *Description: This method is used to check is this record
     *             contains any children.
     Return Type: boolean, true is children exists,
     false otherwise.
     **************************************************/
    protected boolean hasChildren()
    {
        // A container with no list and one with an empty list both count as having no children.
        return (children == null) ? false : children.size() > 0;
    }

    /*****************************************
     *Method: readData
     *Description: Folds any pending child records into
     *             this record's buffer before reading.
     ************************************************/
    protected void readData() throws IOException
    {
        // Serialized children are appended to the buffer before reading, so split data can be read
        // as one buffer.
        if (hasChildren())
        {
            writeChildren();
        }
    }

    /*****************************************
     *Method: writeData
     *Description: This method writes any contained buffer.
     ************************************************/
    abstract protected void writeData() throws IOException;

    /******************************************************
     *Method: writeChildren
     *Description: This method writes any children records.
     *********************************************************/
    protected void writeChildren() throws IOException
    {
        if (hasChildren() == false)
        {
            return;
        }
        // The buffer is made extensible and positioned at its remaining mark, so the child bytes
        // are appended after the existing buffer.
        buffer.setExtensible(true);
        buffer.setPosition(buffer.getRemaining());
        Iterator iter = children.iterator();

        while (iter.hasNext())
        {
            buffer.writeBytes(((BiffRecord) iter.next()).getDataBytes());
        }
        // The buffer is rewound for reading, and the children are cleared so they are not folded
        // in a second time.
        buffer.setPosition(0);
        clearChildren();
    }

    /******************************************************
     * Method: write
     * Description: This method writes this Object's contents
     * to the OutputStream.  Takes care of writing any of the
     * children to the ouput stream as well.
     *******************************************************/
    public void write(OutputStream out) throws IOException
    {
        // The parent record is written first and its children follow in insertion order, as
        // continuation records must.
        super.write(out);

        if (hasChildren())
        {
            Iterator childIter = children.iterator();
            while (childIter.hasNext())
            {
                ((BiffRecord) childIter.next()).write(out);
            }
        }
    }
}
