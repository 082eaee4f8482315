package com.zenbelia.excelwriter;

class PageSetupWrapper extends PageSetupBase implements PageSetup {
	protected PageSetupImpl model;

	public PageSetupWrapper(PageSetupImpl model) {
		super(model);
		this.model=model;
	}
	
	public PageSetup.Orientation getOrientation() {
		return model.getOrientation();
	}
	
	public void setOrientation(PageSetup.Orientation orientation) {
		model.setOrientation(orientation);
	}
	
}
