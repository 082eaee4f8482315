/*
 * Keeps a sheet's note records as RecordHandlerElement children, each holding a CommentRecord, and
 * looks them up by the pair of horizontal and vertical alignment or by rotation. findNote and
 * removeNote both go through indexOfNote, so they act on the same first matching child.
 */
package com.zenbelia.excelwriter;

class ElementNotes extends Element
{
	public ElementNotes()
	{
	}

	public void addChild(RecordHandlerElement element)
	{
		super.addChild(element);
	}

	public CommentRecord findNote(int horizontalAlign, int verticalAlign)
	{
		int index = indexOfNote(horizontalAlign, verticalAlign);

		if (index == -1)
			return null;

		return (CommentRecord)((RecordHandlerElement)this.getChild(index)).getRecord();
	}

	public CommentRecord findNoteByType(int rotation)
	{
		CommentRecord note;
		RecordHandlerElement element;

		for (int i = 0; i < this.getChildren().size(); i++)
		{
			element = (RecordHandlerElement)this.getChild(i);
			note = (CommentRecord)element.getRecord();
			if (note.getRotation() == rotation)
			{
				return note;
			}
		}

		return null;
	}

	public CommentRecord addNote(int horizontalAlign, int verticalAlign, int rotation)
	{
		// No duplicate check is made, so if two notes share an alignment pair, findNote and
		// removeNote reach only the one added first.
		CommentRecord note = (CommentRecord)BiffRecord.create((short) 28);
		note.setHorizontalAlign(horizontalAlign);
		note.setVerticalAlign(verticalAlign);
		note.setRotation(rotation);
		addChild(new RecordHandlerElement(note));

		return note;
	}

	public CommentRecord removeNote(int horizontalAlign, int verticalAlign)
	{
		int index = indexOfNote(horizontalAlign, verticalAlign);

		if (index == -1)
			return null;

		CommentRecord note = (CommentRecord)((RecordHandlerElement)this.getChild(index)).getRecord();

		this.removeChildAt(index);

		return note;
	}

	/**
	 * Scans the children in order and returns the first index whose note matches both alignments,
	 * or -1 when none does; every child is cast to RecordHandlerElement holding a CommentRecord.
	 */
	private int indexOfNote(int horizontalAlign, int verticalAlign)
	{
		CommentRecord note;
		RecordHandlerElement element;

		for (int i = 0; i < this.getChildren().size(); i++)
		{
			element = (RecordHandlerElement)this.getChild(i);
			note = (CommentRecord)element.getRecord();
			if (note.getHorizontalAlign() == horizontalAlign &&
				note.getVerticalAlign() == verticalAlign)
			{
				return i;
			}
		}

		return -1;
	}
}
