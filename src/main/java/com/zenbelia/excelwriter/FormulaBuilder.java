package com.zenbelia.excelwriter;

/**
 * Build a formula.
 */
class FormulaBuilder {
    private DataBuffer formulaBytes = null;
    private DataBuffer tailBytes = null;
    private Workbook2 context = null;

    /**
     * The buffers are set up first, so a builder always has data before build is called.
     */
    public FormulaBuilder(byte[] newFormulaBytes, byte[] newTrailBytes, Workbook2 newContext) {
        setData(newFormulaBytes, newTrailBytes);
        context = newContext;
    }

    /**
     * Each call reads from the current positions of the shared buffers, so a second call continues
     * where the first one stopped.
     */
    public Token build() {
        return Token.read(formulaBytes, tailBytes, context);
    }

    /**
     * Is there formula data.
     *
     * @return Returns true if there is more data available for
     * formula parsing.
     */
    public boolean hasFormulaBytes() {
        return formulaBytes.getRemaining() > 0;
    }

    /**
     * Set the buffers for parsing.
     *
     * @param newFormulaBytes the formula bytes for the original formula
     * @param tailBytes the tail bytes for the original formula
     */
    public void setData(byte[] newFormulaBytes, byte[] tailBytes) {
        formulaBytes = new DataBuffer(newFormulaBytes);
        // A null tail becomes an empty buffer, so token reads never meet a null buffer.
        if (tailBytes == null) {
            this.tailBytes = new DataBuffer(0);
        } else {
            this.tailBytes = new DataBuffer(tailBytes);
        }
    }

}
