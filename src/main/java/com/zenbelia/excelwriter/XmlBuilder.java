package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Represents the root of an XmlBuilder tree.
 *
 * <p>The XmlBuilder class can be used to build up an xml document.  You can
 * use it by creating an instance and calling the addChild and addAttribute
 * members.
 */
class XmlBuilder {

    /**
     * Indent string appended once per nesting level when writing a line of
     * xml to a StringBuffer.
     */
    public static final String INDENT = "    ";

    /**
     * Stores the system dependent new line string.
     */
    public static final String NEWLINE = System.getProperty("line.separator");

    /**
     * Collection of Element objects that should appear in the root of the
     * xml document.
     *
     * <p><strong>Use of this member is not thread safe.</strong>
     */
    private Vector rootItems = new Vector();

    /**
     * Stores a stack of Element objects representing the current location of
     * the the xml document builder.
     *
     * <p><strong>Use of this member is not thread safe.</strong>
     */
    private Stack openItems = new Stack();

    /**
     * Stores the base indent string for this builder.
     */
    private String baseIndent = "";

    /**
     * Builds an xml document.
     *
     * <p>This method constructs a tree of xml objects and then renders them to
     * an String as an Xml document.
     *
     * @param aBaseIndent The string that should be put on the front of every
     * line of xml output.
     */
    public XmlBuilder(String aBaseIndent) {
        this.baseIndent = aBaseIndent;
    }

    /**
     * Builds an xml document.
     *
     * <p>This method constructs a tree of xml objects and then renders them to
     * an String as an Xml document.
     */
    public XmlBuilder() {
    }

    /**
     * Adds an attribute to the current xml node.
     *
     * <p>This method will add the attribute value to the current xml node.  If
     * the builder is not current pointing at a node then and exception will
     * be thrown.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, String aValue)
            throws ExcelWriterException {
        // The attribute is built before the check, but it is only attached when an element is
        // open.
        Attribute attr = new Attribute(aName, aValue);

        // Attributes go only on an element opened with startElement; children added by addChild
        // cannot receive attributes.
        if (openItems.empty()) {
            throw new ExcelWriterException("Cannot add attribute. No current " + "item");
        }

        Element current = (Element) openItems.peek();

        current.addAttribute(attr);
    }

    /**
     * Same as addAttribute(String,String) but converts the boolean to a string
     * for you.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, boolean aValue) {
        addAttribute(aName, String.valueOf(aValue));
    }

    /**
     * Same as addAttribute(String,String) but converts the long to a string
     * for you.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, long aValue) {
        addAttribute(aName, String.valueOf(aValue));
    }

    /**
     * Same as addAttribute(String,String) but converts the double to a string
     * for you.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, double aValue) {
        addAttribute(aName, String.valueOf(aValue));
    }

    /**
     * Same as addAttribute(String,String) but converts the float to a string
     * for you.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, float aValue) {
        addAttribute(aName, String.valueOf(aValue));
    }

    /**
     * Same as addAttribute(String,String) but converts the char to a string
     * for you.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, char aValue) {
        addAttribute(aName, String.valueOf(aValue));
    }

    /**
     * Same as addAttribute(String,String) but converts the object to a string
     * for you.
     *
     * @param aName The name of the attribute.
     * @param aValue The value of the attribute.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addAttribute(String aName, Object aValue) {
        addAttribute(aName, String.valueOf(aValue));
    }

    /**
     * Adds a new child to the current xml node.
     *
     * <p>This method will add a child to the current xml element with the
     * supplied name and value.  The xml builder does not automatically locate
     * to the new node.  If you want to do additional nesting call startElement.
     * If there is no current xml node then the element will be added to the
     * root of the xml document.
     *
     * @param aName The name of the new child element.
     * @param aValue The value of the new child element.
     *
     * @see #startElement
     */
    public void addChild(String aName, String aValue) {
        // The child is not pushed, so later attributes still go to the enclosing open element.
        Element newNode = new Element(aName, aValue);

        if (openItems.empty()) {
            rootItems.add(newNode);
        } else {
            Element current = (Element) openItems.peek();

            current.addChild(newNode);
        }
    }

    /**
     * Sets the text of the current xml node.
     *
     * @param aText Text to set on the current xml node.
     *
     * @exception ExcelWriterException Raised when the builder is not currently
     * pointing to an xml node.
     */
    public void addText(String aText) {

        // Replaces any earlier text; when text is set, the element's children are not rendered.
        if (openItems.empty()) {
            throw new ExcelWriterException("Cannot add attribute. No current item");
        }

        Element current = (Element) openItems.peek();

        current.setText(aText);
    }

    /**
     * Same as addChild(String,String) but converts the boolean to a string
     * for you.
     *
     * @param aName The name of the child element.
     * @param aValue The value of the child element.
     */
    public void addChild(String aName, boolean aValue) {
        addChild(aName, String.valueOf(aValue));
    }

    /**
     * Same as addChild(String,String) but converts the long to a string
     * for you.
     *
     * @param aName The name of the child element.
     * @param aValue The value of the child element.
     */
    public void addChild(String aName, long aValue) {
        addChild(aName, String.valueOf(aValue));
    }

    /**
     * Same as addChild(String,String) but converts the double to a string
     * for you.
     *
     * @param aName The name of the child element.
     * @param aValue The value of the child element.
     */
    public void addChild(String aName, double aValue) {
        addChild(aName, String.valueOf(aValue));
    }

    /**
     * Same as addChild(String,String) but converts the float to a string
     * for you.
     *
     * @param aName The name of the child element.
     * @param aValue The value of the child element.
     */
    public void addChild(String aName, float aValue) {
        addChild(aName, String.valueOf(aValue));
    }

    /**
     * Same as addChild(String,String) but converts the char to a string
     * for you.
     *
     * @param aName The name of the child element.
     * @param aValue The value of the child element.
     */
    public void addChild(String aName, char aValue) {
        addChild(aName, String.valueOf(aValue));
    }

    /**
     * Same as addChild(String,String) but converts the object to a string
     * for you.
     *
     * @param aName The name of the child element.
     * @param aValue The value of the child element.
     */
    public void addChild(String aName, Object aValue) {
        addChild(aName, String.valueOf(aValue));
    }

    /**
     * Starts a new element.
     *
     * <p>This method adds the new element to the current element.  The builder
     * nav point is advanced to the new element, making it the current element.
     * The new element will not be written out until an enclosing element
     * has been completed.
     *
     * @param aName The name of the new element.
     */
    public void startElement(String aName) {
        Element newNode = new Element(aName);

        // A root-level element is not added to rootItems here; endElement adds it once it is
        // closed, so unfinished roots are never rendered.
        if (!openItems.empty()) {
            Element current = (Element) openItems.peek();

            current.addChild(newNode);
        }

        openItems.push(newNode);
    }

    /**
     * Ends the current element.
     *
     * <p>This method marks the end of the current element.  If the element is
     * a nested element, then the builder nav point is set to be the parent
     * element.  If this is the root element of the document, then the entire
     * document and its children now be available to be written out.
     */
    public void endElement() {
        // Throws EmptyStackException when no element is open.
        Object closed = openItems.pop();

        // Only the outermost element is recorded as a root, because nested ones are already
        // attached to their parent.
        if (openItems.empty()) {
            rootItems.add(closed);
        }
    }

    /**
     * Renders the document into a String in plain (non-xml) form.
     *
     * @return A string containing the rendered document.
     *
     * @exception ExcelWriterException If not all elements have been closed.
     */
    public String toString() throws ExcelWriterException {
        return buildXml(false);
    }

    /**
     * Renders the Xml document into a String.
     *
     * @return A string containing the formatted xml.
     *
     * @exception ExcelWriterException If not all elements have been closed.
     */
    public String toXml() throws ExcelWriterException {
        return buildXml(true);
    }

    /**
     * This is an internal class used to represent an Xml attribute that
     * will get rendered to the Xml document.
     *
     * @see XmlBuilder
     * @see Element
     */
    class Attribute {

        protected String name = null;

        protected String value = null;

        public Attribute(String aName, String aValue) {

            name = aName;
            value = aValue;
        }

        /**
         * In xml mode, names starting with a digit get an a_ prefix and values are quoted and
         * escaped.
         */
        public void write(StringBuffer aBuilder, boolean xml) {

            aBuilder.append(" ");

            // Fails with StringIndexOutOfBoundsException on an empty name.
            if (xml && Character.isDigit(name.charAt(0))) {
                aBuilder.append("a_");
            }
            aBuilder.append(name).append("=");

            if (xml) {
                aBuilder.append("\"");
            }
            aBuilder.append(xml ? escapeXml(value) : value);

            if (xml) {
                aBuilder.append("\"");
            }
        }
    }

    /**
     * This is an internal class used to represent an Xml element that
     * will get rendered to the Xml document.
     */
    class Element {

        protected String name = null;

        protected String text = null;

        protected Vector attributes = new Vector();

        protected Vector children = new Vector();

        protected int depth = 0;

        public Element(String aName) {

            name = aName;
        }

        public Element(String aName, String aText) {

            name = aName;
            text = aText;
        }

        public void setText(String aText) {
            text = aText;
        }

        public void addChild(Element e) {
            // Depth is set when the child is attached, so a child built separately gets its depth
            // from where it is inserted and its own children keep their old depth.
            e.depth = depth + 1;
            children.add(e);
        }

        public void addAttribute(Attribute attribute) {

            attributes.add(attribute);
        }

        /**
         * Starts each element on a new line unless the buffer is still empty, so the first root
         * sits on the same line as the xml declaration.
         */
        public void write(StringBuffer buffer, boolean xml) {

            if (buffer.length() != 0) {
                buffer.append(NEWLINE);
            }

            writeIndent(buffer);

            if (xml) {
                buffer.append("<");
            }

            buffer.append(name);

            for (Enumeration e = attributes.elements(); e.hasMoreElements(); ) {
                ((Attribute) e.nextElement()).write(buffer, xml);
            }

            // In plain mode an element with no text and no children renders as its name and
            // attributes only.
            if ((text == null) && children.isEmpty()) {
                if (xml) {
                    buffer.append("/>");
                }
            } else {
                if (xml) {
                    buffer.append(">");
                }

                // Text takes precedence over children, so an element with both renders only its
                // text.
                if (text != null) {
                    if (!xml) {
                        buffer.append("=");
                    }

                    buffer.append(xml ? escapeXml(text) : text);
                } else {
                    for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
                        ((Element) e.nextElement()).write(buffer, xml);
                    }
                }

                if (xml) {
                    // The closing tag goes on its own indented line only after children; a text
                    // element closes on the same line.
                    if (!children.isEmpty()) {
                        buffer.append(NEWLINE);
                        writeIndent(buffer);
                    }

                    buffer.append("</").append(name).append(">");
                }
            }
        }

        private void writeIndent(StringBuffer buffer) {
            buffer.append(getBaseIndent(XmlBuilder.this));

            for (int i = 0; i < depth; i++) {
                buffer.append(INDENT);
            }
        }
    }


    /**
     * Fails if any element is still open, so an unbalanced start and end shows up here instead of
     * giving partial output.
     */
    private String buildXml(boolean xmlMode) throws ExcelWriterException {
        if (!openItems.empty()) {
            throw new ExcelWriterException("Not all items closed");
        }

        StringBuffer buffer = new StringBuffer();

        if (xmlMode) {
            // The declaration names ISO-8859-1, but the returned String is not encoded; whoever
            // writes it out must use that charset.
            buffer.append("<?xml version=\"1.0\" " + "encoding=\"ISO-8859-1\" ?>");
        }

        for (Enumeration e = rootItems.elements(); e.hasMoreElements(); ) {
            ((Element) e.nextElement()).write(buffer, xmlMode);
        }

        return buffer.toString();
    }

    /**
     * Static accessor so the inner Element can reach the enclosing builder's indent.
     */
    static String getBaseIndent(XmlBuilder builder) {
        return builder.baseIndent;
    }

    /**
     * Replaces characters that are reserved in xml with their entity references.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
