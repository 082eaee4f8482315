/*
 * Adapts a PageSetupImpl to PageSetup, giving the same model to PageSetupBase and forwarding
 * orientation reads and writes to it.
 */
package com.zenbelia.excelwriter;

class PageSetupWrapper extends PageSetupBase implements PageSetup {
	protected PageSetupImpl model;

	public PageSetupWrapper(PageSetupImpl model) {
		super(model);
		this.model=model;
	}
	
	public PageSetup.PageOrientation getOrientation() {
		return model.getOrientation();
	}
	
	public void setOrientation(PageSetup.PageOrientation orientation) {
		model.setOrientation(orientation);
	}
	
}
