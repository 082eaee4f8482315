/*
 * Models one chart series on top of the shared series base. It tracks the record of type 4165
 * among its children and adds formula setters that keep the series record's counts in step with
 * the linked data. Each setter finds a link by its identifier, sets its formula, then stores that
 * link's cell count in the series record, so formula changes made elsewhere leave the counts
 * stale. New series are built by createSeries, which hands its index record to the base's default
 * record list.
 */
package com.zenbelia.excelwriter;

import com.zenbelia.excelwriter.LinkedReferenceRecord.LinkIdentifier;
import java.util.Vector;

class ElementSeries extends ElementSeriesBase {

  /**
   * Set only by addChild and null until a child of record type 4165 arrives; getIndexValue and
   * setIndexValue depend on it.
   */
  private RecordHandlerElement seriesRecord = null;

  public void addChild(RecordHandlerElement child) {

    // Null children are dropped here and never reach the base.
    if (child == null) return;

    switch (child.getRecordType()) {

      case 4165:
        seriesRecord = child;
        break;

    }

    // Every non-null child, including the one kept in seriesRecord, is still added as an ordinary
    // child.
    super.addChild(child);
  }

  /**
   * Returns the index held by the series' index record.
   *
   * @return The index
   */
  public int getIndexValue() {
    return ((IndexValueRecord) seriesRecord.getRecord()).getIndex();
  }

  /**
   * Sets the index held by the series' index record.
   *
   * @param index The new index
   */
  public void setIndexValue(int index) {
    ((IndexValueRecord) seriesRecord.getRecord()).setIndex(index);
  }

  public String getSeriesName() {

    String name = super.getSeriesName();

    // With no name and no name formula, the name is built from the format count; a count of 2
    // gives "Series2".
    if (name.equals("") && getNameFormula(new NameTable()).equals("")) {

      int n = getDataFormats().getDataFormatRecord().getStep();
      name = "Series" + n;
    }
    return name;
  }


  public String getValuesFormula(Workbook2 workbook) {

    return getLinkedData().findByLinkType(LinkIdentifier.VALUES).getFormulaString(workbook);
  }


  public void setValuesFormula(String formula, Workbook2 workbook) {

    ElementLinkedData values = getLinkedData().findByLinkType(LinkIdentifier.VALUES);
    values.setFormula(formula, workbook);
    // The value count follows the values link: once the formula is set, the link's cell count for
    // this workbook is written to the series record.
    setSeriesValue(values.getCellCount(workbook));
  }


  public String getNameFormula(Workbook2 workbook) {

    return getLinkedData().findByLinkType(LinkIdentifier.TEXT_OR_TITLE).getFormulaString(workbook);
  }


  public void setNameFormula(String formula, Workbook2 workbook) {

    getLinkedData().findByLinkType(LinkIdentifier.TEXT_OR_TITLE).setFormula(formula, workbook);
  }


  /**
   * Sets the category link (the category data shared on an axis) from an already parsed formula;
   * null changes nothing.
   */
  public void setFormula(FormulaText formula) {
    if (formula != null) {
      ElementLinkedData categories = getLinkedData().findByLinkType(LinkIdentifier.CATEGORIES);
      categories.setFormulaBytes(formula.getFormulaBytes(), formula.getTailBytes(), formula.getBook());
      // The category count is recomputed with the workbook carried by the parsed formula, not a
      // separate argument.
      getSeriesData().setCategoryCount(categories.getCellCount(formula.getBook()));
    }
  }


  public String getBubbleSizesFormula(Workbook2 workbook) {

    return getLinkedData().findByLinkType(LinkIdentifier.BUBBLE_SIZES).getFormulaString(workbook);
  }


  public void setBubbleSizesFormula(String formula, Workbook2 workbook) {

    ElementLinkedData sizes = getLinkedData().findByLinkType(LinkIdentifier.BUBBLE_SIZES);
    sizes.setFormula(formula, workbook);
    // The bubble value count tracks the cell count of the bubble sizes link after the new formula
    // is applied.
    getSeriesData().setBubbleValueCount(sizes.getCellCount(workbook));
  }


  public static ElementSeries createSeries() {

    RecordFactory records = StandardRecordFactory.getInstance();

    Vector children = new Vector();
    IndexValueRecord indexValue = (IndexValueRecord) records.createRecord((short) 4165);
    // The index record starts at -1 before the series is parsed.
    indexValue.setIndex(-1);
    children.addElement(indexValue);
    // The base places this index record among its default records and parses the list; the cast
    // means the parser must produce an ElementSeries for it.
    return (ElementSeries) createDefaultErrorBar(children);
  }


  public String getCategoriesFormula(Workbook2 workbook) {

    return getLinkedData().findByLinkType(LinkIdentifier.CATEGORIES).getFormulaString(workbook);
  }


  public void setCategoriesFormula(String formula, Workbook2 workbook) {

    ElementLinkedData categories = getLinkedData().findByLinkType(LinkIdentifier.CATEGORIES);
    categories.setFormula(formula, workbook);
    // As with values, the category count is refreshed from the categories link right after its
    // formula changes.
    getSeriesData().setCategoryCount(categories.getCellCount(workbook));
  }
}
