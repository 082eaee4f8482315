package com.zenbelia.excelwriter;

import java.util.Hashtable;

/**
 * Visitor that turns cells holding a shared-formula reference into standalone formulas.
 * sharedFormulas is keyed by the parsed reference token.
 */
class SharedFormulaResolver implements ElementVisitor {
  private Hashtable sharedFormulas;

  public SharedFormulaResolver(Hashtable sharedFormulas) {
    this.sharedFormulas = sharedFormulas;
  }

  public void exit(Element e) {
  }

  public void enter(Element element) {
    // Resolve the shared formula for this cell
    if(element instanceof ElementCellRecord) {
      ElementCellRecord ecrec = (ElementCellRecord)element;
      // Record type 6 is taken to be a formula cell, which is why the record is cast to
      // FormulaRecord2.
      if(ecrec.getRecordType() == 6) {
        // Retrieve the formula for this cell to see if its referencing
        // a shared formula
        FormulaRecord2 frec = (FormulaRecord2)ecrec.getRecord();
        if(!frec.isSharedFormula()) {
          // Easy case -this is not a reference to a shared formula,
          // just return the formula record as-is
        } else {
          // Look for the shared formula contained in this cells formula
          FormulaBuilder       txtIn  = new FormulaBuilder(frec.getFormulaBytes(), frec.getTailBytes(), new NameTable());
          Token                toks   = FormulaParser2.parseFormula(txtIn);
          // Only a type-1 token is looked up. Any other parse result leaves the record unchanged.
          if(toks.getType() == 1) {
            // A reference with no matching shared formula is left as shared and is not rewritten.
            if(sharedFormulas.containsKey(toks)) {
              // We found the shared formula record
              ElementSharedFormula esf = (ElementSharedFormula)sharedFormulas.get((Object)toks);
              SharedFormulaRecord frec2 = esf.getFormulaRecord();

              // Convert the shared formula to a non-shared formula by parsing the
              // formula bytes
              FormulaBuilder txtIn2 = new FormulaBuilder(frec2.getFormulaBytes(), new byte[0], new NameTable());
              Token toks2 = FormulaParser2.parseFormula(txtIn2);

              // Set the row & column number at which this formula occurs
              FormulaParser.traverse(toks2, new OffsetShifter(frec.getRow(), frec.getColumn()));

              // Reset the state of the tokens
              FormulaParser.reset(toks2);

              // Traverse input to build formula bytes for copied formula
              DataBuffer outForm = new DataBuffer(32,true);
              DataBuffer outFormTail = new DataBuffer(32,true);
              FormulaParser.traverse(toks2, new FormulaRefOutput(outForm, outFormTail));

              // Update the bytes of the cell formula record. This change also
              // updates the formula record within the ElementCellRecord
              frec.setFormulaBytes(outForm.toByteArray());
              frec.setTailBytes(outFormTail.toByteArray());
              // Cleared only after the new bytes are in place, so a cell already handled is
              // skipped on a later visit.
              frec.setSharedFormula(false);

              // Attach the first child record of the shared formula
              final int FGCT_COUNT = esf.getChildCount();
              // Only the anchor cell, at the first row and column of the shared range, receives
              // the shared formula's first child. The other cells would duplicate it.
              if(FGCT_COUNT > 0 &&
                  frec2.getRowFirst() == frec.getRow() &&
                  frec2.getColFirst() == frec.getColumn()) {
                // This is the first cell of the shared formula range.
                Element fstrtmp = esf.getChild(0);
                ecrec.addChild(fstrtmp);
              }
            }
          }
        }
      }
    }
  }
}
