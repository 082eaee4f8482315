/*
 * A Worksheet subtype that declares no members of its own.
 */
package com.zenbelia.excelwriter;

public interface Othersheet
        extends Worksheet {
}
