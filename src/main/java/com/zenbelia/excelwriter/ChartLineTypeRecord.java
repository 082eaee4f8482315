/*
 * Holds a 2-byte record whose one 16-bit code selects a line type. readData turns the code into
 * one of the shared LineType constants through a static lookup table, and writeData turns it back
 * with getValue. Codes 0 to 3 map to the four predefined constants; any other code read from the
 * buffer makes the lookup throw a RuntimeException.
 */
package com.zenbelia.excelwriter;

import java.io.IOException;
import java.util.Hashtable;

class ChartLineTypeRecord extends BiffRecord
{
    //--- Instance variables ------------------------------------
    private LineType lineType;

    //--- Constructor(s) ------------------------------------
    public ChartLineTypeRecord(short recCode, int recSize, long returnFilePos) {
        super(recCode, recSize, returnFilePos);
    }

    //--- Accessor methods ------------------------------------
    protected int defaultLength() {
        return 2;
    }

    //--- Methods for BiffRecord ------------------------------------
    protected void writeData() throws IOException {
        buffer.writeUnsignedShort(lineType.getValue());
    }

    protected void readData() throws IOException {
        this.lineType = LineType.findByValue(this.buffer.readUnsignedShort());
    }

    //--- Accessor methods for fields ------------------------------------
    public LineType getLineType() {
        return lineType;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    //--- Inner classes ------------------------------------
    static class LineType implements StyleMarker
    {
        //--- Instance variables ------------------------------------
        protected String label;
        private int value;
        private int nextOrdinal = 0;
        /**
         * Declared above the constants because static initializers run in textual order, and each
         * constant's constructor puts itself into this table.
         */
        private static Hashtable instancesByKey = new Hashtable();
        /**
         * Registered under the key getClass().getName() + 0, that is the nested class name
         * "com.zenbelia.excelwriter.ChartLineTypeRecord$LineType" followed by "0".
         */
        public static final LineType AXIS_LINE = new LineType("Axis Line", 0);
        public static final LineType MAJOR_GRID_LINE = new LineType("Major Grid Line", 1);
        public static final LineType MINOR_GRID_LINE = new LineType("Minor Grid Line", 2);
        public static final LineType WALL_OR_FLOOR_LINE = new LineType("Wall or Floor Line", 3);

        //--- Constructor(s) ------------------------------------
        protected LineType(String label)
        {
            this.label = label;
            this.value = nextOrdinal++;
            instancesByKey.put(this.getClass().getName() + this.value, this);
        }

        /**
         * Registers the instance under its class name plus value, replacing any earlier instance
         * with the same class and value.
         */
        protected LineType(String label, int value)
        {
            this.label = label;
            this.value = value;
            this.nextOrdinal = value;
            instancesByKey.put(this.getClass().getName() + this.value, this);
        }

        //--- Methods for Object ------------------------------------
        public String toString()
        {
            return label;
        }

        //--- Methods for StyleMarker ------------------------------------
        public int getValue()
        {
            return value;
        }

        /**
         * The key is name and value concatenated, so LineType's class name with value 2 finds
         * MINOR_GRID_LINE; a missing key throws instead of returning null.
         */
        protected static LineType lookupByName(String name, int value)
        {
            LineType lineType = (LineType) instancesByKey.get(name + value);
            if (lineType != null)
            {
                return lineType;
            }
            throw new RuntimeException("Unknown enumerated value: " + name + value);
        }

        /**
         * Same lookup as lookupByName but takes the name from a Class, so instances of a subclass
         * are found under the subclass's own name.
         */
        public static LineType lookupByClass(Class clazz, int value)
        {
            String name = clazz.getName();
            LineType lineType = (LineType) instancesByKey.get(name + value);
            if (lineType != null)
            {
                return lineType;
            }
            throw new RuntimeException("Unknown enumerated value: " + name + value);
        }

        /**
         * Keys on LineType.class itself, so only instances whose runtime class is exactly LineType
         * can match.
         */
        public static LineType findByValue(int value)
        {
            return LineType.lookupByName(LineType.class.getName(), value);
        }
    }
}
