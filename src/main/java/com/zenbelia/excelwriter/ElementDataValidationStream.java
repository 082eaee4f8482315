package com.zenbelia.excelwriter;

/**
 *  Stream containing a list of data validations.
 */

class ElementDataValidationStream extends Element
{

    /**
     * adds a data validation to this stream.
     */
    public void addChild(ElementDataValidation data)
    {
        // Children are added in call order.
        super.addChild(data);
    }
    
    
}
