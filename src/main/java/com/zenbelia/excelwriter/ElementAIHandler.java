package com.zenbelia.excelwriter;


class ElementAIHandler extends RecordHandlerElement implements ItemAcceptor {

    private FormulaReferenceResolver formulaRecord;

    public ElementAIHandler(RecordHeader h) {
        super(h);
        // Only record type 4177 is accepted by this constructor. The other constructors do no
        // check.
        if (h.getRecordType() != 4177) {
            throw new ExcelWriterException("Tried to instantiate a AIHandler with a non-Formula element");
        }
    }

    public ElementAIHandler() {
        super();
    }

    public ElementAIHandler(BiffRecord r) {
        super(r);
    }

    public ElementAIHandler(antlr.Token r) {
        super(r);
    }

    /** Set the marker that this record references. Only item holders
     * are resolved against the formula record.
     *
     * @param m an object that implements the marker interface
     */
    public void accept(Marker m) {
        // Any other marker is ignored, and formulaRecord keeps its previous value, which may be
        // null.
        if (m instanceof ItemHolder) {
            formulaRecord = new FormulaReferenceResolver((FormulaData) this.getRecord(),
                                                         (ItemHolder) m);
        }
    }
}
