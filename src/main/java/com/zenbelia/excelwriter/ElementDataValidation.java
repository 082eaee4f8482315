/*
 * Holds the data validation records of a sheet, each wrapped in a record handler child after a
 * first header child that every loop skips. As a SheetRecordListener, onRecord passes each model
 * change to every validation so it can adjust its ranges. When an ItemHolder visits through
 * accept, the element registers itself as that holder's listener, and each validation's two
 * formulas get a FormulaReferenceResolver over the holder.
 */
package com.zenbelia.excelwriter;

import java.util.Iterator;

/**
 * Container for data validation records. The first child is skipped.
 * 
 * It also is a SheetRecordListener, and will update the DV ranges.
 */

class ElementDataValidation extends Element implements SheetRecordListener, ItemAcceptor
{
    public void addChild(RecordHandlerElement each) 
    {
        super.addChild(each);
    }
    
    public void onRecord(ModelChange change) 
    {
       // Every child after the header must wrap a DataValidationRecord, or the cast in the loop
       // throws a ClassCastException.
       Iterator kidz = this.childIterator();
       if (kidz.hasNext()) kidz.next();  // skip the header
       while( kidz.hasNext())
       {
           RecordHandlerElement dvStreamRec = (RecordHandlerElement) kidz.next();
           DataValidationRecord dv = (DataValidationRecord) dvStreamRec.getRecord();
           dv.adjustRanges(change);
       }       
    }
    
    public void accept(Marker visitor)
    {
        // Visitors that are not ItemHolders are ignored, so nothing is registered or resolved for
        // them.
        if (visitor instanceof ItemHolder)
        {
            ItemHolder references = (ItemHolder) visitor;
            // Once registered, later model changes reported by this holder reach onRecord and
            // shift the validation ranges.
            references.addListener(this);
            Iterator kidz = this.childIterator();
            if( kidz.hasNext()) kidz.next(); // skip header
            while( kidz.hasNext())
            {
                RecordHandlerElement dvStreamRec = (RecordHandlerElement) kidz.next();
                DataValidationRecord dv = (DataValidationRecord) dvStreamRec.getRecord();
                // Each validation gets two resolvers, one per formula. The resolver objects are
                // not kept, so whatever they do happens while they are built.
                new FormulaReferenceResolver( new FormulaContainerDV( dv, true), references);
                new FormulaReferenceResolver( new FormulaContainerDV( dv, false), references);
            }
        }
    }

    /**
     * Presents one of the validation's two formula token arrays as FormulaData, chosen by the
     * flag. The tail is always empty, the flags are zero, both calculation options are false, and
     * their setters do nothing.
     */
    private static class FormulaContainerDV implements FormulaData
    {
        private DataValidationRecord formula;
        private boolean primary;
            
        public FormulaContainerDV( DataValidationRecord validation, boolean isPrimary)
        {
            formula = validation;
            primary = isPrimary;
        }
                
        public byte[] getFormulaBytes()
        {
            if (primary)
                return formula.getFormula2Tokens();
            else
                return formula.getFormula1Tokens();
        }
                
        /**
         * A single empty array shared by all instances, returned as the tail.
         */
        private static byte[] EMPTY = new byte[0];
                
        public byte[] getTailBytes()
        {
            return EMPTY;
        }
                
        public void setFormulaBytes(byte[] toSet)
        {
            if (primary)
                formula.setFormula2Tokens(toSet);
            else
                formula.setFormula1Tokens(toSet);
        }
                
        public void setTailBytes(byte[] tail)
        {
        }

        public short getFlags()
        {
            return 0;
        }

        public boolean isAlwaysCalc()
        {
            return false;
        }

        public boolean isCalcOnLoad()
        {
            return false;
        }

        public void setAlwaysCalc(boolean alwaysCalc)
        {
        }

        public void setCalcOnLoad(boolean calcOnLoad)
        {
        }
    };
}
