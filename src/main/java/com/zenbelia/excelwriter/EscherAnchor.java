/*
 * Base for anchors of drawn objects on a sheet. An anchor locates an object by a unit index plus a
 * fraction of that unit rather than by plain coordinates. Column widths and row heights reach the
 * math through LengthProvider: ColumnLengths reads the sheet's column models, and RowLengths reads
 * its row map with a default height. advancePosition moves a position by a distance across units,
 * and measureDistance gives the signed distance between two positions, so each undoes the other.
 * createAnchor picks the concrete anchor from the kind of anchor record.
 */
package com.zenbelia.excelwriter;

abstract class EscherAnchor implements SheetRecordListener
{

    /**
     * Supplies the length of one column or row by index. Both implementations here return -1 for
     * an index outside the sheet, and advancePosition treats that as the edge to stop at.
     */
    interface LengthProvider
    {
        public double getLength(int unitIndex);

        public double getDefaultLength();
    }

    /**
     * References an object, using cell indexes instead of plain
     * coordinates.
     */
    class Position
    {
        public int index;
        public double fraction;

        /**
         * Carries whole units from the fraction into the index, so (3, 1.5) becomes (4, 0.5) and
         * (3, 1.0) becomes (4, 0.0). A negative fraction is kept as given.
         */
        public Position(int index, double fraction)
        {
            this.index = 0;
            this.fraction = 0;

            this.index = index;
            this.fraction = fraction;

            while (this.fraction >= 1)
            {
                this.index += 1;
                this.fraction -= 1;
            }
        }
    }

    public abstract CellAnchor getType();

    public abstract void setType(CellAnchor anchor);

    public abstract double getLeftOffset();

    public abstract void setLeftOffset(double offset);

    public abstract double getTopOffset();

    public abstract void setTopOffset(double offset);

    public abstract ObjectPositioning getPlacement();

    public abstract void setPlacement(ObjectPositioning positioning);

    /**
     * Moves forward for a positive distance and backward for a negative one, and returns a new
     * Position without changing the argument.
     */
    public Position advancePosition(Position position, double distance, LengthProvider lengths)
    {
        Position newPosition = null;
        double distanceLeftToGo = 0;
        int index = 0;

        if (distance == 0)
        {
            newPosition = new Position(position.index, position.fraction);
        }
        else
        {
            double absDistance = Math.abs(distance);
            index = position.index;

            double length = lengths.getLength(index);
            // This is the length from the unit's start to the position; for a forward move it is
            // turned into the length left to the unit's end.
            double lengthLeftOnIt = length * position.fraction;

            if (distance > 0) // going to the right or down
            {
                lengthLeftOnIt = length - lengthLeftOnIt;
            }

            // Example: a unit of length 10 at fraction 0.2 moving +5 has 8 ahead, giving fraction
            // (10 - 3) / 10 = 0.7 on the same unit. Moving -5 from fraction 0.8 gives (8 - 5) / 10
            // = 0.3.
            if (lengthLeftOnIt >= absDistance)
            {
                // the target lies within the current unit
                if (distance > 0)
                {
                    newPosition = new Position(index, (length - (lengthLeftOnIt - absDistance)) / length);
                }
                else
                {
                    newPosition = new Position(index, (lengthLeftOnIt - absDistance) / length);
                }
            }
            else
            {
                // Walks whole units, subtracting each length until one is longer than what
                // remains. With widths of 50, starting at (0, 0.5) and moving +80: 25 is used up,
                // unit 1 takes 50, and 5 remains, so unit 2 ends the walk at 5 / 50 = 0.1.
                distanceLeftToGo = absDistance - lengthLeftOnIt;
                int increment = distance > 0 ? 1 : -1;
                boolean done = false;

                while (!done)
                {
                    index += increment;
                    length = lengths.getLength(index);
                    if (length == -1)
                    {
                        done = true;
                    }
                    else if (length > distanceLeftToGo)
                    {
                        done = true;
                    }
                    else if (length == distanceLeftToGo)
                    {
                        done = true;
                        // Ending exactly on a unit boundary gives fraction 1 going forward, which
                        // Position carries into the next index at fraction 0.
                        distanceLeftToGo = length;
                    }
                    else
                    {
                        distanceLeftToGo -= length;
                    }
                }

                // A length of -1 means the walk ran past the last valid unit, so the result is
                // clamped to that unit's far edge.
                if (length == -1)
                {
                    // set after construction: the end of the last unit has no next unit to carry into
                    newPosition = new Position(index - increment, 0);
                    newPosition.fraction = distance > 0 ? 1 : 0;
                }
                else
                {
                    double position_fraction;

                    if (distance > 0)
                    {
                        position_fraction = distanceLeftToGo / length;
                    }
                    else
                    {
                        // Going backward, the remainder is counted from the unit's end, so the
                        // fraction is measured back from 1.
                        position_fraction = (length - distanceLeftToGo) / length;
                    }

                    newPosition = new Position(index, position_fraction);
                }
            }
        }
        return newPosition;
    }

    /**
     * Returns a result in provider lengths that is negative when end lies before start. From (0,
     * 0.5) to (2, 0.1) with widths of 50 it gives 25 + 50 + 5 = 80, undoing the advancePosition
     * example.
     */
    public double measureDistance(Position start, Position end, LengthProvider lengths)
    {
        double distance = 0;

        // Positions are ordered by index plus fraction.
        if (start.index + start.fraction > end.index + end.fraction)
        {
            // scale -1 and recurse
            distance = measureDistance(end, start, lengths);
            distance *= -1;
        }
        else
        {
            if (start.index == end.index)
            {
                distance = (end.fraction - start.fraction) * lengths.getLength(start.index);
            }
            else
            {
                distance += lengths.getLength(start.index) * (1 - start.fraction);

                for (int i = start.index + 1; i < end.index; ++i)
                {
                    distance += lengths.getLength(i);
                }

                distance += lengths.getLength(end.index) * end.fraction;
            }
        }

        return distance;
    }

    /**
     * Width in points of each of the 256 columns, read from the sheet's column model on every
     * call.
     */
    class ColumnLengths implements LengthProvider
    {
        private SheetModel sheet;

        public ColumnLengths(SheetModel sheet)
        {
            this.sheet = null;

            this.sheet = sheet;
        }

        public double getLength(int unitIndex)
        {
            double length = 0;

            // valid column indexes are 0 to 255
            if ((unitIndex > 255) || (unitIndex < 0))
            {
                // The -1 sentinel tells advancePosition it has reached the sheet edge.
                length = -1;
            }
            else
            {
                length = sheet.getColumnModel(unitIndex).getWidthInPoints();
            }

            return length;
        }

        public double getDefaultLength()
        {
            return sheet.getDefaultColumnWidthPoints();
        }
    }

    class RowLengths implements LengthProvider
    {
        double defaultHeight;
        IntLinkedMap rows;

        /**
         * The default height is copied once here, so a later change to the sheet's default is not
         * seen; the row map is held by reference.
         */
        public RowLengths(SheetModel sheet)
        {
            defaultHeight = 0;
            rows = null;

            defaultHeight = sheet.getDefaultRowHeight();
            rows = sheet.getRows();
        }

        public double getLength(int unitIndex)
        {
            double length = -1;
            // valid row indexes are 0 to 65535
            if ((unitIndex <= 65535) && (unitIndex >= 0))
            {
                length = defaultHeight;
                // A row missing from the map has the default height; a present row uses its cell
                // table's height.
                ElementRow row = (ElementRow) rows.get(unitIndex);
                if (row != null)
                {
                    length = row.getCellTable().getHeight();
                }
            }
            return length;
        }

        public double getDefaultLength()
        {
            return defaultHeight;
        }
    }

    /**
     * A client anchor record gets ShapeAnchor, a child anchor gets NoOpShapeAnchor, and any other
     * record throws.
     */
    public static EscherAnchor createAnchor(EscherRecord record, SheetModel sheet)
    {
        if (record instanceof ClientAnchorRecord)
        {
            return new ShapeAnchor((ClientAnchorRecord) record, sheet);
        }
        else if (record instanceof ChildAnchor)
        {
            return new NoOpShapeAnchor((ChildAnchor) record, sheet);
        }
        else
        {
            throw new ExcelWriterException("EscherAnchor.createAnchor requires a valid anchor subrecord");
        }
    }
}
