/*
 * Exposes a CommentManager's comments through the Comments interface. Each lookup or creation gets
 * an entry from the manager and returns that entry's shape node cast to Comment, so the manager
 * stays the only holder of comment state.
 */
package com.zenbelia.excelwriter;

class CommentsCollection implements Comments {
    protected CommentManager store;

    public CommentsCollection( CommentManager comments ) {
        store = comments;
    }

    public CommentManager getStore()
    {
        return store;
    }

    public int getCount() {
        return store.getCommentCount();
    }
    
    public Comment getComment( int itemIndex ) {
        return (Comment)store.getCommentAt( itemIndex ).getShapeNode();
    }
    
    public Comment getComment( String itemName ) {
        return (Comment)store.getCommentByName( itemName ).getShapeNode();
    }
    
    /**
     * Uses the comment at the given cell; the cell must be a CellImpl or the cast fails.
     */
    public Comment createComment( Cell position ) {
        return (Comment)store.getCommentAtCell( ((CellImpl)position).getCell() ).getShapeNode();
    }
    
    /**
     * This overload always goes through addComment to make a new entry at the row and column,
     * while the Cell overload asks the manager for the entry already at that cell.
     */
    public Comment createComment( int rowIndex, int colIndex ) {
        return (Comment)store.addComment( rowIndex, colIndex ).getShapeNode();
    }
    
    public void remove( int index ) {
        store.removeCommentAt( index );
    }
}
