/*
 * A placeholder of type 0x2F that uses the base class's three-byte reference-operand form.
 */
package com.zenbelia.excelwriter;

/**
 * Extended placeholder token.
 */
class ExtendedPlaceholderToken extends BasePlaceholderToken {

    public ExtendedPlaceholderToken() {
        super((byte) 0x2F);
    }

    public static void configure(String [] args) { }

}
