package com.zenbelia.excelwriter;

import java.util.Vector;

/**
* Pairs a tag with its token segments during parsing.
*/
class SegmentGroup {
    public Object tag;
    public Token[] segments;
        
    /**
     * Keeps the given array itself, so later changes to it show through segments.
     */
    public SegmentGroup(Object t1, Token[] t2){
	this.tag = t1;
	this.segments = t2;
    }
    /**
     * Copies the Vector into a new array; every element must be a Token or the cast throws
     * ClassCastException.
     */
    public SegmentGroup(Object t1, Vector t2){
	this.tag = t1;
	this.segments = new Token[t2.size()];
	for(int i=0; i < this.segments.length; i++)
	    segments[i] = (Token)t2.elementAt(i);
    }
}
