/*
 * Defines a fixed set of shape kinds as static constants, each pairing a display name with a
 * drawing value and an ObjectType. Every constructor call, including those for the constants,
 * stores the instance in a shared static table under a key built from that value and the object
 * type's id. getShapeType maps a value and ObjectType pair back to its constant and returns
 * Unsupported when that pair was never registered. Two constants can share a value, as Picture and
 * Chart2 both use 0x4B; they stay apart only through their object types.
 */
package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * <code>ShapesType</code> Represents a Enumeration of the different
 * basic geometric shapes that come by default with Excel that can
 * be added to an Excel document.
 *
 */
public class ShapeType {
    /**
     * Must be initialized before the constants below: static fields run in order and each
     * constructor writes into this table, so if it were declared after them it would still be null
     * during their construction.
     */
    private static Hashtable registry = new Hashtable();
    private ObjectType objType = null;
    private int msoValue = 0x00;
    private int flags = 0x00;
    private String name;
    private int value;

    /**
     * The first argument is what toString returns; the second becomes msoValue and, together with
     * the ObjectType, forms the lookup key.
     */
    public final static ShapeType Picture = new ShapeType("Picture", 0x4B, ObjectType.pictureType);
    public final static ShapeType Group = new ShapeType("Group", 0x00, ObjectType.groupType);
    public final static ShapeType Comment = new ShapeType("Comment", 0xCA, ObjectType.commentType);
    public final static ShapeType Chart = new ShapeType("Chart", 0xC9, ObjectType.chartType);
    public final static ShapeType Chart2 = new ShapeType("Chart2", 0x4B, ObjectType.chartType);
    /**
     * The fallback that getShapeType returns; it is itself registered under -2 with the unknown
     * object type.
     */
    public final static ShapeType Unsupported = new ShapeType("UNKNOWN", -2, ObjectType.unknownType);
    public final static ShapeType Rectangle = new ShapeType("Rectangle", 0x01, ObjectType.rectangleType);
    public final static ShapeType Ellipse = new ShapeType("Oval", 0x03, ObjectType.ovalType);
    public final static ShapeType Parallelogram = new ShapeType("Parallelogram", 0x07, ObjectType.msoDrawingType);
    public final static ShapeType Trapezoid = new ShapeType("Trapezoid", 0x08, ObjectType.msoDrawingType);
    public final static ShapeType Diamond = new ShapeType("Diamond", 0x04, ObjectType.msoDrawingType);
    public final static ShapeType RoundRectangle = new ShapeType("RoundRectangle", 0x02, ObjectType.rectangleType);
    public final static ShapeType Octagon = new ShapeType("Octagon", 0x0A, ObjectType.msoDrawingType);
    public final static ShapeType IsocelesTriangle = new ShapeType("IsocelesTriangle", 0x05, ObjectType.msoDrawingType);
    public final static ShapeType RightTriangle = new ShapeType("RightTriangle", 0x06, ObjectType.msoDrawingType);
    public final static ShapeType Hexagon = new ShapeType("Hexagon", 0x09, ObjectType.msoDrawingType);
    public final static ShapeType Plus = new ShapeType("Plus", 0x0B, ObjectType.msoDrawingType);
    public final static ShapeType Pentagon = new ShapeType("Pentagon", 0x38, ObjectType.msoDrawingType);
    public final static ShapeType Can = new ShapeType("Can", 0x16, ObjectType.msoDrawingType);
    public final static ShapeType Cube = new ShapeType("Cube", 0x10, ObjectType.msoDrawingType);
    public final static ShapeType Bevel = new ShapeType("Bevel", 0x54, ObjectType.msoDrawingType);
    public final static ShapeType FoldedCorner = new ShapeType("FoldedCorner", 0x41, ObjectType.msoDrawingType);
    public final static ShapeType SmileyFace = new ShapeType("SmileyFace", 0x60, ObjectType.msoDrawingType);
    public final static ShapeType Donut = new ShapeType("Donut", 0x17, ObjectType.msoDrawingType);
    public final static ShapeType Prohibited = new ShapeType("Prohibited", 0x39, ObjectType.msoDrawingType);
    public final static ShapeType BlockArc = new ShapeType("BlockArc", 0x5F, ObjectType.msoDrawingType);
    public final static ShapeType Heart = new ShapeType("Heart", 0x4A, ObjectType.msoDrawingType);
    public final static ShapeType LightningBolt = new ShapeType("LightningBolt", 0x49, ObjectType.msoDrawingType);
    public final static ShapeType Sun = new ShapeType("Sun", 0xB7, ObjectType.msoDrawingType);
    public final static ShapeType Moon = new ShapeType("Moon", 0xB8, ObjectType.msoDrawingType);
    public final static ShapeType Arc = new ShapeType("Arc", 0x13, ObjectType.arcType);
    public final static ShapeType BracketPair = new ShapeType("BracketPair", 0xB9, ObjectType.msoDrawingType);
    public final static ShapeType BracePair = new ShapeType("BracePair", 0xBA, ObjectType.msoDrawingType);
    public final static ShapeType Plaque = new ShapeType("Plaque", 0x15, ObjectType.msoDrawingType);
    public final static ShapeType LeftBracket = new ShapeType("LeftBracket", 0x55, ObjectType.msoDrawingType);
    public final static ShapeType RightBracket = new ShapeType("RightBracket", 0x56, ObjectType.msoDrawingType);
    public final static ShapeType LeftBrace = new ShapeType("LeftBrace", 0x57, ObjectType.msoDrawingType);
    public final static ShapeType RightBrace = new ShapeType("RightBrace", 0x58, ObjectType.msoDrawingType);
    public final static ShapeType Line = new ShapeType("Line", 0x14, ObjectType.lineType);
    public final static ShapeType TextBox = new ShapeType("TextBox", 0xCA, ObjectType.textType);

    /**
     * The constructor is public, so any new instance is registered as well. A later instance with
     * the same value and object type replaces the earlier one in the table, and lookups then
     * return the newer instance.
     */
    public ShapeType(String name, int msoValue, ObjectType objType) {
        this.name = name;
        this.msoValue = msoValue;
        this.objType = objType;
        registry.put(getKey(msoValue, objType), this);

    }

    public String toString() {
        return this.name;
    }

    public int toInt() {
        return this.value;
    }

    public ObjectType getObjValue() {
        return this.objType;
    }

    public int getMsoValue() {
        return this.msoValue;
    }
    public static ShapeType getShapeType(int type, ObjectType oType)
    {
        // A miss yields Unsupported rather than null; a null oType fails inside getKey.
        ShapeType st = (ShapeType) registry.get(getKey(type, oType));
        if (st == null) { st = Unsupported; }

        return st;
    }

    public static Object getKey(int type, ObjectType oType)
    {
        // The key is the decimal value followed directly by the type id string, with no separator;
        // Rectangle's key, for example, is "1" followed by rectangleType's id.
        return String.valueOf(type) + oType.getTypeId();
    }

}
