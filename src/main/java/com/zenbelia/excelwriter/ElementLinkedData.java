package com.zenbelia.excelwriter;

/**
 * Holds a linked reference record at child 0 and, optionally, a text record at child 1.
 */
class ElementLinkedData extends Element {

  public void addChild(RecordHandlerElement child) {

    super.addChild(child);
  }

  protected LinkedReferenceRecord getLinkedReference() {
    return (LinkedReferenceRecord) ((RecordHandlerElement) getChild(0)).
        getRecord();
  }

  protected boolean hasTextRecord() {
    return getChildCount() > 1;
  }

  public boolean hasContent() {
    // A null array from getFormulaBytes would throw here.
    return getLinkedText().length() > 0 ||
        getLinkedReference().getFormulaBytes().length > 0;
  }

  /**
   * Creates and appends a text record if none exists, so calling this also adds a child.
   */
  protected StringRecord2 getTextRecord() {

    if (getChildCount() > 1) {
      return (StringRecord2)
          ((RecordHandlerElement) getChild(1)).getRecord();
    } else {
      StringRecord2 string = (StringRecord2) BiffRecord.create(
          (short) 4109);

      addChild(new RecordHandlerElement(string));

      return string;
    }
  }

  public void resolveReference(ItemHolder parent) {

    LinkedReferenceRecord ai = (LinkedReferenceRecord)
        BiffRecord.create((short) 4177);

    // A new reference is appended as a child, not put in slot 0.
    addChild(new ElementAIHandler(ai));
    new FormulaReferenceResolver(ai, parent);
  }

  public LinkedReferenceRecord.LinkIdentifier getLinkType() {
    return getLinkedReference().getLinkIdentifier();
  }

  public String getLinkedText() {
    String buffer = "";

    if (hasTextRecord()) {
      buffer = getTextRecord().getText();
    }

    return buffer;
  }

  /**
   * Direct text replaces any formula: both byte arrays are cleared and the reference becomes
   * direct entry.
   */
  public void setLinkedText(String newText) {
    StringRecord2 string = getTextRecord();
    string.setText(newText);

    LinkedReferenceRecord ai = getLinkedReference();
    ai.setFormulaBytes(null);
    ai.setTailBytes(null);
    ai.setReferenceType(LinkedReferenceRecord.ReferenceType.DIRECT_ENTRY);
  }

  //
  //--------------------------------------------------------------------
  //  References and formulas!
  //--------------------------------------------------------------------
  //

  public String getFormulaString(Workbook2 workbook) {

    String formula = "";

    byte[] formulaBits = getLinkedReference().getFormulaBytes();

    if (formulaBits.length > 0) {
      byte[] dataBits = getLinkedReference().getTailBytes();

      FormulaBuilder builder = new FormulaBuilder(formulaBits, dataBits,
          workbook);

      Token visitor = FormulaParser2.parseFormula(builder);

      formula = visitor.toText();
    }

    return formula;
  }

  /**
   * The number of cells the linked formula refers to (the points of a series link), 0 without
   * a formula.
   */
  public int getCellCount(Workbook2 workbook) {
    int count = 0;
    byte[] formulaBits = getLinkedReference().getFormulaBytes();
    if (formulaBits != null && formulaBits.length > 0) {
      FormulaBuilder builder = new FormulaBuilder(formulaBits,
          getLinkedReference().getTailBytes(), workbook);
      while (builder.hasFormulaBytes()) {
        Token current = builder.build();
        if (current instanceof AreaReference) {
          AreaReference area = (AreaReference) current;
          count += (area.getRowLast() - area.getRowFirst() + 1)
              * (area.getColLast() - area.getColFirst() + 1);
        } else if (current instanceof Area3DReference) {
          Area3DReference area = (Area3DReference) current;
          count += (area.getRowLast() - area.getRowFirst() + 1)
              * (area.getColLast() - area.getColFirst() + 1);
        } else if (current instanceof ReferencePtg || current instanceof Reference3DPtg2) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * Null or empty input changes nothing. A missing leading '=' is added before parsing.
   */
  public void setFormula(String formulaString, Workbook2 workbook) {
    FormulaParserApi parser = null;
    Token ptg = null;

    if ((formulaString != null) && formulaString.length() > 0) {
      parser = new FormulaParser(workbook, true);

      if (formulaString.charAt(0) != '=') {
        formulaString = "=" + formulaString;
      }

      parser.parse(formulaString);
      ptg = parser.getRoot();

      // Setting a value doesn't make sense in this context (like for
      // formulas in charts) so we set the Token class to reference.
      //
      if (ptg.getValueClass() == Token.ValueClass.VALUE) {
        ptg.setValueClass(Token.ValueClass.REFERENCE);
      }

      setFormulaBytes(parser.getInfoBytes(), parser.getDataBytes(), workbook);
    }
  }

  /**
   * Each token is checked before the record changes, so an invalid formula throws and leaves the
   * old formula in place. Null or empty formula bytes change nothing.
   */
  public void setFormulaBytes(byte[] formulaBits, byte[] dataBits,
                              Workbook2 workbook) {

    if ((formulaBits != null) && (formulaBits.length > 0)) {
      FormulaBuilder builder = new FormulaBuilder(formulaBits, dataBits,
          workbook);

      // Loop through the formula, verify that it meets the criteria for valid
      // formulas for charts:  that the formula is a single row, column, cell,
      // or a union of such items.
      Token current = null;
      while (builder.hasFormulaBytes()) {
        current = builder.build();
        if (current.getCategory() == Token.Category.OPERAND) {
          // Type must be reference.
          if (current.getValueClass() != Token.ValueClass.REFERENCE) {
            // Invalid type for formula.
            throw new
                ExcelWriterException("Invalid formula: the formula must be a " +
                                     "single row, column, cell, or a union of " +
                                     "such items (unions are references " +
                                     "sepereated by commas)");

          }
          // Need to check the range to ensure it meets the criteria of:
          // single row, column, cell, or a union of such items.
          if (!isValidReferenceToken(current, workbook)) {
            throw new
                ExcelWriterException("Invalid formula: the formula must be a " +
                                     "single row, column, cell, or a union of " +
                                     "such items (unions are references " +
                                     "sepereated by commas)");
          }
        } else if (current.getCategory() == Token.Category.OPERATOR) {
          // Only operator types 16 and 17 are allowed.
          if ((current.getType() != 16)
              && (current.getType() != 17)) {
            throw new
                ExcelWriterException("Invalid formula: the formula must be a " +
                                     "single row, column, cell, or a union of " +
                                     "such items (unions are references " +
                                     "sepereated by commas)");
          }
        } else if (current.getCategory() == Token.Category.CONTROL) {
          // Only control type 21 is valid.
          if (current.getType() != 21) {
            throw new
                ExcelWriterException("Invalid formula: the formula must be a " +
                                     "single row, column, cell, or a union of " +
                                     "such items (unions are references " +
                                     "sepereated by commas)");
          }
        }

      }

      LinkedReferenceRecord ai = this.getLinkedReference();
      ai.setFormulaBytes(formulaBits);
      ai.setTailBytes(dataBits);
      ai.setReferenceType(LinkedReferenceRecord.ReferenceType.LINKED_TO_WORKSHEET);

      // A worksheet link replaces direct text, so any text record is dropped.
      if (getChildCount() > 1) {
        removeChildAt(1);
      }
    }
  }

  /**
   * Returns true for any reference token supported by charts for their series'
   * cell links (this operates on a single Token basis; ignores full formula
   * issues).  You have a column, row, or single cell reference (and their 3D
   * counterparts).  You can't have external worksheet references (this is only
   * for references to/on *this* worksheet) and the references should only be
   * to single columns, rows, or cells.
   */
  private boolean isValidReferenceToken(Token tok, Workbook2 workbook) {

    switch (tok.getType()) {
      case 37:
        AreaReference area = (AreaReference) tok;
        // For example, rows 2 to 5 in one column give rowspan 4 and colspan 1, which is allowed; 2
        // by 2 is not.
        int rowspan = area.getRowLast() - area.getRowFirst() + 1;
        int colspan = area.getColLast() - area.getColFirst() + 1;

        if ((rowspan > 1) && (colspan > 1)) {
          return false;
        }
        break;

      case 58:
        // 3D reference, but check for external workbook first.
        Reference3DPtg2 ref3d = (Reference3DPtg2) tok;
        if (workbook.isExternalSheet(ref3d.getIxti())) {
          // external workbook so not valid for charts.
          return false;
        }
        break;

      case 59:
        // 3D area ref, but check for external workbook.
        Area3DReference ar3d = (Area3DReference) tok;
        if (workbook.isExternalSheet(ar3d.getOperandCount())) {
          // external workbook references invalid in a chart.
          return false;
        }

        rowspan = ar3d.getRowLast() - ar3d.getRowFirst() + 1;
        colspan = ar3d.getColLast() - ar3d.getColFirst() + 1;

        if ((rowspan > 1) && (colspan > 1)) {
          return false;
        }
        break;

      // Any other token type passes this check.
      default:
        break;
    }
    return true;
  }

  public void setLinkType(LinkedReferenceRecord.LinkIdentifier val) {
    getLinkedReference().setLinkIdentifier(val);
  }

  public void setReferenceType(LinkedReferenceRecord.ReferenceType val) {
    getLinkedReference().setReferenceType(val);
  }

  public boolean isSourceLinked() {

    return getLinkedReference().isSourceLinked();
  }

  public void setSourceLinked(boolean sourceLinked) {
    LinkedReferenceRecord linkedReference = getLinkedReference();
    linkedReference.setSourceLinked(sourceLinked);
  }

  public int getSeriesIndex() {
    return getLinkedReference().getSeriesIndex();
  }

  public void setSeriesIndex(int newIndex) {
    getLinkedReference().setSeriesIndex(newIndex);
  }

  public boolean hasFormulaBytes() {

    return getLinkedReference().getFormulaBytes() != null;
  }
}
