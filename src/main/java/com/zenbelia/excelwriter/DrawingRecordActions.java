/*
 * Builds the tree of drawing records bottom-up, as the reduce step of a table-driven shift-reduce
 * parser. The parser's stack holds one ParseResult per grammar symbol, carrying a value and a
 * left/right position. reduce receives the number of the production being reduced and the index of
 * the top of that stack. It reads the right-hand-side symbols below that index, combines their
 * values into container objects, and returns a new ParseResult for the left-hand side.
 * Left-recursive lists grow one object across repeated reductions, and an enclosing container's
 * header is attached only once its contents are complete. Production 0 also tells the parser that
 * parsing has finished.
 */
package com.zenbelia.excelwriter;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/**
 * Holds the semantic actions for each numbered grammar production; the only state kept between
 * calls is the debug switch and the parent reference.
 */
class DrawingRecordActions {
	/**
	 * Off by default, so log prints nothing until setDebug(true) is called.
	 */
	private boolean debug = false;
	private final BaseFormula parent;
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	/**
	 * Writes a trace line to standard output only while debug is true; each case below logs its
	 * production this way before building its result.
	 */
	private void log(String message) {
		if (debug) {
			System.out.println(message);
		}
	}

	DrawingRecordActions(BaseFormula parent) {
		this.parent = parent;
	}

	/**
	 * Reads the right-hand-side symbols of production action from st, where the top symbol sits at
	 * index and a symbol k places below it sits at index - k, and returns the left-hand-side
	 * symbol. It never removes entries from st. The first ParseResult argument is the same for
	 * every production with the same left-hand side, for example 13 for every ShapeGroupContents
	 * rule. The span runs from the left of the first right-hand symbol to the right of the last
	 * one. A value of the wrong type on the stack makes a cast fail with ClassCastException.
	 */
	public final ParseResult reduce(
		int action, FormulaBaseParent sr, Stack st, int index) throws Exception {
		// Every case assigns a new ParseResult before breaking and the default throws, so the
		// method never returns this initial null.
		ParseResult myparam = null;
		switch (action) {
			//$START ::= Root EOF
			case 0: {
				log("$START ::= Root EOF ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				ElementGroup Rt = (ElementGroup) ((ParseResult) st.elementAt((index - 1))).value;
				// The value is the Root object unchanged, and the span stretches from Root's left
				// edge to the EOF symbol's right edge.
				myparam = new ParseResult(0, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, Rt);
				// Signals the caller's parser that the input is complete; no other production
				// calls doneParsing.
				sr.doneParsing();
				break;
			}

			//Root ::= DrawingGroupContainer
			case 1: {
				log("Root ::= DrawingGroupContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				DrawingGroup DgContainer = (DrawingGroup) ((ParseResult) st.elementAt((index - 0))).value;
				myparam = new ParseResult(1, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, DgContainer);
				break;
			}

			//Root ::= Drawing
			case 2: {
				log("Root ::= Drawing ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				DrawingContainer SpContainer = (DrawingContainer) ((ParseResult) st.elementAt((index - 0))).value;
				myparam = new ParseResult(1, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, SpContainer);
				break;
			}

			//DrawingGroupContainer ::= BEGIN_CONTAINER DGG_CONTAINER DrawingGroupContents END_CONTAINER
			case 3: {
				log("DrawingGroupContainer ::= BEGIN_CONTAINER DGG_CONTAINER DrawingGroupContents END_CONTAINER ");
				Object result = null;
				// The header given to setRecord is read from two below the top, the second of the
				// four symbols. The span still starts at the first symbol, index - 3.
				int _beg = ((ParseResult) st.elementAt((index - 2))).left;
				int _end = ((ParseResult) st.elementAt((index - 2))).right;
				ContainerHeader Begin = (ContainerHeader) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 1))).right;
				DrawingGroup DgContainer = (DrawingGroup) ((ParseResult) st.elementAt((index - 1))).value;
				// The header is attached only here, after every content item has been appended by
				// cases 4 and 5, because the DrawingGroup object already exists by the time the
				// container's closing symbol is seen.
				DgContainer.setRecord(Begin);
				// Example: with BEGIN_CONTAINER at positions 0..8 and END_CONTAINER at 120..120,
				// the new symbol spans 0..120.
				myparam = new ParseResult(2, ((ParseResult) st.elementAt((index - 3))).left, ((ParseResult) st.elementAt((index - 0))).right, DgContainer);
				break;
			}

			//DrawingGroupContents ::= DrawingGroupContents DrawingGroupContent
			case 4: {
				log("DrawingGroupContents ::= DrawingGroupContents DrawingGroupContent ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				DrawingGroup DrawingGroupContents = (DrawingGroup) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				// Every DrawingGroupContent value is cast to ElementGroup here. This covers the
				// SubRecordNode wrappers from cases 6 to 9 and 11 and the BlipStoreContainer from
				// case 10; if any of them could not be treated as an ElementGroup, the cast would
				// fail at runtime.
				DrawingGroupContents.addChildElement((ElementGroup) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(3, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, DrawingGroupContents);
				break;
			}

			//DrawingGroupContents ::= DrawingGroupContent
			case 5: {
				log("DrawingGroupContents ::= DrawingGroupContent ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				ElementGroup DrawingGroupContents = (ElementGroup) ((ParseResult) st.elementAt((index - 0))).value;
				DrawingGroup DrawingGroupContentsa = new DrawingGroup();
				DrawingGroupContentsa.addChildElement(DrawingGroupContents);
				myparam = new ParseResult(3, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, DrawingGroupContentsa);
				break;
			}

			//DrawingGroupContent ::= OPT
			case 6: {
				log("DrawingGroupContent ::= OPT ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				PropertyTable Options = (PropertyTable) ((ParseResult) st.elementAt((index - 0))).value;
				SubRecordNode Escher = new SubRecordNode(Options);
				myparam = new ParseResult(4, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Escher);
				break;
			}

			//DrawingGroupContent ::= COLOR_MRU
			case 7: {
				log("DrawingGroupContent ::= COLOR_MRU ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				EscherRecord ColorMru = (EscherRecord) ((ParseResult) st.elementAt((index - 0))).value;
				SubRecordNode Escher = new SubRecordNode(ColorMru);
				myparam = new ParseResult(4, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Escher);
				break;
			}

			//DrawingGroupContent ::= SPLIT_MENU_COLORS
			case 8: {
				log("DrawingGroupContent ::= SPLIT_MENU_COLORS ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				EscherRecord SplitMenuColors = (EscherRecord) ((ParseResult) st.elementAt((index - 0))).value;
				SubRecordNode Escher = new SubRecordNode(SplitMenuColors);
				myparam = new ParseResult(4, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Escher);
				break;
			}

			//DrawingGroupContent ::= DGG
			case 9: {
				log("DrawingGroupContent ::= DGG ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				// The local variable named DrawingGroup shadows the type of that name within this
				// block; its value is a DrawingGroupContainer wrapped like the other records.
				DrawingGroupContainer DrawingGroup = (DrawingGroupContainer) ((ParseResult) st.elementAt((index - 0))).value;
				SubRecordNode Escher = new SubRecordNode(DrawingGroup);
				myparam = new ParseResult(4, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Escher);
				break;
			}

			//DrawingGroupContent ::= BStoreContainer
			case 10: {
				log("DrawingGroupContent ::= BStoreContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				BlipStoreContainer BStoreContainer = (BlipStoreContainer) ((ParseResult) st.elementAt((index - 0))).value;
				myparam = new ParseResult(4, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, BStoreContainer);
				break;
			}

			//DrawingGroupContent ::= UNKNOWN
			case 11: {
				log("DrawingGroupContent ::= UNKNOWN ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				AbstractRecord Un = (AbstractRecord) ((ParseResult) st.elementAt((index - 0))).value;
				SubRecordNode Escher = new SubRecordNode(Un);
				myparam = new ParseResult(4, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Escher);
				break;
			}

			//BStoreContainer ::= BEGIN_CONTAINER BSTORE_CONTAINER BlipStoreEntries END_CONTAINER
			case 12: {
				log("BStoreContainer ::= BEGIN_CONTAINER BSTORE_CONTAINER BlipStoreEntries END_CONTAINER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 2))).left;
				int _end = ((ParseResult) st.elementAt((index - 2))).right;
				ContainerHeader Begin = (ContainerHeader) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 1))).right;
				BlipStoreContainer BStore = (BlipStoreContainer) ((ParseResult) st.elementAt((index - 1))).value;
				// The header is set after all entries have been collected by cases 13 and 14.
				BStore.setRecord(Begin);
				myparam = new ParseResult(5, ((ParseResult) st.elementAt((index - 3))).left, ((ParseResult) st.elementAt((index - 0))).right, BStore);
				break;
			}

			//BlipStoreEntries ::= BlipStoreEntries BlipStoreEntry
			case 13: {
				log("BlipStoreEntries ::= BlipStoreEntries BlipStoreEntry ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				BlipStoreContainer BlipStoreEntries = (BlipStoreContainer) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				BlipStoreEntries.addChild((BlipStoreEntry2) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(6, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, BlipStoreEntries);
				break;
			}

			//BlipStoreEntries ::= BlipStoreEntry
			case 14: {
				log("BlipStoreEntries ::= BlipStoreEntry ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				BlipStoreEntry2 BlipStoreEntry = (BlipStoreEntry2) ((ParseResult) st.elementAt((index - 0))).value;
				BlipStoreContainer BlipStoreEntries = new BlipStoreContainer();
				BlipStoreEntries.addChild(BlipStoreEntry);
				myparam = new ParseResult(6, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, BlipStoreEntries);
				break;
			}

			//BlipStoreEntry ::= BSE BLIP_BITMAP
			case 15: {
				log("BlipStoreEntry ::= BSE BLIP_BITMAP ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				BlipStoreEntry BSE = (BlipStoreEntry) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				BlipBitmap BlipBitmap = (BlipBitmap) ((ParseResult) st.elementAt((index - 0))).value;
				// The combined BlipStoreEntry2 is what the entry lists in cases 13 and 14 expect
				// to find.
				BlipStoreEntry2 BlipStoreEntry = new BlipStoreEntry2(BSE, BlipBitmap);
				myparam = new ParseResult(7, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, BlipStoreEntry);
				break;
			}

			//BlipStoreEntry ::= BSE BLIP_METAFILE
			case 16: {
				log("BlipStoreEntry ::= BSE BLIP_METAFILE ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				BlipStoreEntry BSE = (BlipStoreEntry) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				BlipMetafile BlipMetafile = (BlipMetafile) ((ParseResult) st.elementAt((index - 0))).value;
				BlipStoreEntry2 BlipStoreEntry = new BlipStoreEntry2(BSE, BlipMetafile);
				myparam = new ParseResult(7, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, BlipStoreEntry);
				break;
			}

			//BlipStoreEntry ::= BSE
			case 17: {
				log("BlipStoreEntry ::= BSE ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				BlipStoreEntry BSE = (BlipStoreEntry) ((ParseResult) st.elementAt((index - 0))).value;
				// Uses the one-argument BlipStoreEntry2 constructor when no blip record follows
				// the BSE.
				BlipStoreEntry2 BlipStoreEntry = new BlipStoreEntry2(BSE);
				myparam = new ParseResult(7, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, BlipStoreEntry);
				break;
			}

			//Drawing ::= DrawingContainer OptSelection
			case 18: {
				log("Drawing ::= DrawingContainer OptSelection ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				DrawingContainer SpContainer = (DrawingContainer) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				// OptSelection's value is null when it came from the empty production in case 19,
				// so addChild can receive null here.
				SpContainer.addChild((ElementWriterAdapter) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(9, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, SpContainer);
				break;
			}

			//OptSelection ::=
			case 19: {
				// Empty productions consume no symbols. They take a zero-width span at the right
				// edge of the current top symbol: if that symbol spans 40..52, the result spans
				// 52..52.
				log("OptSelection ::= ");
				myparam = new ParseResult(23, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//OptSelection ::= SELECTION
			case 20: {
				log("OptSelection ::= SELECTION ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				EscherRecord SELECTION = (EscherRecord) ((ParseResult) st.elementAt((index - 0))).value;
				ElementWriterAdapter OptSelection = new ElementWriterAdapter(SELECTION);
				myparam = new ParseResult(23, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, OptSelection);
				break;
			}

			//DrawingContainer ::= BEGIN_CONTAINER DG_CONTAINER DG RegroupItems ShapeGroupContainer DeletedItems SolverContainer END_CONTAINER
			case 21: {
				log("DrawingContainer ::= BEGIN_CONTAINER DG_CONTAINER DG RegroupItems ShapeGroupContainer DeletedItems SolverContainer END_CONTAINER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 6))).left;
				int _end = ((ParseResult) st.elementAt((index - 6))).right;
				ContainerHeader Begin = (ContainerHeader) ((ParseResult) st.elementAt((index - 6))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 5))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 5))).right;
				// The DG record at index - 5 is wrapped in a SubRecordNode before it is handed to
				// setShape.
				Drawing DrawingInfo = (Drawing) ((ParseResult) st.elementAt((index - 5))).value;
				int _beg2 = ((ParseResult) st.elementAt((index - 4))).left;
				int _end2 = ((ParseResult) st.elementAt((index - 4))).right;
				// RegroupItems is null when the empty production in case 22 was used.
				SubRecordNode RegroupItems = (SubRecordNode) ((ParseResult) st.elementAt((index - 4))).value;
				int _beg3 = ((ParseResult) st.elementAt((index - 3))).left;
				int _end3 = ((ParseResult) st.elementAt((index - 3))).right;
				ShapeContainer ShapeGroupContainer = (ShapeContainer) ((ParseResult) st.elementAt((index - 3))).value;
				int _beg4 = ((ParseResult) st.elementAt((index - 2))).left;
				int _end4 = ((ParseResult) st.elementAt((index - 2))).right;
				// DeletedItems is never null here, because its empty production in case 24 already
				// creates an EmptyCheckElement.
				EmptyCheckElement DeletedItems = (EmptyCheckElement) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg5 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end5 = ((ParseResult) st.elementAt((index - 1))).right;
				// SolverContainer is null when the empty production in case 27 was used.
				ExposedAddChildNode SolverContainer = (ExposedAddChildNode) ((ParseResult) st.elementAt((index - 1))).value;
				// Unlike the list rules, this production builds a new DrawingContainer in one
				// step, after every part has been parsed.
				DrawingContainer SpContainer = new DrawingContainer();
				// Each part goes to its own setter: the header to setRecord, the wrapped DG to
				// setShape, RegroupItems to clearShape, the group container to setAnchor,
				// DeletedItems to addProperties and SolverContainer to addShapeOption.
				SpContainer.setRecord(Begin);
				SpContainer.setShape(new SubRecordNode(DrawingInfo));
				SpContainer.clearShape(RegroupItems);
				SpContainer.setAnchor(ShapeGroupContainer);
				SpContainer.addProperties(DeletedItems);
				SpContainer.addShapeOption(SolverContainer);
				// The span starts at BEGIN_CONTAINER, seven symbols below the top.
				myparam = new ParseResult(8, ((ParseResult) st.elementAt((index - 7))).left, ((ParseResult) st.elementAt((index - 0))).right, SpContainer);
				break;
			}

			//RegroupItems ::=
			case 22: {
				// Produces a null value when no REGROUP_ITEMS record is present.
				log("RegroupItems ::= ");
				myparam = new ParseResult(10, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//RegroupItems ::= REGROUP_ITEMS
			case 23: {
				log("RegroupItems ::= REGROUP_ITEMS ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				EscherRecord REGROUP_ITEMS = (EscherRecord) ((ParseResult) st.elementAt((index - 0))).value;
				// The single REGROUP_ITEMS record is wrapped, as case 21 expects a SubRecordNode
				// for this slot.
				SubRecordNode RegroupItems = new SubRecordNode(REGROUP_ITEMS);
				myparam = new ParseResult(10, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, RegroupItems);
				break;
			}

			//DeletedItems ::=
			case 24: {
				// The only empty production here that yields an object rather than null, so cases
				// 25 and 26 can append to it directly without a null check.
				log("DeletedItems ::= ");
				Object result = null;
				EmptyCheckElement DeletedItems = new EmptyCheckElement();
				myparam = new ParseResult(11, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, DeletedItems);
				break;
			}

			//DeletedItems ::= DeletedItems ShapeContainer
			case 25: {
				// Left-recursive: shape containers seen after the main group container are
				// collected into the EmptyCheckElement through addDeletedShape.
				log("DeletedItems ::= DeletedItems ShapeContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				EmptyCheckElement DeletedItems = (EmptyCheckElement) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				DeletedItems.addDeletedShape((ShapeRecord) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(11, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, DeletedItems);
				break;
			}

			//DeletedItems ::= DeletedItems ShapeGroupContainer
			case 26: {
				// Group containers in the same position are collected through addDeletedGroup, so
				// shapes and groups go into separate calls on the same object.
				log("DeletedItems ::= DeletedItems ShapeGroupContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				EmptyCheckElement DeletedItems = (EmptyCheckElement) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				DeletedItems.addDeletedGroup((ShapeContainer) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(11, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, DeletedItems);
				break;
			}

			//SolverContainer ::=
			case 27: {
				// Produces null when no solver container is present.
				log("SolverContainer ::= ");
				myparam = new ParseResult(18, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//SolverContainer ::= BEGIN_CONTAINER SOLVER_CONTAINER Unknown END_CONTAINER
			case 28: {
				// The header is read from SOLVER_CONTAINER at index - 2, and the span starts at
				// BEGIN_CONTAINER at index - 3.
				log("SolverContainer ::= BEGIN_CONTAINER SOLVER_CONTAINER Unknown END_CONTAINER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 2))).left;
				int _end = ((ParseResult) st.elementAt((index - 2))).right;
				ContainerHeader Begin = (ContainerHeader) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 1))).right;
				// Unknown is null when no unknown records were inside the container, since case 44
				// yields null; it is still passed to addChild below.
				ExposedAddChildElement Unknown = (ExposedAddChildElement) ((ParseResult) st.elementAt((index - 1))).value;
				// The container object is created here, and its header is set before the child is
				// added.
				ExposedAddChildNode SolverContainer = new ExposedAddChildNode();
				SolverContainer.setRecord(Begin);
				SolverContainer.addChild(Unknown);
				myparam = new ParseResult(18, ((ParseResult) st.elementAt((index - 3))).left, ((ParseResult) st.elementAt((index - 0))).right, SolverContainer);
				break;
			}

			//ShapeGroupContainer ::= BEGIN_CONTAINER SPGR_CONTAINER ShapeGroupContents END_CONTAINER
			case 29: {
				// The header is set on the ShapeContainer already built by cases 30 to 33, once
				// all nested items are known.
				log("ShapeGroupContainer ::= BEGIN_CONTAINER SPGR_CONTAINER ShapeGroupContents END_CONTAINER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 2))).left;
				int _end = ((ParseResult) st.elementAt((index - 2))).right;
				ContainerHeader Begin = (ContainerHeader) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 1))).right;
				ShapeContainer ShapeGroupContents = (ShapeContainer) ((ParseResult) st.elementAt((index - 1))).value;
				ShapeGroupContents.setRecord(Begin);
				myparam = new ParseResult(12, ((ParseResult) st.elementAt((index - 3))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeGroupContents);
				break;
			}

			//ShapeGroupContents ::= ShapeGroupContents ShapeGroupContainer
			case 30: {
				// Left-recursive: a nested group container is appended to the group being built,
				// through addContainer.
				log("ShapeGroupContents ::= ShapeGroupContents ShapeGroupContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				ShapeContainer ShapeGroupContents = (ShapeContainer) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				ShapeGroupContents.addContainer((ShapeContainer) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(13, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeGroupContents);
				break;
			}

			//ShapeGroupContents ::= ShapeGroupContents ShapeContainer
			case 31: {
				// A single shape is appended through addShapeRecord, so nested groups and single
				// shapes go through different methods on the same ShapeContainer.
				log("ShapeGroupContents ::= ShapeGroupContents ShapeContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				ShapeContainer ShapeGroupContents = (ShapeContainer) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				ShapeGroupContents.addShapeRecord((ShapeRecord) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(13, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeGroupContents);
				break;
			}

			//ShapeGroupContents ::= ShapeGroupContainer
			case 32: {
				// Starts a group's contents with a new ShapeContainer holding a nested group as
				// its first item.
				log("ShapeGroupContents ::= ShapeGroupContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				ShapeContainer ShapeGroupContainer = (ShapeContainer) ((ParseResult) st.elementAt((index - 0))).value;
				ShapeContainer ShapeGroupContents = new ShapeContainer();
				ShapeGroupContents.addContainer(ShapeGroupContainer);
				myparam = new ParseResult(13, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeGroupContents);
				break;
			}

			//ShapeGroupContents ::= ShapeContainer
			case 33: {
				// Starts a group's contents with a new ShapeContainer holding a single shape; the
				// local variable named ShapeContainer holds a ShapeRecord and shadows the type
				// name.
				log("ShapeGroupContents ::= ShapeContainer ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				ShapeRecord ShapeContainer = (ShapeRecord) ((ParseResult) st.elementAt((index - 0))).value;
				ShapeContainer ShapeGroupContents = new ShapeContainer();
				ShapeGroupContents.addShapeRecord(ShapeContainer);
				myparam = new ParseResult(13, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeGroupContents);
				break;
			}

			//ShapeContainer ::= BEGIN_CONTAINER SP_CONTAINER ShapeGroupMarker SP Unknown Opt Anchor ClientData Textbox END_CONTAINER
			case 34: {
				// Ten symbols: BEGIN_CONTAINER at index - 9, SP_CONTAINER at index - 8 (the
				// header), then ShapeGroupMarker, SP, Unknown, Opt, Anchor, ClientData and
				// Textbox, with END_CONTAINER on top.
				log("ShapeContainer ::= BEGIN_CONTAINER SP_CONTAINER ShapeGroupMarker SP Unknown Opt Anchor ClientData Textbox END_CONTAINER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 8))).left;
				int _end = ((ParseResult) st.elementAt((index - 8))).right;
				ContainerHeader Begin = (ContainerHeader) ((ParseResult) st.elementAt((index - 8))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 7))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 7))).right;
				// Null when the empty production in case 37 was used; setShapeAtom receives it
				// either way.
				SubRecordNode ShapeGroupMarker = (SubRecordNode) ((ParseResult) st.elementAt((index - 7))).value;
				int _beg2 = ((ParseResult) st.elementAt((index - 6))).left;
				int _end2 = ((ParseResult) st.elementAt((index - 6))).right;
				SpSubrecord SP = (SpSubrecord) ((ParseResult) st.elementAt((index - 6))).value;
				int _beg3 = ((ParseResult) st.elementAt((index - 5))).left;
				int _end3 = ((ParseResult) st.elementAt((index - 5))).right;
				ExposedAddChildElement Unknown = (ExposedAddChildElement) ((ParseResult) st.elementAt((index - 5))).value;
				int _beg4 = ((ParseResult) st.elementAt((index - 4))).left;
				int _end4 = ((ParseResult) st.elementAt((index - 4))).right;
				// Opt is either null (case 35) or the two-entry Vector from case 36, holding the
				// PropertyTable first and then the Unknown group that followed it.
				Vector Opt = (Vector) ((ParseResult) st.elementAt((index - 4))).value;
				int _beg5 = ((ParseResult) st.elementAt((index - 3))).left;
				int _end5 = ((ParseResult) st.elementAt((index - 3))).right;
				SubRecordNode Anchor = (SubRecordNode) ((ParseResult) st.elementAt((index - 3))).value;
				int _beg6 = ((ParseResult) st.elementAt((index - 2))).left;
				int _end6 = ((ParseResult) st.elementAt((index - 2))).right;
				ClientPlaceholderContainer ClientData = (ClientPlaceholderContainer) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg7 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end7 = ((ParseResult) st.elementAt((index - 1))).right;
				// Textbox is either null (case 42) or the two-entry Vector from case 43, holding
				// the ClientPlaceholderContainer first and then the trailing Unknown group.
				Vector Textbox = (Vector) ((ParseResult) st.elementAt((index - 1))).value;
				// Unlike the group rules, a ShapeRecord is built in one step here, because all of
				// its parts are on the stack together.
				ShapeRecord ShapeContainer = new ShapeRecord();
				ShapeContainer.setRecord(Begin);
				ShapeContainer.setShapeAtom(ShapeGroupMarker);
				ShapeContainer.setOptions(new SubRecordNode(SP));
				// Child records are appended in input order: first the unknown records after SP,
				// then those after OPT, then those after the text box.
				ShapeContainer.addChildRecord(Unknown);
				// Opt is null when no OPT record was present, so both Vector accesses are guarded
				// by this check.
				if (Opt != null) {
					// Element 0 is always the PropertyTable placed there by case 36.
					ShapeContainer.setClientAnchor((PropertyTable) Opt.elementAt(0));
					// The Vector from case 36 always holds two entries, because addElement also
					// stores a null Unknown. This branch therefore runs whenever Opt is not null,
					// and it can pass a null child.
					if (Opt.size() > 1) {
						ShapeContainer.addChildRecord((ExposedAddChildElement) Opt.elementAt(1));
					}
				}
				// The Anchor value, either null or a SubRecordNode from case 40 or 41, goes to
				// setClientData, and ClientData goes to setTextObject on the next line.
				ShapeContainer.setClientData(Anchor);
				ShapeContainer.setTextObject(ClientData);
				// The same two-entry layout as Opt, with the ClientPlaceholderContainer at
				// position 0.
				if (Textbox != null) {
					ShapeContainer.setClientTextbox(
						(ClientPlaceholderContainer) Textbox.elementAt(0));
					if (Textbox.size() > 1) {
						ShapeContainer.addChildRecord(
							(ExposedAddChildElement) Textbox.elementAt(1));
					}
				}
				// The span starts at BEGIN_CONTAINER, nine symbols below the top.
				myparam = new ParseResult(14, ((ParseResult) st.elementAt((index - 9))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeContainer);
				break;
			}

			//Opt ::=
			case 35: {
				// Produces null, which case 34 checks for before reading any Vector entries.
				log("Opt ::= ");
				myparam = new ParseResult(21, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//Opt ::= OPT Unknown
			case 36: {
				log("Opt ::= OPT Unknown ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				PropertyTable Options = (PropertyTable) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				ExposedAddChildElement Unknown = (ExposedAddChildElement) ((ParseResult) st.elementAt((index - 0))).value;
				// The order matters: case 34 reads the PropertyTable from position 0 and the
				// Unknown group from position 1.
				Vector Opt = new Vector();
				Opt.addElement(Options);
				Opt.addElement(Unknown);
				myparam = new ParseResult(21, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, Opt);
				break;
			}

			//ShapeGroupMarker ::=
			case 37: {
				// Produces null when no SPGR record opens the shape container.
				log("ShapeGroupMarker ::= ");
				myparam = new ParseResult(15, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//ShapeGroupMarker ::= SPGR
			case 38: {
				log("ShapeGroupMarker ::= SPGR ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				ShapeGroup ShapeGroupMarker = (ShapeGroup) ((ParseResult) st.elementAt((index - 0))).value;
				// The SPGR record is wrapped in a SubRecordNode, which is the type case 34 casts
				// this slot to.
				SubRecordNode ShapeGroupMarkera = new SubRecordNode(ShapeGroupMarker);
				myparam = new ParseResult(15, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, ShapeGroupMarkera);
				break;
			}

			//Anchor ::=
			case 39: {
				// Produces null when the shape has no anchor record.
				log("Anchor ::= ");
				myparam = new ParseResult(16, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//Anchor ::= CHILD_ANCHOR
			case 40: {
				log("Anchor ::= CHILD_ANCHOR ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				EscherRecord CHILD_ANCHOR = (EscherRecord) ((ParseResult) st.elementAt((index - 0))).value;
				// A child anchor is wrapped, so both anchor alternatives give case 34 a
				// SubRecordNode.
				SubRecordNode Anchor = new SubRecordNode(CHILD_ANCHOR);
				myparam = new ParseResult(16, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Anchor);
				break;
			}

			//Anchor ::= CLIENT_ANCHOR
			case 41: {
				log("Anchor ::= CLIENT_ANCHOR ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				ClientAnchorRecord CLIENT_ANCHOR = (ClientAnchorRecord) ((ParseResult) st.elementAt((index - 0))).value;
				// A client anchor is wrapped the same way as the child anchor in case 40.
				SubRecordNode Anchor = new SubRecordNode(CLIENT_ANCHOR);
				myparam = new ParseResult(16, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Anchor);
				break;
			}

			//Textbox ::=
			case 42: {
				// Produces null when no text box follows, and case 34 checks for that.
				log("Textbox ::= ");
				myparam = new ParseResult(17, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//Textbox ::= CLIENT_TEXTBOX PLACEHOLDER Unknown
			case 43: {
				// Three symbols: CLIENT_TEXTBOX at index - 2, PLACEHOLDER at index - 1 and Unknown
				// on top.
				log("Textbox ::= CLIENT_TEXTBOX PLACEHOLDER Unknown ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 2))).left;
				int _end = ((ParseResult) st.elementAt((index - 2))).right;
				ClientTextbox CLIENT_TEXTBOX = (ClientTextbox) ((ParseResult) st.elementAt((index - 2))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 1))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 1))).right;
				DrawingElement2 PLACEHOLDER = (DrawingElement2) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg2 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end2 = ((ParseResult) st.elementAt((index - 0))).right;
				// Unknown may be null here because of case 44, and it is still stored as the
				// second Vector entry.
				ExposedAddChildElement Unknown = (ExposedAddChildElement) ((ParseResult) st.elementAt((index - 0))).value;
				Vector Textbox = new Vector();
				// The text box record becomes a ClientPlaceholderContainer holding exactly one
				// placeholder, which makes it the same type that ClientData produces in case 47.
				ClientPlaceholderContainer CLIENT_TEXTBOXa = new ClientPlaceholderContainer(
					CLIENT_TEXTBOX);
				CLIENT_TEXTBOXa.addPlaceholder(PLACEHOLDER);
				// The order matters: case 34 reads the container from position 0 and the Unknown
				// group from position 1.
				Textbox.addElement(CLIENT_TEXTBOXa);
				Textbox.addElement(Unknown);
				myparam = new ParseResult(17, ((ParseResult) st.elementAt((index - 2))).left, ((ParseResult) st.elementAt((index - 0))).right, Textbox);
				break;
			}

			//Unknown ::=
			case 44: {
				// The empty list is null, not an empty object, so case 45 must create the list
				// itself on its first element.
				log("Unknown ::= ");
				myparam = new ParseResult(19, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//Unknown ::= Unknown UNKNOWN
			case 45: {
				log("Unknown ::= Unknown UNKNOWN ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				ExposedAddChildElement Unknown = (ExposedAddChildElement) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				AbstractRecord UNKNOWN = (AbstractRecord) ((ParseResult) st.elementAt((index - 0))).value;
				// Lazily creates the list on the first unknown record. Example: three UNKNOWN
				// tokens reduce first through case 44 to null, then through case 45 three times.
				// The first pass creates the ExposedAddChildElement and adds one child; the next
				// two passes add to that same object, leaving three children in input order.
				if (Unknown == null) {
					Unknown = new ExposedAddChildElement();
				}
				// Each record is wrapped in a SubRecordNode before it is added.
				Unknown.addChild(new SubRecordNode(UNKNOWN));
				myparam = new ParseResult(19, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, Unknown);
				break;
			}

			//ClientData ::=
			case 46: {
				// Produces null when the shape has no client data record.
				log("ClientData ::= ");
				myparam = new ParseResult(20, ((ParseResult) st.elementAt((index - 0))).right, ((ParseResult) st.elementAt((index - 0))).right, null);
				break;
			}

			//ClientData ::= CLIENT_DATA Placeholders
			case 47: {
				log("ClientData ::= CLIENT_DATA Placeholders ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				ClientData CLIENT_DATA = (ClientData) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				// Never null: Placeholders has no empty production, so cases 48 and 49 always
				// supply a Vector with at least one entry.
				Vector Placeholders = (Vector) ((ParseResult) st.elementAt((index - 0))).value;
				ClientPlaceholderContainer CLIENT_DATAa = new ClientPlaceholderContainer(
					CLIENT_DATA);
				// Copies each placeholder into the new container in the order it was collected.
				Enumeration e = Placeholders.elements();
				while (e.hasMoreElements()) {
					CLIENT_DATAa.addPlaceholder((DrawingElement2) e.nextElement());
				}
				myparam = new ParseResult(20, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, CLIENT_DATAa);
				break;
			}

			//Placeholders ::= Placeholders PLACEHOLDER
			case 48: {
				// Left-recursive: each further placeholder is appended to the same Vector that
				// case 49 started.
				log("Placeholders ::= Placeholders PLACEHOLDER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 1))).left;
				int _end = ((ParseResult) st.elementAt((index - 1))).right;
				Vector Placeholders = (Vector) ((ParseResult) st.elementAt((index - 1))).value;
				int _beg1 = ((ParseResult) st.elementAt((index - 0))).left;
				int _end1 = ((ParseResult) st.elementAt((index - 0))).right;
				Placeholders.addElement((DrawingElement2) ((ParseResult) st.elementAt((index - 0))).value);
				myparam = new ParseResult(22, ((ParseResult) st.elementAt((index - 1))).left, ((ParseResult) st.elementAt((index - 0))).right, Placeholders);
				break;
			}

			//Placeholders ::= PLACEHOLDER
			case 49: {
				log("Placeholders ::= PLACEHOLDER ");
				Object result = null;
				int _beg = ((ParseResult) st.elementAt((index - 0))).left;
				int _end = ((ParseResult) st.elementAt((index - 0))).right;
				DrawingElement2 PLACEHOLDER = (DrawingElement2) ((ParseResult) st.elementAt((index - 0))).value;
				// Starts the placeholder list with a new Vector holding just this first
				// placeholder.
				Vector Placeholders = new Vector();
				Placeholders.addElement(PLACEHOLDER);
				myparam = new ParseResult(22, ((ParseResult) st.elementAt((index - 0))).left, ((ParseResult) st.elementAt((index - 0))).right, Placeholders);
				break;
			}

			// Reached only for an action number outside 0..49; the parse stops with an Exception
			// instead of returning a result.
			default: {
				throw new Exception(
					"Invalid action number found in internal parse table");
			}
		}
		// Always non-null, since every production case above assigns myparam.
		return myparam;
	}
}
