/*
 * Builds a function token from a function name by looking up its definition, choosing the
 * variable-argument token when that definition allows varying argument counts.
 */
package com.zenbelia.excelwriter;

import java.util.Vector;

/**
* Creates the formula objects from formula strings.
*/
class FormulaFactory {

    
    public static FunctionPtg createFormula(String form, Vector parms){
        FunctionDef parser = FunctionDef.findByName(form);
	
	if (parser.isVarArgs()) {
            return new VarArgFunctionPtg(parser, parms);
	}
	return new FunctionPtg(parser, parms);
    }


    public static FunctionPtg createFormula(String form) {
	return createFormula(form, null);
    }
}
