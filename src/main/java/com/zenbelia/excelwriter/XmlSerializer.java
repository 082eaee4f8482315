/*
 * Converts an Excel workbook into an XML document whose shape is set by an XML Schema file. The
 * schema is walked from the workbook declaration downward. Each xs:attribute and xs:element name
 * is capitalized into a get method and called by reflection on the current workbook object. A
 * non-null result becomes an attribute holding its toString, or a child element walked with its
 * own declaration. Getters listed in takesIndex are called with positions from 0 up to the
 * object's getCount(). writeNode and writeWorksheet use the same getter naming but take names from
 * a template document's nodes instead of the schema.
 */
package com.zenbelia.excelwriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

class XmlSerializer
{
	/**
	 * Expects the workbook, output and schema paths in that order; with fewer it prints usage and
	 * returns. Any exception is printed and swallowed, so main returns normally even on failure.
	 */
	public static void main(String [] args)
	{
		try
		{
			if (args.length < 3)
			{
				printUsage();
				return;
			}
	
			XmlSerializer s = new XmlSerializer();
	
			FileInputStream in = new FileInputStream(args[0]);
			ExcelReader reader = new ExcelReader(in);
	
			System.out.println("Serializing " + args[0]);
			s.serialize(reader, args[1], args[2]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void printUsage()
	{
		System.out.println("Usage: serialize <infile.xls> <outfile.xml> <schemaFile.xml>");
	}
	
	/**
	 * Errors while building the document are printed and not rethrown, so the transform below
	 * still writes whatever had been built by then.
	 */
	private void serialize (ExcelReader reader, String filename, String schemaFileName) throws Exception
	{
		Document outXmlDoc = null;
		Object o = null;

		try
		{	
			DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
			// Namespace awareness gives nodes local names; on a DOM built without it, getLocalName
			// returns null.
			dbfac.setNamespaceAware(true);
			// Do not resolve external entities while reading the schema
			dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
			DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
			outXmlDoc = docBuilder.newDocument();
			
			// The schema is parsed with the same builder, so the same namespace and entity
			// settings apply.
			Document xmlSchemaDoc = docBuilder.parse(new File(schemaFileName));
			
			// The root carries a fixed schema location, independent of the schema file given on
			// the command line.
			Element xlwjWorkbookElement = outXmlDoc.createElement ("xlwjWorkbook");
			outXmlDoc.appendChild(xlwjWorkbookElement);
			xlwjWorkbookElement.setAttribute("xmlns:xsi",  "http://www.w3.org/2001/XMLSchema-instance");
			xlwjWorkbookElement.setAttribute("xsi:noNamespaceSchemaLocation", "baseWorkbookDescription.xsd");
			
			// All workbook content is written under this element, not directly under the root.
			Element workbookElement = outXmlDoc.createElement("workbook");
			xlwjWorkbookElement.appendChild(workbookElement);			

			buildWorkbook(reader, workbookElement, outXmlDoc, xmlSchemaDoc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}  
		
		DOMSource domSource = new DOMSource(outXmlDoc);
		
		// Default Transformer settings copy the DOM unchanged to the file.
		StreamResult domResult = new StreamResult(new FileOutputStream(filename));
		TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
		transformer.transform(domSource, domResult);
		
		System.out.println("Saved: " + filename);		
	}
	
	/**
	 * Evaluates the query twice: the first pass only prints each match's name and value, and the
	 * second returns the first match in document order, or null when nothing matches. A query
	 * starting with // searches the whole document of contextNode, not just its descendants, so
	 * //cells finds the first cells element anywhere.
	 */
	private Node queryNode (Node contextNode, String queryString) throws TransformerException
	{
		// Query the dom using the specified query
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		
		System.out.println("Querying DOM using " + queryString);
		
		NodeIterator nl = XPathAPI.selectNodeIterator(contextNode, queryString);
		
		for ( Node n = nl.nextNode(); n != null; n = nl.nextNode() )
		{
			System.out.println (n.getNodeName());
			System.out.println (n.getNodeValue());
		}		
		
		NodeIterator result = XPathAPI.selectNodeIterator(contextNode, queryString);
		return result.nextNode();
	}
	
	/**
	 * Applies the same parser settings as serialize and returns the parsed file.
	 */
	private Document parseDocument (String fileName) throws ParserConfigurationException, SAXException, IOException
	{
		DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
		dbfac.setNamespaceAware(true);
		// Do not resolve external entities while reading the document
		dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		return docBuilder.parse(new File(fileName));
	}
	
	private void buildWorkbook (ExcelReader reader, Element workbookElement, Document outXmlDoc, Document xmlSchemaDoc) throws SecurityException, NoSuchMethodException, Exception
	{
		// Takes the first element declaration nested anywhere inside the xlwjWorkbook declaration
		// as the schema for the workbook element.
		Element outWorkbookSchemaElement = (org.w3c.dom.Element) XPathAPI.selectSingleNode(xmlSchemaDoc.getDocumentElement(), "//xs:element[@name='xlwjWorkbook']//xs:element");

        // Without it, the output keeps an empty workbook element.
        if( outWorkbookSchemaElement == null )
        {
            System.out.println("null");
            return;
        }        		

		// The reader itself is the object whose getters supply the workbook's attributes and
		// children.
		writeSchemaAttributes(reader, workbookElement, outWorkbookSchemaElement);
		walkSchemaType(reader, workbookElement, outXmlDoc, outWorkbookSchemaElement);	
	}	
	
	/**
	 * Recursion over the schema: o is the object behind outXmlElement, and outSchemaElement is its
	 * declaration. Each element declaration inside the complexType named by that declaration's
	 * type is mapped to a getter on o. For example, name="worksheet" calls getWorksheet(0),
	 * getWorksheet(1) and so on up to o.getCount().
	 */
	private void walkSchemaType (Object o, Element outXmlElement, Document outXmlDoc, Element outSchemaElement) throws Exception
	{
		if (outSchemaElement.getAttribute("name").equals("workbook"))
		{
			System.out.println("Cell");
		}
		System.out.println("Walking type: " + outSchemaElement.getAttribute("name"));
		
		// The closing quote and bracket are appended below, so with type="workbookType" the query
		// becomes //xs:complexType[@name='workbookType']//xs:element. The leading // searches the
		// whole schema, and the trailing // also picks up declarations nested in inner types.
		String xpath = "//xs:complexType[@name='" + outSchemaElement.getAttribute("type");
		
		// Iterate through all the elements contained within this complex type
		NodeIterator ni = XPathAPI.selectNodeIterator((Node)outSchemaElement, xpath + "']//xs:element");
		Element childElement = null;
		int index;
		int size; 
		while ((childElement = (Element)ni.nextNode()) != null )
		{
			// Reset per declaration, so each indexed collection is read from position 0.
			index = 0;
			size = 0;
			
			// Reflect on the child node and write it out
			String name = childElement.getAttribute("name");
			
			if (childElement.getLocalName() == "worksheetsType")
			{
				System.out.println (name);				
			}
			
			String getter = "get" + capitalize(name);
			
			// If the getter takes an index, we need to query the count first
			if (takesIndex(getter, o))
			{
				// getCount() with no parameters gives the upper bound, and its Integer result
				// becomes size. If o has no getCount, getMethod throws and the exception leaves
				// this method.
				Method countMethod = o.getClass().getMethod("getCount", null);
				if (countMethod != null)
				{
					// This one returns an Integer
					Object result = countMethod.invoke(o, null);		
					if (result != null)
					{
						size = ((Integer)result).intValue();
					}
				}
			}
			
			// First item at index 0; invokeGetter returns null once index reaches size, so an
			// empty collection adds no element.
			Object newXlwjObj = invokeGetter(o, outSchemaElement, getter, index, size);
			// Advanced before the repeat loop so that loop starts at the second item.
			index++;
			
			if (newXlwjObj != null)
			{				
				// Write out the node
				Element newElement = outXmlDoc.createElement(name);
				outXmlElement.appendChild(newElement);
				writeSchemaAttributes(newXlwjObj, newElement, childElement);
	
				walkSchemaType(newXlwjObj, newElement, outXmlDoc, childElement);

				// If the newXlwjObj is a container, get all the children
				if (isContainerType(name))
				{
					// Only cell, worksheet and chart repeat; other indexed getters such as
					// getPicture and getShape are read at index 0 alone here.
					newXlwjObj = invokeGetter(o, outSchemaElement, getter, index, size);

					// Ends at the first null, which invokeGetter also returns when the getter
					// throws.
					while (newXlwjObj != null)
					{									
						// m-m-multiple children time!
						newElement = outXmlDoc.createElement(name);
						outXmlElement.appendChild(newElement);
						writeSchemaAttributes(newXlwjObj, newElement, childElement);					
						
						walkSchemaType(newXlwjObj, newElement, outXmlDoc, childElement);

						index++;
						newXlwjObj = invokeGetter(o, outSchemaElement, getter, index, size);					
					}						
				}
			}			
		}
	}

	
	/**
	 * Matches the declaration name exactly, case included.
	 */
	private boolean isContainerType (String name)
	{
		boolean result = false;
		if (name.equals("cell")) result = true;
		else if (name.equals("worksheet")) result = true;
		else if (name.equals("chart")) result = true;
		
		return result;
	}
	
	/**
	 * For each xs:attribute inside the complexType named by element's type, calls the matching
	 * no-argument getter on o and writes its toString when non-null. Because index and size are
	 * both passed as 0, an attribute whose getter takesIndex marks as indexed is always skipped.
	 */
	private void writeSchemaAttributes (Object o, Element newElement, Element element) throws Exception
	{
		System.out.println ("Writing schema element: " + element.getAttribute("name"));


		if (element.getAttribute("name").equals("pattern"))
		{
			System.out.println("Comment");
		}

		if (!isWritable(o))
		{
			// Don't need to write any attributes
			return;
		}
		
		String xpath = "//xs:complexType[@name='" + element.getAttribute("type");
		NodeIterator ni = XPathAPI.selectNodeIterator((Node)element, xpath + "']//xs:attribute");
		Element attributeNode = null;
		// Iterate through all the attributes contained within this schema type
		while ((attributeNode = (Element)ni.nextNode()) != null )
		{
			// Reflect on the child node and write it out
			System.out.println (attributeNode.getAttribute("name"));
			String getter = "get" + capitalize(attributeNode.getAttribute("name"));
			Object newXlwjObj = invokeGetter(o, element, getter, 0, 0); // o is a reference to the xlwjObj
			if (newXlwjObj != null)
			{				
				// Write out the node
				newElement.setAttribute(attributeNode.getAttribute("name"), newXlwjObj.toString());
			}
		}		
	}
	
	private boolean isWritable (Object o)
	{
		// Attributes are currently always written
		return true;
	}
	
	private void notImplemented (Object o, Element newElement, Document outXmlDoc, Element schemaElement)
	{
		throw new ExcelWriterException ("Not implemented");
	}

	/**
	 * Template-driven variant: curElement is a node of a template document whose attribute names
	 * and child element names pick the getters on o. Names are printed first, then attributes and
	 * children are written to element.
	 */
	private void writeNode (Document outXmlDoc, Object o, Element element, Node curElement) throws SecurityException, NoSuchMethodException, Exception
	{
		// print out all the attribute names
		
		NamedNodeMap nm = curElement.getAttributes();
		
		for (int i = 0; i < nm.getLength(); i++)
		{
			Node n = nm.item(i);
			System.out.println (n.getLocalName());
		}
		
		// write out the attributes
		writeNodeAttributes(o, nm, element);
		
		// print the node name once per child node
		
		NodeList nl = curElement.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			System.out.println (curElement.getLocalName());
		}
		
		// write out the children
		writeChildNodes(outXmlDoc, o, nl, element);
	}	

	/**
	 * Walks the template's children in order and skips nodes without a local name, such as text.
	 * index counts every element child while size stays 0, so any getter that takesIndex treats as
	 * indexed yields null on this path and its subtree is not written.
	 */
	private void writeChildNodes (Document outXmlDoc, Object o, NodeList nl, Element outElement) throws Exception
	{
		Object newXlwjObj = null;
		
		Class type = o.getClass();
		
		int index = 0;
		int size = 0;
		
		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);
			String elementName = n.getLocalName();
			
			if (elementName != null)
			{
				String getter = "get" + capitalize(elementName);

				newXlwjObj = invokeGetter(o, n, getter, index, size); // o is a reference to the xlwjObj
				index++;

				if (newXlwjObj != null)
				{				
					// Write out the node
					Element newElement = outXmlDoc.createElement(elementName);
					outElement.appendChild(newElement);
					writeNode (outXmlDoc, newXlwjObj, newElement, n);
				}
			}
		}		
	}

	/**
	 * Calls method on o by reflection and returns its result. It returns null instead when
	 * isSerializedGetter excludes the getter, when an indexed getter's index has reached size, or
	 * when anything throws. Indexed getters are looked up with a single int parameter and all
	 * others with none.
	 */
	private Object invokeGetter (Object o, Node n, String method, int index, int size) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{	
		System.out.println("calling method: " + method);
		
		if (method.equals("getComment"))
		{
			System.out.println("color");
		}
		
		Object result = null;
		Method getMethod = null;
		
		try
		{
			if (!isSerializedGetter(method))
			{
				System.out.println("Ignoring " + method);
				return null;
			}
			
			if (takesIndex(method, o))
			{
				if (index >= size)
				{
					// We've gone through all the children
					return null;
				}
				
				try
				{
					// Any lookup failure is wrapped, then caught by the outer handler, so it also
					// ends as null.
					getMethod = o.getClass().getMethod(method, new Class[] {int.class});
				}
				catch (Exception e)
				{
					throw new ExcelWriterException (e);
				}
				if (getMethod != null)
				{
					result = getMethod.invoke(o, new Object[] {new Integer(index)});
					
					// A getCell result must be a CellReference; anything else fails the cast and
					// the call returns null.
					if (method.endsWith("getCell"))
					{
						CellReference cr = (CellReference)result;
						System.out.println ("got cell: " + cr.getAddress());
					}				
				}
			}
			else
			{
				getMethod = o.getClass().getMethod(method, null);
				if (getMethod != null)
				{
					result = getMethod.invoke(o, null);				
				}
			}
			
			
			// For getComment, o must be a CellReference and the result a CommentShape; otherwise
			// the cast throws and the value is dropped as null.
			if (method.equals("getComment"))
			{
				Cell cell = ((CellReference)o).getCell();
				
				System.out.println("row: " + cell.getRowNumber());
				System.out.println("col: " + cell.getColumnNumber());
				System.out.println("pattern");
				
				CommentShape cs = (CommentShape)result;
				System.out.println (cs.getText());
			}

		}
		catch (Exception e)
		{
			System.out.println (o.getClass().getName());
			System.out.println (method);
			
			e.printStackTrace();
			return null;
		}
		
		return result;
	}

	/**
	 * Only getCell_block and getParams are excluded; every other getter name passes.
	 */
	private boolean isSerializedGetter (String method)
	{
		boolean result = true;

		if (method.equals("getCell_block"))
		{
			return false;
		}
		else if (method.equals("getParams"))
		{
			return false;
		}
		return result;
	}		
	
	/**
	 * Names listed here are called with an int position bounded by getCount; every other name is
	 * called with no arguments.
	 */
	private boolean takesIndex (String method, Object o)
	{
		if (method.equals("getWorksheet")) return true;
		else if (method.equals("getChart")) return true;
		else if (method.equals("getPicture")) return true;
		else if (method.equals("getShape"))
		{
			// Comments are special shapes, they don't take indexes
			if (o instanceof CommentShape)
			{
				return false;
			}
			else
			{
				return true;
			}
		}		
		else if (method.equals("getCell")) return true;
		
		return false;
	}
	
	/**
	 * Maps each attribute's local name to a no-argument getter and writes its non-null toString
	 * onto outElement. A missing getter is printed and ends the method, skipping the remaining
	 * attributes. An excluded getter skips only its own attribute, and exceptions thrown by the
	 * getter itself propagate.
	 */
	private void writeNodeAttributes (Object o, NamedNodeMap nm, Element outElement) throws SecurityException, NoSuchMethodException, Exception
	{
		Method m = null;
		Object result = null;
		Class type = o.getClass();
		
		for (int i = 0; i < nm.getLength(); i++)
		{
			Node n = nm.item(i);
			String name = n.getLocalName();
			String getter = "get" + capitalize(name);

			m = null;
			
			try
			{
				if (isSerializedGetter(getter))
				{
					m = type.getMethod(getter, null );
				}			
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
				return;
			}	
			
			if (m != null)
			{
				result = m.invoke(o, null);
				if (result != null)
				{
					// The attribute has a non-null value.  Write it out to outElement
					outElement.setAttribute(name, result.toString());
				}
			}			
		}
	}	

	/**
	 * Upper-cases a lowercase first letter and keeps the rest, so gapWidth becomes GapWidth and
	 * the getter getGapWidth. A first character that is not a letter throws, and an empty string
	 * fails at charAt.
	 */
	private String capitalize (String text) throws Exception
	{
		StringBuffer buff = new StringBuffer();
		
		char ch = (char)text.charAt(0);
		
		if (Character.isLetter(ch))
		{
			if (Character.isLowerCase(ch))
			{
				ch = Character.toUpperCase(ch);
			}
		}
		else
		{
			throw new Exception("The first character must be a letter");
		}
		
		buff.append(ch);
		buff.append(text.substring(1, text.length()));
		
		
		return buff.toString();
	}	
	
	/**
	 * For each sheet position, finds the first worksheet element anywhere in the template, appends
	 * an output worksheet element and writes sheet i into it.
	 */
	private void writeWorksheets (SheetCollection worksheets, Element worksheetsOut, Element curElement, Document outXmlDoc) throws SecurityException, NoSuchMethodException, Exception
	{
		Element element = null;
		
		NamedNodeMap curElementAttributes = curElement.getAttributes();
		writeNodeAttributes(worksheets, curElementAttributes, curElement);
		
		int count = worksheets.getSheetCount();
		
		for (int i = 0; i < count; i++)
		{			
			Node node = queryNode(curElement, "//worksheet[1]");
			element = (org.w3c.dom.Element)node;
			Element newWorksheetElement = appendElement(outXmlDoc, worksheetsOut, "worksheet");
			writeWorksheet(worksheets.getSheet(i), newWorksheetElement, element, outXmlDoc);
		}
	}

	private void writeChart(ChartObject chart, Element chartOut, Element curElement, Document outXmlDoc)
	{		
	
	}
	
	/**
	 * Creates the element in outXmlDoc and appends it as the last child of parentElement.
	 */
	private Element appendElement (Document outXmlDoc, Element parentElement, String name)
	{
		Element newElement = outXmlDoc.createElement(name);
		parentElement.appendChild(newElement);
		
		return newElement;
	}
	
	/**
	 * Writes the worksheet's attributes, then a cells element whose attribute names come from the
	 * template's first cells element, then one cell element per cell. The getters for the cells
	 * attributes are called on the worksheet object itself.
	 */
	private void writeWorksheet (SheetModel worksheet, Element worksheetOut, Element curElement, Document outXmlDoc) throws SecurityException, NoSuchMethodException, Exception
	{
		Object result = null;		
		
		// Take the schema information from curElement and write it out into worksheetOut
		
		NamedNodeMap curElementAttributes = curElement.getAttributes();

		writeNodeAttributes(worksheet, curElementAttributes, worksheetOut);
		
		// Iterate through all the cells and write them out
		Element newCellsElement = appendElement (outXmlDoc, worksheetOut, "cells");
    		
		Node cellsNode = (org.w3c.dom.Element)queryNode(curElement, "//cells");
		

		NamedNodeMap curCellsElementAttributes = cellsNode.getAttributes();
		writeNodeAttributes (worksheet, curCellsElementAttributes, newCellsElement);
		
		// Rows and each row's cells are written in the order their maps' values() return them.
		for (RowData rd : (Collection<RowData>) worksheet.getCellDataModel().getRows().values())
		{
			Iterator cellIterator = rd.getCells().values().iterator();
			while (cellIterator.hasNext())
			{
				Element newCellElement = appendElement (outXmlDoc, newCellsElement, "cell");
				// Every cell uses the first cell element in the template document as its attribute
				// template.
				Node cellNode = queryNode(cellsNode, "//cell[1]");
				Element cellElement = (org.w3c.dom.Element)cellNode;

				CellModel cell = (CellModel)cellIterator.next();
				writeCell(cell, newCellElement, cellElement, outXmlDoc);
				// Each cell's value must be non-null, since its toString becomes the value
				// attribute.
				newCellElement.setAttribute("value", cell.getValue().toString());				
			}
		}
	}	

	/**
	 * Writes the cell's attributes from the template node's attribute names, then a style child
	 * filled from the template's first style element and the cell's style data.
	 */
	private void writeCell(CellModel cell, Element newCellElement, Element curElement, Document outXmlDoc) throws SecurityException, NoSuchMethodException, Exception
	{
		cell.getValueType();
		
		// Take the schema information from curElement and write it out into newCellElement
		
		NamedNodeMap curElementAttributes = curElement.getAttributes();

		writeNodeAttributes(cell, curElementAttributes, newCellElement);
		
		// For the time being just write out the style for the cell
		if (cell.getValue() == null)
		{
			System.out.println("Cell value is null");
		}
		
		Element newStyleElement = appendElement (outXmlDoc, newCellElement, "style");
	
		
		Node cellsNode = queryNode(curElement, "//style[1]");
		Element cellElement = (org.w3c.dom.Element)cellsNode;	
		
		CellStyleData csd = cell.getStyle();
		writeCellStyle(csd, newStyleElement, cellElement);		
	}

	/**
	 * Only attributes are written; the style element gets no children.
	 */
	private void writeCellStyle (CellStyleData cellStyle, Element newStyleElement, Element curElement) throws SecurityException, NoSuchMethodException, Exception
	{
		NamedNodeMap curElementAttributes = curElement.getAttributes();

		writeNodeAttributes(cellStyle, curElementAttributes, newStyleElement);		
	}	

}
