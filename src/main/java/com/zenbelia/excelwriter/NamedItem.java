package com.zenbelia.excelwriter;

abstract class NamedItem implements TextProvider {

    public abstract String getName() throws LicenseException;

    /**
     * By default this returns a one-item array holding getName.
     */
    public String[] getNames() throws LicenseException {
        String[] names = new String[1];
        names[0] = getName();
        return names;
    }

}
