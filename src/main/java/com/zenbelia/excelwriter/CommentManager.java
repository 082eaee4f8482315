package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * CommentManager manages comments in and to the worksheet.  Allows methods to manipulate
 * AND create Comments. It caches Comment objects so there is more or less around a one to
 * one relationship between Cell and Comment.
 */
class CommentManager implements ShapeFilter {

	/**
	 * This method returns a Comments object.
	 * @return Returns the comments.
	 */
	public Comments getComments() {
		
		// Created on first request and reused afterwards.
		if(commentsCollection == null) { 
			commentsCollection = new CommentsCollection(this);
		}
		
		return commentsCollection;
	}

	/**
	 * Structure representing a mapping of RowCols to CommentShapes.
	 */
	private Hashtable commentCache = new Hashtable();

	/**
	 * Shape Container for the notes to find OBJ records with.
	 */
	private ShapeCollection shapes = null;

	/**
	 * Finds the text for the shape from the notes.
	 */
	private ElementNotes notes = null;
	
	/** represents the collection of comments associated with the Worksheet this manager is attached to */
	private CommentsCollection commentsCollection = null;

	/**
	 * Constructs a new CommentManager
	 * @param shapes The ShapeCollection that holds a mapping of Id to Shape
	 * @param notes The ElementNotes that has the mapping of RowCol to Id.
	 */
	public CommentManager(ShapeCollection shapes, ElementNotes notes) {
		this.shapes = shapes;
		this.notes = notes;
	}
	
	/**
	 * In order to map the CommentShape to a particular row and cell the notes handler can be used to map them;
	 * if there is no note for the cell, a new comment is added.
	 * @param row the row
	 * @param col the column
	 * @return CommentShape that exists at that row and column.
	 */
	public CommentShape getComment(final int row, final int col) {
		// Cache keys are "row,col" strings, such as "3,7".
		final Object rowColKey = cellKey(row, col);
		CommentShape comment = (CommentShape)commentCache.get(rowColKey);

		if (comment == null) {

			
			CommentRecord note = notes.findNote(row, col);
			if (note == null) {
				// A missing note creates a new comment, so this method adds comments as well as
				// finding them.
				comment = addComment(row, col);
			} else {
				comment = (CommentShape)shapes.findShapeById(note.getRotation());
			}
			
			// Only meaningful when a note exists but no shape has its object id.
			if (comment == null) {
				StringBuffer errorMessage = new StringBuffer("Invalid Excel document."); //$NON-NLS-1$
					errorMessage.append(" No shape with objId: ") //$NON-NLS-1$
					.append(note.getRotation()).append(" exists for comment on cell (") //$NON-NLS-1$
					.append(row).append(", ").append(col).append(")"); //$NON-NLS-1$//$NON-NLS-2$
				throw new ExcelWriterException(errorMessage.toString());
			}
			
			commentCache.put(rowColKey, comment);
		}

		return comment;
	}

	public CommentShape getCommentAt(final int index) {
		// Valid indexes run from 0 to getCommentCount() - 1.
		if (!(index >= 0 && index < getCommentCount())) {
			throw new ExcelWriterException("A comment at the specified index does not exist. " +
					"The index must be 0 <= " + index + " < " + getCommentCount());
		}
		final RecordHandlerElement element = (RecordHandlerElement)notes.getChild(index);
		final CommentRecord record = (CommentRecord)element.getRecord();
		return getComment(record.getHorizontalAlign(), record.getVerticalAlign());
	}

	public CommentShape getCommentByName(final String name) {
		// Only shapes this manager matches are counted. The first case-sensitive name match wins,
		// and a missing name throws.
		int count = shapes.countShapes(this);
                for (int i = 0; i < count; i++) {
                    CommentShape comment = (CommentShape)shapes.getShapeAt(i, this);
                    if (comment.getName().equals(name)) {
                        return comment;
                    }
                }
		throw new ExcelWriterException("A Comment with the name " + name 
			+ " does not exist on this worksheet");
	}

	/**
	 * Returns the number of comments on the worksheet.
	 * @return number of comments on the worksheet.
	 */
	public int getCommentCount() {
		return notes.getChildCount();
	}

	/**
	 * A mapping of a RowCol to an Object.  Ideally this should be
	 * a struct/value-class so that a keyed collection such as a hashtable would be able to key
	 * and entry of this type more efficiently.
	 */
	private Object cellKey(final int row, final int col) {
		return new StringBuffer().append(String.valueOf(row)).append(',').append(String.valueOf(col)).toString();
	}

	/**
	 * Checks whether the row/cell combination has a comment on it
	 * @param row the row
	 * @param column the column
	 * 
	 * @return true if there exists a CommentShape object for the specified cell
	 */
	public boolean hasComment(final int row, final int column) {
		return notes.findNote(row, column) != null;
	}



	public CommentShape getCommentAtCell(CellModel cell) {
 		// Returns the existing comment, or adds one if the cell has none.
 		return getComment(cell.getRow(), cell.getColumn());
	}

	/**
	 * Adds a comment at the specified row and column.
	 * @param row the row
	 * @param column the column
	 * @throws IllegalArgumentException if the cell already has a comment
	 */
	public CommentShape addComment(int row, int column) throws IllegalArgumentException{
		// Only one comment is allowed per cell.
		if (hasComment(row, column)) {
			throw new IllegalArgumentException("A comment already exists for the cell at (" + row + ", " 
					+ column + ")");
		}
		
		final int left = 0;
		final int right = 0;
		final int width = 0;
		final int height = 0;

		// Anchor the comment box one row above the cell, except on the first row.
		int anchorRow;
		int topOffset;
		// Row 0 has no row above it, so the box stays on the same row with a smaller offset.
		if (row == 0) {
		    anchorRow = row;
		    topOffset = 5;
		} else {
		    anchorRow = row - 1;
		    topOffset = 50;
		}

		// Anchor it one column right of the cell, or three columns left for columns past 253.
		int anchorColumn;
		int leftOffset;
		// Columns past 253 are anchored three columns to the left; for example, column 255 anchors
		// at 252 with offset 0. Other columns anchor at column + 1 with offset 25.
		if (column > 253) {
		    anchorColumn = column - 3;
		    leftOffset = 0;
		} else {
		    anchorColumn = column + 1;
		    leftOffset = 25;
		}

		CellAnchor anchor = (shapes.getSheet().getSheet()).createAnchor(
		    anchorRow, anchorColumn, (double) leftOffset, (double) topOffset);

		final CommentShape comment = (CommentShape)shapes.addShape(ShapeType.Comment, anchor);
		
		//add comment for comment
		comment.setTextObject(notes.addNote(row, column, comment.getShapeId()));
		// Cached so that getComment finds the new shape without a lookup.
		commentCache.put(cellKey(row, column), comment);
		
		return comment;
	}

	/**
	 * Removes the comment which is attached to the row and column specified.
	 * @param row the row
	 * @param column the column
	 */
	public void removeComment(final int row, final int column) {
		// The cache entry is dropped first. Without a note, no shape is removed.
		final CommentShape comment = (CommentShape)commentCache.remove(cellKey(row, column));
		final CommentRecord noteRecord = notes.removeNote(row, column);
		if (noteRecord != null) {
			shapes.removeShapeById(noteRecord.getRotation());
		}
	}

	public void removeCommentShape(final CommentShape comment) {
		// Comments are removed based on their cell location.
		CellModel cell = comment.getCellRecord();
		removeComment(cell.getRow(), cell.getColumn());
	}

	public void removeCommentAt(final int index) {
		removeCommentShape(getCommentAt(index));
	}

	public boolean matches(ShapeElement shape) {
		// Used by countShapes and getShapeAt to restrict them to comment shapes.
		return shape.getShapeType() == ShapeType.Comment;
	}  
}
