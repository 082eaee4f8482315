/*
 * Builds and renders a formula token for a function call with a fixed argument count. The main
 * buffer holds the function index as an unsigned short at offset 0, and the FunctionDef is either
 * given at construction or looked up from that index on first use. Arguments come from a Vector at
 * construction, or an empty child array is sized after readBuffers for the reader to fill. Each
 * child's value class is set from the function's argument type at its position. getText, toString
 * and writeXml all resolve the definition through getFunctionDef.
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Vector;

class FunctionPtg extends ParentToken {

  private static final byte sid = 0x21;

  // Necessary when not constructing from a data buffer.
  protected FunctionDef function;

  /**
   * Constructor for use when reading in/lazy evaluating children.
   */
  public FunctionPtg() {

    // The zero passed down as the argument count is not what getArgCount returns; that comes from
    // the function definition's maximum argument count.
    this(0);
  }

  public FunctionPtg(int argCount) {
    this(sid, 3, argCount);
  }

  protected FunctionPtg(byte sid, int length, int argCount) {
    super(sid, length, true, false, ValueClass.REFERENCE, 
	  Category.OPERATOR, argCount);
  }

  public FunctionPtg(String funcName, Vector children) {
    this(lookupFunction(funcName), children);
  }

  public FunctionPtg(FunctionDef func, Vector children) {
    this();
    
    this.function = func;
    // Writing the index keeps the buffer, and so getFunctionIndex, in step with the definition
    // that was passed in.
    setFunctionIndex(this.function.getIndex());

    if(children!=null) {
      // getArgCount is the definition's maximum, so the child count must match it exactly; a
      // definition with 2 arguments given 3 children throws here.
      if(children.size() != getArgCount()) {
		throw new ExcelWriterException("Function "
					  + getFunctionDef().getName()
					  + " has incorrect number of "
					  + "arguments: Expects "
					  + getArgCount() + " but has "
					  + children.size());
      }
      
      // Fix valueClass for each child
      super.children = new Token[children.size()];
      
      for(int i=0; i < children.size(); i++) {
	Token child = (Token) children.elementAt(i);
	child.setValueClass(function.getArgType(i));
	// setChild stores the child and applies the argument type for position i again, using the
	// function field set above.
	setChild(i, child);
      }
    }
  }

  public int getFunctionIndex() {
    mainBuffer.rewind();
    return mainBuffer.readUnsignedShort();
  }

  public void setFunctionIndex(int index) {
    mainBuffer.rewind();
    mainBuffer.writeUnsignedShort(index);
  }

  protected static FunctionDef lookupFunction(String name) {
    return FunctionDef.findByName(name);
  }
  
  /**
   * Resolves the definition lazily from the stored index and caches it; an index with no known
   * definition throws instead of returning null.
   */
  protected FunctionDef getFunctionDef() {
    if(this.function == null) {
      int index = getFunctionIndex();

      this.function = FunctionDef.findByIndex(index);

      if(this.function == null) {
		throw new ExcelWriterException("Usupported function: " + index);
      }
    }

    return this.function;
  }
  
  public void setChild(int i, Token child) {
    super.setChild(i, child);
    // Reads this.function directly, so the definition must already be set; both the Vector
    // constructor and readBuffers set it before any child is stored.
    child.setValueClass(this.function.getArgType(i));
  }
  
  public void setValueClass(ValueClass valueClass) {
    super.valueClass = valueClass;
    // The token type is recomputed from the new value class, so the stored type follows the class
    // the parent gives this call.
    setType(valueClass.applyTo(this.getType()));
  }

  public int getArgCount() {
    return getFunctionDef().getMaxArgs();
  }
  public int getChildCount() {
    return getArgCount();
  }
  
  protected void readBuffers(DataBuffer buffer1, DataBuffer buffer2) {
    super.readBuffers(buffer1, buffer2);

    // If the index is unknown this leaves function null, and the getArgCount call below then goes
    // through getFunctionDef and throws.
    this.function = FunctionDef.findByIndex(getFunctionIndex());

    // Constructing required size
    super.children = new Token[getArgCount()];
  }
  
  /**
   * Joins the pre-text of every attribute in insertion order; buildSuffix does the same with
   * post-text.
   */
  private String buildPrefix() {

	StringBuffer attributeText = new StringBuffer();
	Enumeration attrs=this.attributes.elements();
	while(attrs.hasMoreElements())
	{
		attributeText.append( ( ( AttributeToken) attrs.nextElement() ).getPreText()); 
	}	
	return attributeText.toString();
}

  private String buildSuffix() {

	StringBuffer attributeText = new StringBuffer();
	Enumeration attrs=this.attributes.elements();
	while(attrs.hasMoreElements())
	{
		attributeText.append( ( ( AttributeToken) attrs.nextElement() ).getPostText());
	}	
	return attributeText.toString();
}  

  /**
   * Example with no attributes: a function whose local name is F with children A1 and 2 gives
   * "F(A1,2)"; commas go only between children, and attribute post-text comes before the closing
   * parenthesis.
   */
  public String getText() {
	StringBuffer stext = new StringBuffer(this.attributesString());
    stext.append(this.getFunctionDef().getLocalName());
	stext.append(this.buildPrefix());
	stext.append("(");
	for (int i = 0; i< getChildCount(); i++)
	{
	    stext.append(this.getChild(i).getText());
	    if (i+1 < this.getChildCount())
	    	stext.append(',');
	}
	stext.append(this.buildSuffix());
	stext.append(")");
	return stext.toString();
 }  

  public String toString() { 

    return getXmlName() + " " + getFunctionDef().getLocalName();
  }

  public void writeXml(XmlBuilder xml) {
    xml.startElement(getXmlName());
    xml.addAttribute("functionIndex", getFunctionIndex());
    getFunctionDef().writeTo(xml);
    for(int i=0; i < getChildCount(); i++) {
      getChild(i).writeXml(xml);
    }
    writeAttributes(xml);
    xml.endElement();
  }
}
