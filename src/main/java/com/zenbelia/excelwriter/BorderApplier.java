/*
 * Reads and writes border line styles and colors for one of three targets chosen by the
 * constructor: a single cell format (CellXf), one rectangular sheet area, or a multi-area
 * FormulaRange. Every public setter and getter checks multiRange first, then range, and only then
 * falls back to format, so exactly one target is in effect for the object's life. Area writes walk
 * each cell and change its own border through getStyle().getBorders(), while format writes store
 * side styles and palette color indexes on the CellXf directly. Area reads look at one
 * representative cell rather than the whole area. getBorder and newPartBorder hand out view
 * objects that are built around this applier.
 */
package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.Border.LineStyle;
import com.zenbelia.excelwriter.Border.Part;

import java.util.Iterator;

class BorderApplier {

    /**
     * Target of the cell-format constructor and null for the area constructors; every setter and
     * getter reaches it only after multiRange and range are found to be null.
     */
    private CellXf format        = null;
    private BorderView borderView = null;
    /**
     * Single-area target, consulted only when multiRange is null.
     */
    private SheetArea range = null;
    /**
     * Multi-area target; when set it wins over range and format in every branching method here.
     */
    private FormulaRange multiRange = null;
    /**
     * Turns the color indexes stored on format back into Color2 objects in getColor and
     * getPartColor; area reads get colors from the cells instead.
     */
    private FormatContext palette;
    // when set, only the cells on the outer edges of an area get the border
    private boolean perCell = false;

    public BorderApplier(CellXf format, FormatContext palette) {
        this.format = format;
        this.palette = palette;
    }

    /**
     * The area constructors without a flag leave perCell false, so writes give every cell of the
     * area the full border.
     */
    public BorderApplier(SheetArea range, FormatContext palette) {
        this.range = range;
        this.palette = palette;
    }

    public BorderApplier(SheetArea range, FormatContext palette, boolean perCell) {
        this.range = range;
        this.palette = palette;
        this.perCell = perCell;
    }

    public BorderApplier(FormulaRange range, FormatContext palette) {
        this.multiRange = range;
        this.palette = palette;
    }

    public BorderApplier(FormulaRange range, FormatContext palette, boolean perCell) {
        this.multiRange = range;
        this.palette = palette;
        this.perCell = perCell;
    }    

    /**
     * Built on first use and then reused, so repeated calls return the same view; the view gets
     * this applier, so its changes come back through these methods.
     */
    public Border getBorder() {
        if (borderView == null) {
            borderView = new BorderView(this);
        }
        return borderView;
    }

    /**
     * Reads a single cell, the top-left one of the area or of the first area, so cells changed one
     * by one may differ from what is reported; for a format the top side stands for all sides.
     */
    public LineStyle getLineStyle() {
        if (multiRange != null)
            return multiRange.firstArea().getFirstCell().getStyle().getBorders().getLineStyle();
        if (range != null) {
            return range.getFirstCell().getStyle().getBorders().getLineStyle();
        }
        return format.getTopBorderStyle();
    }

    /**
     * The last row and column are inclusive: an area starting at row 5 with 3 rows ends at row 7
     * (5 + 3 - 1). Each cell is tested against all four edges on its own, so a corner cell gets
     * two sides, and in a one-row area every cell gets both Top and Bottom.
     */
    private void applyLineStyleToRange(SheetArea range, LineStyle style) {

        int first_row = range.getFirstRow();
        int first_col = range.getFirstCol();
        int last_row = first_row + range.getRowCount() - 1;
        int last_col = first_col + range.getColCount() - 1;

        // The raw iterator is cast to CellModel, so the area must yield cell objects.
        Iterator iter = range.iterator();
        while (iter.hasNext()) {
           CellModel element = (CellModel) iter.next();
           if (perCell) {
               if (element.getColumn() == first_col) {
                    element.getStyle().getBorders().setPartLineStyle(style, Part.Left);
               }
               if (element.getColumn() == last_col) {
                    element.getStyle().getBorders().setPartLineStyle(style, Part.Right);
               }
               if (element.getRow() == first_row) {
                    element.getStyle().getBorders().setPartLineStyle(style, Part.Top);
               }
               if (element.getRow() == last_row) {
                    element.getStyle().getBorders().setPartLineStyle(style, Part.Bottom);
               }
           }
           else {
                element.getStyle().getBorders().setLineStyle(style);
           }
        }

    }

    /**
     * Picks the target in the fixed order multi-area, single area, format.
     */
    public void setLineStyle(LineStyle style) {
        if (multiRange != null) {
            // Each area is handled on its own, like setColor and setPartLineStyle.
            SheetArea[] ranges = multiRange.copyAreas();

            for (SheetArea r : ranges) {
                applyLineStyleToRange(r, style);
            }
        }
        else if (range != null) {
            applyLineStyleToRange(range, style);
        }
        else {
            applyLineStyleToFormat(style);
        }
    }

    /**
     * Only the four sides get the style; the diagonal is left as it was. A default palette color
     * is then filled in only where a side's color index is still zero, so a color set earlier
     * survives a change of style.
     */
    private void applyLineStyleToFormat(LineStyle style) {
        format.setBottomBorderStyle(style);
        format.setTopBorderStyle(style);
        format.setLeftBorderStyle(style);
        format.setRightBorderStyle(style);

        // sides without a color get the default palette color
        if (format.getLeftBorderColor() == 0) {
            format.setLeftBorderColor((PaletteColor2.PALETTE_56).getIndex());
        }
        if (format.getRightBorderColor() == 0) {
            format.setRightBorderColor((PaletteColor2.PALETTE_56).getIndex());
        }
        if (format.getTopBorderColor() == 0) {
            format.setTopBorderColor((PaletteColor2.PALETTE_56).getIndex());
        }
        if (format.getBottomBorderColor() == 0) {
            format.setBottomBorderColor((PaletteColor2.PALETTE_56).getIndex());
        }
    }

    /**
     * For a format the color is stored as its palette index on the four sides only, with no
     * default filling and no change to the diagonal.
     */
    public void setColor(Color2 color) {
        if (multiRange != null) {
            SheetArea[] ranges = multiRange.copyAreas();

            for (SheetArea r : ranges) {
                applyColorToRange(r, color);
            }
        }
        else if (range != null) {
            applyColorToRange(range, color);
        }
        else {
            format.setBottomBorderColor(color.getIndex());
            format.setTopBorderColor(color.getIndex());
            format.setLeftBorderColor(color.getIndex());
            format.setRightBorderColor(color.getIndex());
        }
    }

    /**
     * Uses the same inclusive edge bounds as applyLineStyleToRange; in a 2x2 area with perCell
     * set, each cell is a corner and gets two colored sides.
     */
    private void applyColorToRange(SheetArea range, Color2 color) {
        int first_row = range.getFirstRow();
        int first_col = range.getFirstCol();
        int last_row = first_row + range.getRowCount() - 1;
        int last_col = first_col + range.getColCount() - 1;

        Iterator iter = range.iterator();
        while (iter.hasNext()) {
           CellModel element = (CellModel) iter.next();
           if (perCell) {
                if (element.getColumn() == first_col) {
                    element.getStyle().getBorders().setPartColor(color, Part.Left);
                }
                if (element.getColumn() == last_col) {
                    element.getStyle().getBorders().setPartColor(color, Part.Right);
                }
                if (element.getRow() == first_row) {
                    element.getStyle().getBorders().setPartColor(color, Part.Top);
                }
                if (element.getRow() == last_row) {
                    element.getStyle().getBorders().setPartColor(color, Part.Bottom);
                }
            }
            else {
                element.getStyle().getBorders().setColor(color);
            }
        }
    }

    /**
     * For a format the stored top color index is looked up in the palette and stands for the whole
     * border.
     */
    public Color2 getColor() {
        if (multiRange != null)
            return multiRange.firstArea().getFirstCell().getStyle().getBorders().getColor();
        if (range != null) {
            return range.getFirstCell().getStyle().getBorders().getColor();
        }
        return palette.getColor(format.getTopBorderColor());
    }

    /**
     * Areas are handed to applyPartLineStyleToRange; for a format the part is matched branch by
     * branch and each branch returns, so only one runs and an unmatched part ends in an exception.
     */
    public void setPartLineStyle(LineStyle style, Part part) {
        if (multiRange != null) {
            SheetArea[] ranges = multiRange.copyAreas();

            for (SheetArea r : ranges) {
                applyPartLineStyleToRange(r, style, part);
            }
        }
        else if (range != null) {
            applyPartLineStyleToRange(range, style, part);
        }
        else {
            // Each single side gets its style and, only when its color index is still zero, the
            // default palette color, so an earlier color is kept.
            if(part == Part.Bottom) {
                this.format.setBottomBorderStyle(style);
                if (this.format.getBottomBorderColor() == 0) {
                    this.format.setBottomBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }
            if(part == Part.Top) {
                this.format.setTopBorderStyle(style);
                if (format.getTopBorderColor() == 0) {
                    format.setTopBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }
            if(part == Part.Left) {
                this.format.setLeftBorderStyle(style);
                if (this.format.getLeftBorderColor() == 0) {
                    this.format.setLeftBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }
            if(part == Part.Right) {
                this.format.setRightBorderStyle(style);
                if (this.format.getRightBorderColor() == 0) {
                    this.format.setRightBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }

            // All covers the four sides and the diagonal, and sets the diagonal direction to BOTH,
            // unlike setLineStyle, which leaves the diagonal alone.
            if (part == Part.All) {
                this.format.setBottomBorderStyle(style);
                this.format.setTopBorderStyle(style);
                this.format.setLeftBorderStyle(style);
                this.format.setRightBorderStyle(style);
                this.format.setDiagonalBorderStyle(style);
                this.format.setDiagonalDirection(DirectionType.BOTH);
                if (this.format.getLeftBorderColor() == 0) {
                    this.format.setLeftBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getRightBorderColor() == 0) {
                    this.format.setRightBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getTopBorderColor() == 0) {
                    this.format.setTopBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getBottomBorderColor() == 0) {
                    this.format.setBottomBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getDiagonalBorderColor() == 0) {
                    this.format.setDiagonalBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }

            // The diagonal has one style and one direction on a format, so choosing Up replaces
            // any earlier Down or Both.
            if(part == Part.DiagonalUp) {
                this.format.setDiagonalBorderStyle(style);
                this.format.setDiagonalDirection(DirectionType.UP);
                return;
            }
            if(part == Part.DiagonalDown) {
                this.format.setDiagonalBorderStyle(style);
                this.format.setDiagonalDirection(DirectionType.DOWN);
                if (this.format.getDiagonalBorderColor() == 0) {
                    this.format.setDiagonalBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }
            if(part == Part.DiagonalBoth) {
                this.format.setDiagonalBorderStyle(style);
                this.format.setDiagonalDirection(DirectionType.BOTH);
                if (this.format.getDiagonalBorderColor() == 0) {
                    this.format.setDiagonalBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }
            // Outline gives the four sides the style and leaves the diagonal style and direction
            // unchanged.
            if(part == Part.Outline) {
                this.format.setBottomBorderStyle(style);
                this.format.setLeftBorderStyle(style);
                this.format.setRightBorderStyle(style);
                this.format.setTopBorderStyle(style);
                if (this.format.getLeftBorderColor() == 0) {
                    this.format.setLeftBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getRightBorderColor() == 0) {
                    this.format.setRightBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getTopBorderColor() == 0) {
                    this.format.setTopBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                if (this.format.getBottomBorderColor() == 0) {
                    this.format.setBottomBorderColor((PaletteColor2.PALETTE_56).getIndex());
                }
                return;
            }
            // Reached only when the part matched none of the branches above.
            throw new ExcelWriterException("Unsupported Border Part");
        }
    }

    /**
     * Areas are handed to applyPartColorToRange; for a format the color is stored as its palette
     * index, and each branch returns so only one applies.
     */
    public void setPartColor(Color2 color, Part part) {
        if (multiRange != null) {
            SheetArea[] ranges = multiRange.copyAreas();

            for (SheetArea r : ranges) {
                applyPartColorToRange(r, color, part);
            }
        }
        else if (range != null) {
            applyPartColorToRange(range, color, part);
        }
        else {
            if (part == Part.Bottom) {
                this.format.setBottomBorderColor(color.getIndex());
                return;
            }
            if (part == Part.Top) {
                this.format.setTopBorderColor(color.getIndex());
                return;
            }
            if (part == Part.Left) {
                this.format.setLeftBorderColor(color.getIndex());
                return;
            }
            if (part == Part.Right) {
                this.format.setRightBorderColor(color.getIndex());
                return;
            }
            // This branch writes all four side colors plus the diagonal color and also sets the
            // diagonal direction to BOTH.
            if ((part == Part.All) || (part == Part.Outline)) {
                this.format.setBottomBorderColor(color.getIndex());
                this.format.setTopBorderColor(color.getIndex());
                this.format.setLeftBorderColor(color.getIndex());
                this.format.setRightBorderColor(color.getIndex());
                this.format.setDiagonalBorderColor(color.getIndex());
                this.format.setDiagonalDirection(DirectionType.BOTH);
                return;
            }
            // Setting a diagonal color also sets the direction, so a color call alone changes
            // which diagonal is drawn.
            if (part == Part.DiagonalUp) {
                this.format.setDiagonalBorderColor(color.getIndex());
                this.format.setDiagonalDirection(DirectionType.UP);
                return;
            }
            if (part == Part.DiagonalDown) {
                this.format.setDiagonalBorderColor(color.getIndex());
                this.format.setDiagonalDirection(DirectionType.DOWN);
                return;
            }
            if (part == Part.DiagonalBoth) {
                this.format.setDiagonalBorderColor(color.getIndex());
                this.format.setDiagonalDirection(DirectionType.BOTH);
                return;
            }
            throw new ExcelWriterException("Unsupported BorderPart: " + part.toString());
        }
    }

    /**
     * With perCell set, only Left, Right, Top, Bottom, All and Outline change edge cells, and
     * diagonal parts change no cell at all. For a 3x3 area with Outline, the centre cell matches
     * no edge and is untouched, the top-left gets Left and Top, and the middle of the top row gets
     * only Top. Without perCell the part is passed unchanged to each cell's own borders.
     */
    private void applyPartLineStyleToRange(SheetArea range, LineStyle style, Part part) {
        int first_row = range.getFirstRow();
        int first_col = range.getFirstCol();
        int last_row = first_row + range.getRowCount() - 1;
        int last_col = first_col + range.getColCount() - 1;

        Iterator iter = range.iterator();
        while (iter.hasNext()) {
           CellModel element = (CellModel) iter.next();
           if (perCell) {
               if (element.getColumn() == first_col) {
                   if (part == Part.Left || part == Part.All || part == Part.Outline) {
                       element.getStyle().getBorders().setPartLineStyle(style, Part.Left);
                   }
                }
                if (element.getColumn() == last_col) {
                    if (part == Part.Right || part == Part.All || part == Part.Outline) {
                        element.getStyle().getBorders().setPartLineStyle(style, Part.Right);
                    }
                }
                if (element.getRow() == first_row) {
                    if (part == Part.Top || part == Part.All || part == Part.Outline) {
                        element.getStyle().getBorders().setPartLineStyle(style, Part.Top);
                    }
                }
                if (element.getRow() == last_row) {
                   if (part == Part.Bottom || part == Part.All || part == Part.Outline) {
                       element.getStyle().getBorders().setPartLineStyle(style, Part.Bottom);
                   }
                }
            }
            else {
                element.getStyle().getBorders().setPartLineStyle(style, part);
            }
        }
    }

    /**
     * Mirrors applyPartLineStyleToRange for colors: the same edge tests, the same set of parts
     * that reach the edges, and the same pass-through of the part when perCell is off.
     */
    private void applyPartColorToRange(SheetArea range, Color2 color, Part part) {

        int first_row = range.getFirstRow();
        int first_col = range.getFirstCol();
        int last_row = first_row + range.getRowCount() - 1;
        int last_col = first_col + range.getColCount() - 1;

        Iterator iter = range.iterator();
        while (iter.hasNext()) {
           CellModel element = (CellModel) iter.next();
           if (perCell) {
               if (element.getColumn() == first_col) {
                    if (part == Part.Left || part == Part.All || part == Part.Outline)
                    {
                        element.getStyle().getBorders().setPartColor(color, Part.Left);
                    }
                }
                if (element.getColumn() == last_col) {
                    if (part == Part.Right || part == Part.All || part == Part.Outline)
                    {
                        element.getStyle().getBorders().setPartColor(color, Part.Right);
                    }
                }
                if (element.getRow() == first_row) {
                    if (part == Part.Top || part == Part.All || part == Part.Outline)
                    {
                        element.getStyle().getBorders().setPartColor(color, Part.Top);
                    }
                }
                if (element.getRow() == last_row) {
                    if (part == Part.Bottom || part == Part.All || part == Part.Outline)
                    {
                        element.getStyle().getBorders().setPartColor(color, Part.Bottom);
                    }
                }
           }
            else {
                element.getStyle().getBorders().setPartColor(color, part);
            }
        }
    }

    /**
     * With perCell, Left and Top are read from the top-left cell and Right and Bottom from the
     * bottom-right cell, the cells that setPartColor changes for those sides; other parts, and
     * every part without perCell, read the first cell.
     */
    private Color2 getRangePartColor(SheetArea range, Part part) {
        if (perCell) {
            if (part == Part.Left || part == Part.Top) {
                return range.getRelativeCell(0,0).getStyle().getBorders().getPartColor(part);
            }
            if (part == Part.Right || part == Part.Bottom) {
                // getRelativeCell takes offsets within the area, not sheet indexes. A 4x3 area reads the
                // cell at (3, 2).
                return range.getRelativeCell(range.getRowCount()-1, range.getColCount()-1).getStyle().getBorders().getPartColor(part);
            }
            return range.getFirstCell().getStyle().getBorders().getPartColor(part);
        }
        else {
            return range.getFirstCell().getStyle().getBorders().getPartColor(part);
        }
    }

    /**
     * Same choice of cell as getRangePartColor: top-left for Left and Top, bottom-right for Right
     * and Bottom, and otherwise the first cell.
     */
    private LineStyle getRangePartLineStyle(SheetArea range, Part part) {
        if (perCell) {
            if (part == Part.Left || part == Part.Top) {
                return range.getRelativeCell(0,0).getStyle().getBorders().getPartLineStyle(part);
            }
            if (part == Part.Right || part == Part.Bottom) {
                return range.getRelativeCell(range.getRowCount()-1, range.getColCount()-1).getStyle().getBorders().getPartLineStyle(part);
            }
            return range.getFirstCell().getStyle().getBorders().getPartLineStyle(part);
        }
        else {
            return range.getFirstCell().getStyle().getBorders().getPartLineStyle(part);
        }
    }

    /**
     * For a multi-area target only the first area is read. For a format, All and Outline report
     * the top side, and the three diagonal parts share the one stored diagonal color; an unmatched
     * part throws.
     */
    public Color2 getPartColor(Part part){
         if (multiRange != null) {
            return getRangePartColor(multiRange.firstArea(), part);
        }
        if (range != null) {
            return getRangePartColor(range, part);
        }
        if (part == Part.Bottom) {
            return palette.getColor(this.format.getBottomBorderColor());
        }
        if (part == Part.Top) {
            return palette.getColor(this.format.getTopBorderColor());
        }
        if (part == Part.Left) {
            return palette.getColor(this.format.getLeftBorderColor());
        }
        if (part == Part.Right) {
            return palette.getColor(this.format.getRightBorderColor());
        }
        if (part == Part.All) {
            return palette.getColor(this.format.getTopBorderColor());
        }
        if (part == Part.DiagonalUp) {
            return palette.getColor(this.format.getDiagonalBorderColor());
        }
        if (part == Part.DiagonalDown) {
            return palette.getColor(this.format.getDiagonalBorderColor());
        }
        if (part == Part.DiagonalBoth) {
            return palette.getColor(this.format.getDiagonalBorderColor());
        }
        if (part == Part.Outline) {
            return palette.getColor(this.format.getTopBorderColor());
        }
        throw new ExcelWriterException("Unsupported BorderPart: " + part.toString());
    }

    /**
     * Follows getPartColor branch for branch but returns stored styles, so the diagonal parts all
     * report the one diagonal style and All and Outline report the top style.
     */
    public LineStyle getPartLineStyle(Part part){
        if (multiRange != null) {
            return getRangePartLineStyle(multiRange.firstArea(), part);
        }
        if (range != null) {
            return getRangePartLineStyle(range, part);
        }
        if (part == Part.Bottom) {
            return this.format.getBottomBorderStyle();
        }
        if (part == Part.Top) {
            return this.format.getTopBorderStyle();
        }
        if (part == Part.Left) {
            return this.format.getLeftBorderStyle();
        }
        if (part == Part.Right) {
            return this.format.getRightBorderStyle();
        }
        if (part == Part.All) {
            return this.format.getTopBorderStyle();
        }
        if (part == Part.DiagonalUp) {
            return this.format.getDiagonalBorderStyle();
        }
        if (part == Part.DiagonalDown) {
            return this.format.getDiagonalBorderStyle();
        }
        if (part == Part.DiagonalBoth) {
            return this.format.getDiagonalBorderStyle();
        }
        if (part == Part.Outline) {
            return this.format.getTopBorderStyle();
        }
        throw new ExcelWriterException("Unsupported BorderPart: " + part.toString());
    }

    /**
     * Each call makes a new side model tied to this applier and the given part; unlike getBorder
     * nothing is cached.
     */
    public BorderSideModel newPartBorder(Part part){
        return new BorderSideModel(this, part);
    }

    /**
     * Prints to standard output one line per side whose style is not None, in the order bottom,
     * diagonal, left, right, top; it reads format directly rather than choosing a target like the
     * other methods.
     */
    public void printBorderStyles() {
        if (format.getBottomBorderStyle() != LineStyle.None) {
            System.out.println("BorderStyleBottom " + format.getBottomBorderStyle());
        }
        if (format.getDiagonalBorderStyle() != LineStyle.None) {
            System.out.println("BorderStyleDiagonal " + format.getDiagonalBorderStyle());
        }
        if (format.getLeftBorderStyle() != LineStyle.None) {
            System.out.println("BorderStyleLeft " + format.getLeftBorderStyle());
        }
        if (format.getRightBorderStyle() != LineStyle.None) {
            System.out.println("BorderStyleRight " + format.getRightBorderStyle());
        }
        if (format.getTopBorderStyle() != LineStyle.None) {
            System.out.println("BorderStyleTop " + format.getTopBorderStyle());
        }
    }
}
