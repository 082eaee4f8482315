package com.zenbelia.excelwriter;

abstract class NamedItem implements TextProvider {

    public abstract String getText() throws LicenseException;

    /**
     * By default this returns a one-item array holding getText.
     */
    public String[] getTexts() throws LicenseException {
        String[] names = new String[1];
        names[0] = getText();
        return names;
    }

}
